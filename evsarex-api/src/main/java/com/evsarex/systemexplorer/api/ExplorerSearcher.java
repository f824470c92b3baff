/*
 * Defines a pluggable search contract. A searcher may report configuration issues from init, then
 * answers each SearchRequest by building a Tree of named, typed nodes, and may release resources
 * in destroy. Tree nodes keep an immutable copy of their attributes and hold children keyed by
 * name in insertion order. NoOp is a shared instance that always answers with an empty root.
 */
package com.evsarex.systemexplorer.api;

import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.impl.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface ExplorerSearcher<T, C> {

  /**
   * By default no configuration issues are reported, so searchers needing no setup can skip this
   * method.
   */
  public default List<ConfigIssue> init(ExplorerRequestContext<C> context) {
    return Collections.emptyList();
  }

  Tree search(
      ExplorerLoaderContext<T> loaderContext,
      SearchRequest request
  ) throws InterruptedException, ExplorerSearcherException;


  public default void destroy() {

  }

  static interface SearchRequest {
    String getSchemaElement();
    Map<String, String> getFixedSchemaElements();
    String getSearch();
    int getExtraDepth();
    boolean isUpTruncate();
    int getOffset();
    int getLen();
  }

  /**
   * A node requires a non-null type and a "name" attribute, except the root, which has neither.
   */
  static class Tree {

    public static Tree root() {
      return new Tree();
    }

    private final Map<String, String> attributes;
    private final String type;
    private Map<String, Tree> children;

    /**
     * The root leaves attributes and type null, so getName and getType return null for it.
     */
    private Tree() {
      attributes = null;
      type = null;
    }

    public Tree(String name, String type) {
      this(Collections.singletonMap("name", name), type);
    }

    public Tree(Map<String, String> attributes, String type) {
      this.type = Utils.checkNotNull(type, "type");
      Utils.checkNotNull(attributes, "attributes");
      Utils.checkArgument(attributes.get("name") != null, "At least the name attribute is required");
      // The map is copied before wrapping, so later changes to the caller's map do not reach this
      // node.
      this.attributes = Collections.unmodifiableMap(new HashMap<>(attributes));
    }

    /** Returns a map of ("name", String) entries and any other attributes for this node. */
    public Map<String, String> getAttributes() {
      return attributes;
    }

    /** Shortcut to getAttributes().get("name"). */
    public String getName() {
      return Optional.ofNullable(attributes).map(attrs -> attrs.get("name")).orElse(null);
    }

    public String getType() {
      return type;
    }

    /**
     * This is a modifying operation; it returns the updated tree.
     */
    public Tree addChild(Tree tree) {
      if (children == null) {
        children = new LinkedHashMap<>();
      }
      // Children are keyed by name: adding a second child with the same name replaces the first
      // but keeps the first one's position in the iteration order.
      children.put(tree.getName(), tree);
      return this;
    }

    public Tree getChild(String value) {
      return children == null ? null : children.get(value);
    }

    public Collection<Tree> getChildren() {
      // Returns null, not an empty collection, until a child is added; otherwise it is a live view
      // of the map values.
      return children == null ? null : children.values();
    }

    @Override
    public String toString() {
      return "Tree{" +
          "name='" + getName() + '\'' +
          ", type='" + type + '\'' +
          ", children=" + children +
          '}';
    }
  }

  public static final class NoOp implements ExplorerSearcher<Object, Void> {
    public static final NoOp NOOP = new NoOp();
    private NoOp() {}

    @Override
    public Tree search(
        ExplorerLoaderContext<Object> context,
        ExplorerSearcher.SearchRequest request
    ) {
      // The root has no children, so callers see getChildren return null.
      return Tree.root();
    }
  }

  static class ExplorerSearcherException extends Exception {

    public ExplorerSearcherException() {
    }

    public ExplorerSearcherException(String message) {
      super(message);
    }

    public ExplorerSearcherException(String message, Throwable cause) {
      super(message, cause);
    }

    public ExplorerSearcherException(Throwable cause) {
      super(cause);
    }

    public ExplorerSearcherException(
        String message,
        Throwable cause,
        boolean enableSuppression,
        boolean writableStackTrace
    ) {
      super(message, cause, enableSuppression, writableStackTrace);
    }
  }
}
