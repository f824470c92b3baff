/*
 * Tests the fluent ElementBuilder of the systemexplorer schema API and the queries of a schema
 * built from it. set opens a Set whose settings and nested elements chain until endSet. atom works
 * the same way until endAtom, which returns to the enclosing builder. The last endSet yields the
 * finished Set.
 */
package com.evsarex.systemexplorer.api;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class ExplorerSchemaTest {

  /**
   * The empty braces make an anonymous subclass, which is how these tests create a schema from one
   * or more elements.
   */
  private static ExplorerSchema schema(ExplorerSchema.Element element, ExplorerSchema.Element... elements) {
    return new ExplorerSchema(element, elements) {
    };
  }

  @Test
  public void buildersMakeNestedSetsAndAtoms() {
    // endAtom returns to the schema builder, the first endSet closes schema back into db, and the
    // second closes db and yields the Set.
    ExplorerSchema.Set db = ExplorerSchema.ElementBuilder.set("db")
        .icon("db.png")
        .cacheable(false)
        .also("database")
        .attribute("owner", "Owner")
        .set("schema")
          .atom("table").icon("table.png").endAtom()
        .endSet()
        .endSet();
    ExplorerSchema schema = schema(db, ExplorerSchema.ElementBuilder.atom("file").endAtom());

    assertEquals("db.png", db.getIcon());
    assertFalse(db.isCacheable());
    // "name" comes first although only "owner" was added, so each element is expected to carry a
    // name attribute ahead of its own.
    assertEquals(Arrays.asList("name", "owner"),
        db.getAttributes().stream().map(ExplorerSchema.Attribute::getName).collect(Collectors.toList()));
    // The name given by also, "database", counts as an element name.
    assertEquals(new HashSet<>(Arrays.asList("db", "database", "schema", "table", "file")), schema.getElementNames());
    assertEquals(Arrays.asList("db", "schema"), schema.getParents("table"));
    assertEquals(new HashSet<>(Arrays.asList("schema", "table")), schema.getChildrenNames("db", 2));
    // An atom has no children, so even depth 1 gives an empty set.
    assertEquals(Collections.emptySet(), schema.getChildrenNames("table", 1));
  }

  @Test
  public void rejectedInputs() {
    // "name" is already present on every element, so adding it again is refused.
    assertThrows(IllegalArgumentException.class, () -> ExplorerSchema.ElementBuilder.atom("a").attribute("name"));
    // A space makes the name invalid.
    assertThrows(IllegalArgumentException.class, () -> ExplorerSchema.ElementBuilder.atom("a b"));
    ExplorerSchema.Set first = ExplorerSchema.ElementBuilder.set("first").atom("table").endAtom().endSet();
    ExplorerSchema.Set second = ExplorerSchema.ElementBuilder.set("second").atom("table").endAtom().endSet();
    // Each set is valid alone, but together "table" occurs twice, so the schema rejects them.
    assertThrows(IllegalArgumentException.class, () -> schema(first, second));
  }
}
