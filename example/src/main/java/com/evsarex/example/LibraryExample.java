/*
 * Prints the results of three independent library calls: tree queries on a small explorer schema,
 * a daylight saving check of one Madrid instant, and the Snowpipe protocol choices. Each part
 * creates its own objects.
 */
package com.evsarex.example;

import com.evsarex.pipeline.api.ExplorerSchema;
import com.evsarex.pipeline.lib.connection.snowpipe.SnowpipeProtocolChooserValues;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.DayLightSavingTimeAnalysis;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.state.DayLightSavingTimeAssistant;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Makes a few public calls of the libraries and prints what they return.
 */
public class LibraryExample {

  /**
   * The tree is a database set holding a schema set, whose leaves are the table and view atoms.
   */
  static class DatabaseSchema extends ExplorerSchema {
    DatabaseSchema() {
      super(new Set("database", new Set("schema", new Atom("table"), new Atom("view"))));
    }
  }

  public static void main(String[] args) {
    ExplorerSchema schema = new DatabaseSchema();
    System.out.println("Explorer schema elements: " + schema.getElementNames());
    System.out.println("Parents of 'table': " + schema.getParents("table"));
    System.out.println("Children of 'database' up to depth 2: " + schema.getChildrenNames("database", 2));

    DayLightSavingTimeAssistant assistant = new DayLightSavingTimeAssistant(ZoneId.of("Europe/Madrid"));
    // 02:30 on 31 March 2024 falls inside Madrid's spring gap, when clocks jump from 02:00 to
    // 03:00.
    LocalDateTime instant = LocalDateTime.of(2024, 3, 31, 2, 30);
    DayLightSavingTimeAnalysis analysis = assistant.checkCriticalInstant(instant);
    // The analysis from an instant check also carries the verdict on the zone itself.
    System.out.println("Europe/Madrid observes DST: " + analysis.isCriticalZone());
    System.out.println(instant + " near a DST shift: " + analysis.isCriticalInstant()
        + ", halt reason " + analysis.getHaltReason() + ", halt for " + analysis.getHaltTime() + " ms");

    SnowpipeProtocolChooserValues protocols = new SnowpipeProtocolChooserValues();
    // Values and labels are printed side by side, so their positions pair up.
    System.out.println("Snowpipe protocol choices: " + protocols.getValues() + " labelled " + protocols.getLabels());
  }
}
