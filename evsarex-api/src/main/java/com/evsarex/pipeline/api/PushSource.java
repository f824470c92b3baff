package com.evsarex.pipeline.api;

import java.util.List;
import java.util.Map;

/**
 * A source that pushes batches to the runtime from its own loop.
 */
public interface PushSource extends Stage<PushSource.Context> {

  interface Context extends Source.Context {

    /**
     * Hands a batch of records read from one entity, such as a table, to the runtime with the
     * entity's new offset.
     */
    void processBatch(List<Record> batch, String entityName, String entityOffset);

  }

  /**
   * Produces records until the pipeline is stopped.
   *
   * @param lastOffsets the last offset of each entity, empty on a first run.
   * @param maxBatchSize the most records a batch may hold.
   */
  void produce(Map<String, String> lastOffsets, int maxBatchSize) throws StageException;

}
