package com.evsarex.pipeline.api;

import com.evsarex.pipeline.api.impl.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface ExplorerSearcher<T> {

  /**
   * Node of a search result; children are keyed by name in insertion order.
   */
  class Tree {
    private final String name;
    private final String type;
    private Map<String, Tree> children;

    public static Tree root() {
      return new Tree();
    }

    /**
     * Only the root has a null name and type.
     */
    private Tree() {
      name = null;
      type = null;
    }

    public Tree(String name, String type) {
      this.name = Utils.checkNotNull(name, "value");
      this.type = Utils.checkNotNull(type, "type");
    }

    public String getName() {
      return name;
    }

    public String getType() {
      return type;
    }

    public Tree addChild(Tree tree) {
      // Created on first add, so a leaf returns null from getChildren rather than an empty
      // collection.
      if (children == null) {
        children = new LinkedHashMap<>();
      }
      // A child with an existing name replaces the earlier one but keeps its position.
      children.put(tree.getName(), tree);
      return this;
    }

    public Tree getChild(String value) {
      return (children == null) ? null : children.get(value);
    }

    public Collection<Tree> getChildren() {
      // Live view: children added later show up in it.
      return (children == null) ? null : children.values();
    }

    @Override
    public String toString() {
      return "Tree{" +
          "name='" + name + '\'' +
          ", type='" + type + '\'' +
          ", children=" + children +
          '}';
    }
  }

  interface SearchRequest {
    String getSchemaElement();

    Map<String, String> getFixedSchemaElements();

    String getSearch();

    int getExtraDepth();

    boolean isUpTruncate();

    int getOffset();

    int getLen();
  }

  /**
   * Initializes the searcher. The explorer searcher can use {@link Stage.Info} and {@link Stage.Context} to access
   * configurations and services.
   *
   * @param info the stage info.
   * @param context the stage context.
   * @return any configuration issues, by default none.
   */
  default List<Stage.ConfigIssue> initSearcher(Stage.Info info, Stage.Context context) {
    return Collections.emptyList();
  }

  Tree search(ExplorerData<T> dataOrigin, ExplorerSearcher.SearchRequest searchRequest);

  /**
   * Releases any resources held by the explorer searcher.
   */
  default void destroySearcher() {
  }

}
