package com.evsarex.systemexplorer.api;

import com.evsarex.pipeline.api.ConfigIssue;

import java.util.Collections;
import java.util.List;

/**
 * T is the data model type; C is the config type returned by the request context's getConfigs.
 */
public interface ExplorerLoader<T, C> {

  @SuppressWarnings("unchecked")
  final class NoOp implements ExplorerLoader<Object, Void> {
    /**
     * A single shared instance. load ignores it, so getEmptyData always returns the same object.
     */
    private static final ExplorerData<Object> NONE = new ExplorerData<>(new Object());

    public static final NoOp NOOP = new NoOp();

    private NoOp() {
    }

    @Override
    public ExplorerData<Object> getEmptyData() {
      return NONE;
    }

    @Override
    public void load(
        ExplorerData<Object> emptyData,
        ExplorerDataBoundaries boundaries
    ) {
    }
  }

  /**
   * Checked failure of a load. Every constructor only delegates to Exception.
   */
  class ExplorerLoaderException extends Exception {

    public ExplorerLoaderException() {
    }

    public ExplorerLoaderException(String message) {
      super(message);
    }

    public ExplorerLoaderException(String message, Throwable cause) {
      super(message, cause);
    }

    public ExplorerLoaderException(Throwable cause) {
      super(cause);
    }

    public ExplorerLoaderException(
        String message,
        Throwable cause,
        boolean enableSuppression,
        boolean writableStackTrace
    ) {
      super(message, cause, enableSuppression, writableStackTrace);
    }
  }

  /**
   * Returns an empty data model.
   */
  ExplorerData<T> getEmptyData();

  /**
   * Initializes the schema explorer. The returned list of config issues indicate if the explorer can be executed,
   * if there is at least one config issue, the explorer will not be executed.
   *
   * @param explorerRequestContext the context for the initialization.
   *
   * @return A list with the initialization issues, if empty it means the initialization was successful.
   */
  default List<ConfigIssue> init(ExplorerRequestContext<C> explorerRequestContext) {
    return Collections.emptyList();
  }

  /**
   * Fills the given data within the boundaries. InterruptedException is declared so
   * implementations can pass thread interruption on.
   */
  void load(
      ExplorerData<T> data,
      ExplorerDataBoundaries boundaries
  ) throws InterruptedException, ExplorerLoaderException;

  /**
   * Called when the schema explorer is destroyed.
   */
  default void destroy() {
  }

}
