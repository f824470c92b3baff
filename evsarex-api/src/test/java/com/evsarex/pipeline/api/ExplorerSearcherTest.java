/*
 * Tests the Tree result of ExplorerSearcher and the default methods of ExplorerLoader.Tabular and
 * ExplorerSearcher. Children are keyed by name: adding one whose name exists replaces the old
 * child at its position, and a null name is refused. A loader and a lambda searcher are chained,
 * with the data of loadData going into search.
 */
package com.evsarex.pipeline.api;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ExplorerSearcherTest {

  @Test
  public void childWithExistingNameReplacesItInPlace() {
    ExplorerSearcher.Tree first = new ExplorerSearcher.Tree("a", "table");
    ExplorerSearcher.Tree second = new ExplorerSearcher.Tree("b", "table");
    ExplorerSearcher.Tree replacement = new ExplorerSearcher.Tree("a", "view");
    // addChild returns the tree, so calls chain; the third call adds "a" again.
    ExplorerSearcher.Tree root = ExplorerSearcher.Tree.root().addChild(first).addChild(second).addChild(replacement);

    // "a" stays first, so the replacement takes the old child's place rather than going to the
    // end.
    assertEquals(Arrays.asList("a:view", "b:table"), root.getChildren().stream()
        .map(t -> t.getName() + ":" + t.getType())
        .collect(Collectors.toList()));
    assertSame(replacement, root.getChild("a"));
    // A leaf reports null children, not an empty list.
    assertNull(second.getChildren());
    assertThrows(NullPointerException.class, () -> new ExplorerSearcher.Tree(null, "table"));
  }

  @Test
  public void loaderAndSearcherDefaults() {
    ExplorerLoader.Tabular loader = new ExplorerLoader.Tabular() {
      @Override
      public ExplorerData<String[][]> getEmptyData() {
        return new ExplorerData<>(new String[0][0]);
      }

      @Override
      public ExplorerData<String[][]> loadData() {
        return new ExplorerData<>(new String[][]{{"x"}});
      }
    };
    // A lambda works because search is the only abstract method; initSearcher comes from a
    // default.
    ExplorerSearcher<String[][]> searcher = (data, request) -> ExplorerSearcher.Tree.root()
        .addChild(new ExplorerSearcher.Tree(data.getData()[0][0], "cell"));

    // With null arguments the default init methods are expected to give an empty result.
    assertTrue(loader.initLoader(null, null).isEmpty());
    assertTrue(searcher.initSearcher(null, null).isEmpty());
    // The cell "x" becomes the child's name, found through getChild.
    assertEquals("x", searcher.search(loader.loadData(), null).getChild("x").getName());
    // NONE holds null data.
    assertNull(ExplorerData.NONE.getData());
  }
}
