/*
 * Exposes a data model, an unbounded-data flag, and a load call driven by a request context and
 * boundaries.
 */
package com.evsarex.systemexplorer.api;

public interface ExplorerLoaderContext<T> {

  boolean isDataUnbounded();

  ExplorerData<T> getData();

  void load(
      ExplorerRequestContext explorerRequestContext,
      ExplorerDataBoundaries boundaries
  ) throws InterruptedException, ExplorerLoader.ExplorerLoaderException;

}
