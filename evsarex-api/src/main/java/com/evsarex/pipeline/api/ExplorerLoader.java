package com.evsarex.pipeline.api;

import java.util.Collections;
import java.util.List;

public interface ExplorerLoader<T> {

  /**
   * Loader whose data is a two-dimensional String array.
   */
  interface Tabular extends ExplorerLoader<String[][]> {
  }

  /**
   * Initializes the loader. The explorer loader can use {@link Stage.Info} and {@link Stage.Context} to access
   * configurations and services.
   *
   * @param info the stage info.
   * @param context the stage context.
   * @return any configuration issues, by default none.
   */
  default List<Stage.ConfigIssue> initLoader(Stage.Info info, Stage.Context context) {
    // The empty list is immutable, so an override that reports issues must build its own list.
    return Collections.emptyList();
  }

  /**
   * Returns the data to show in the explorer when there are no values available yet.
   */
  ExplorerData<T> getEmptyData();

  /**
   * Loads/refreshes the data of the loader.
   */
  ExplorerData<T> loadData();

  /**
   * Releases any resources held by the explorer loader.
   */
  default void destroyLoader() {
  }

}
