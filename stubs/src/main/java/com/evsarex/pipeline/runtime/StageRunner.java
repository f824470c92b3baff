/*
 * Stand-in for the pipeline runtime that hosts stages, which is not part of these sources. It
 * initialises a push source, runs produce from given offsets on a thread of its own, collects the
 * batches and committed offsets, stops the source and destroys it.
 */
package com.evsarex.pipeline.runtime;

import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.PushSource;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class StageRunner implements PushSource.Context {

  private final PushSource stage;
  private final List<List<Record>> batches = new ArrayList<>();
  private final Map<String, String> offsets = new LinkedHashMap<>();
  private volatile boolean stopped;
  private volatile long lastBatchTime;

  public StageRunner(PushSource stage) {
    this.stage = stage;
  }

  public List<Stage.ConfigIssue> init() {
    return stage.init(new Stage.Info() {
    }, this);
  }

  /**
   * Runs produce from the given offsets until no batch has come for idleMillis, then stops the
   * stage and waits for produce to return. A failure of produce is thrown here.
   */
  public void run(Map<String, String> lastOffsets, int maxBatchSize, long idleMillis) throws InterruptedException {
    offsets.putAll(lastOffsets);
    AtomicReference<RuntimeException> failure = new AtomicReference<>();
    Thread producer = new Thread(() -> {
      try {
        stage.produce(new HashMap<>(lastOffsets), maxBatchSize);
      } catch (RuntimeException e) {
        failure.set(e);
      }
    });
    lastBatchTime = System.currentTimeMillis();
    producer.start();
    while (producer.isAlive() && System.currentTimeMillis() - lastBatchTime < idleMillis) {
      Thread.sleep(10);
    }
    stopped = true;
    producer.join();
    if (failure.get() != null) {
      throw failure.get();
    }
  }

  public void destroy() {
    stage.destroy();
  }

  public synchronized List<List<Record>> getBatches() {
    return new ArrayList<>(batches);
  }

  public synchronized Map<String, String> getOffsets() {
    return new LinkedHashMap<>(offsets);
  }

  @Override
  public synchronized void processBatch(List<Record> batch, String entityName, String entityOffset) {
    batches.add(new ArrayList<>(batch));
    offsets.put(entityName, entityOffset);
    lastBatchTime = System.currentTimeMillis();
  }

  @Override
  public Record createRecord(String recordSourceId) {
    return new RuntimeRecord(recordSourceId);
  }

  @Override
  public ConfigIssue createConfigIssue(String configGroup, String configName, ErrorCode errorCode, Object... args) {
    return new RuntimeConfigIssue(configGroup, configName, errorCode, args);
  }

  @Override
  public boolean isStopped() {
    return stopped;
  }
}
