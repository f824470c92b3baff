/*
 * Tests the attribute-based Tree, the NoOp loader and searcher, and ExplorerDataBoundaries. A Tree
 * can be built from a name or from an attribute map that must hold "name", and the map is copied.
 * Children with the same name replace each other. Boundaries copy their fixed-element map into a
 * read-only view and refuse null.
 */
package com.evsarex.systemexplorer.api;

import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class ExplorerSearcherTest {

  @Test
  public void treeWithAttributes() {
    Map<String, String> attributes = new HashMap<>();
    attributes.put("name", "orders");
    attributes.put("rows", "12");
    ExplorerSearcher.Tree orders = new ExplorerSearcher.Tree(attributes, "table");
    attributes.put("rows", "13");
    ExplorerSearcher.Tree root = ExplorerSearcher.Tree.root()
        .addChild(orders)
        .addChild(new ExplorerSearcher.Tree("orders", "view"));

    assertEquals("12", orders.getAttributes().get("rows"));
    assertEquals("view", root.getChild("orders").getType());
    assertEquals(1, root.getChildren().size());
    // A map without a "name" key is refused.
    assertThrows(IllegalArgumentException.class,
        () -> new ExplorerSearcher.Tree(Collections.singletonMap("rows", "1"), "table"));
  }

  @Test
  public void noOpLoaderAndSearcher() throws Exception {
    ExplorerData<Object> empty = ExplorerLoader.NoOp.NOOP.getEmptyData();
    // Loading into the empty data with NONE boundaries must not throw, and getEmptyData keeps
    // returning the same instance.
    ExplorerLoader.NoOp.NOOP.load(empty, ExplorerDataBoundaries.NONE);
    assertSame(empty, ExplorerLoader.NoOp.NOOP.getEmptyData());

    // The NoOp searcher accepts null data and request and returns a root with null name and no
    // children.
    ExplorerSearcher.Tree tree = ExplorerSearcher.NoOp.NOOP.search(null, null);
    assertNull(tree.getName());
    assertNull(tree.getChildren());
  }

  @Test
  public void boundariesCopyTheirMap() {
    Map<String, String> fixed = new HashMap<>();
    fixed.put("db", "sales");
    ExplorerDataBoundaries boundaries = new ExplorerDataBoundaries("table", fixed);
    // Added after construction, so the boundaries must not see it.
    fixed.put("schema", "public");

    assertEquals(Collections.singletonMap("db", "sales"), boundaries.getFixedElements());
    // The returned map is read-only.
    assertThrows(UnsupportedOperationException.class, () -> boundaries.getFixedElements().put("x", "y"));
    assertThrows(NullPointerException.class, () -> new ExplorerDataBoundaries("table", null));
  }
}
