/*
 * Tests that a schema built from nested Set and Atom elements reports its element names, the
 * ancestors of an element and its descendants down to a depth, and that it rejects bad names,
 * duplicates, late edits and bad queries. The nested schema classes are tied to stage classes
 * through StageDef. getSchema is expected to create the class the annotation names, to give NONE
 * when none is named, and to name the stage in its error when creating the schema fails.
 */
package com.evsarex.pipeline.api;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ExplorerSchemaTest {

  public static class TableSchema extends ExplorerSchema {
    public TableSchema() {
      super(new Set("db", new Set("schema", new Atom("table").also("view"))), new Atom("file"));
    }
  }

  public static class DuplicateSchema extends ExplorerSchema {
    public DuplicateSchema() {
      // "table" occurs twice, once under db and once at the top, so creating this schema is
      // expected to throw.
      super(new Set("db", new Atom("table")), new Atom("table"));
    }
  }

  @StageDef(version = 1, label = "Table", explorerSchema = TableSchema.class)
  static class TableStage {
  }

  @StageDef(version = 1, label = "Plain")
  static class PlainStage {
  }

  @StageDef(version = 1, label = "Broken", explorerSchema = DuplicateSchema.class)
  static class BrokenStage {
  }

  @Test
  public void namesParentsAndChildren() {
    ExplorerSchema schema = new TableSchema();
    assertEquals(new HashSet<>(Arrays.asList("db", "schema", "table", "view", "file")), schema.getElementNames());
    // Parents come root first: db, then schema.
    assertEquals(Arrays.asList("db", "schema"), schema.getParents("table"));
    assertEquals(Collections.emptyList(), schema.getParents("db"));
    assertEquals(Collections.singleton("schema"), schema.getChildrenNames("db", 1));
    // Depth 2 from db reaches schema at depth 1 and table at depth 2; "view", though it is another
    // name of table, is not expected in the set.
    assertEquals(new HashSet<>(Arrays.asList("schema", "table")), schema.getChildrenNames("db", 2));
    // Depth 0 is allowed and yields an empty set.
    assertEquals(Collections.emptySet(), schema.getChildrenNames("db", 0));
  }

  @Test
  public void rejectedInputs() {
    // The hyphen makes the name invalid.
    assertThrows(IllegalArgumentException.class, () -> new ExplorerSchema.Atom("not-a-word"));
    assertThrows(IllegalArgumentException.class, DuplicateSchema::new);
    ExplorerSchema schema = new TableSchema();
    ExplorerSchema.Element db = schema.getRoot().getElements().get(0);
    // db comes from a schema that is already built, so adding another name to it is refused with
    // IllegalStateException.
    assertThrows(IllegalStateException.class, () -> db.also("database"));
    assertThrows(IllegalArgumentException.class, () -> schema.getChildrenNames("unknown", 1));
    // A negative depth is rejected, unlike 0.
    assertThrows(IllegalArgumentException.class, () -> schema.getChildrenNames("db", -1));
  }

  @Test
  public void schemaOfStageClass() {
    assertTrue(ExplorerSchema.getSchema(TableStage.class) instanceof TableSchema);
    // PlainStage names no explorerSchema, so NONE is expected.
    assertTrue(ExplorerSchema.getSchema(PlainStage.class) instanceof ExplorerSchema.NONE);
    IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
        () -> ExplorerSchema.getSchema(BrokenStage.class));
    // The message must contain the stage class's simple name.
    assertTrue(ex.getMessage().contains("BrokenStage"));
  }
}
