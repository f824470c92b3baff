/*
 * Checks that two chooser classes list their value names and display labels in the same order,
 * label by label.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class ChooserValuesTest {

  @Test
  public void choicesListNamesAndLabelsInOrder() {
    RecordContentsChooserValues contents = new RecordContentsChooserValues();
    assertEquals(Arrays.asList("TRANSACTION", "OPERATION"), contents.getValues());
    assertEquals(Arrays.asList("Transaction", "Operation"), contents.getLabels());

    Wal2JsonFormatChooserValues formats = new Wal2JsonFormatChooserValues();
    // The wal2json formats put the chunked transaction between transaction and operation, and the
    // labels sit at the same positions.
    assertEquals(Arrays.asList("TRANSACTION", "CHUNKED_TRANSACTION", "OPERATION"), formats.getValues());
    assertEquals(Arrays.asList("Transaction", "Chunked Transaction", "Operation"), formats.getLabels());
  }
}
