/*
 * Common view over a single future or a merged group: last sequence, SQL text, resolved record,
 * and join, which returns null when the next wrapper cannot merge.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import com.evsarex.pipeline.api.Record;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.Nullable;

public interface FutureItem {

  int getSequence();

  String getSql();

  boolean isGroup();

  Record getRecord() throws ExecutionException, InterruptedException, IOException, ParsingTimeoutException;

  @Nullable FutureGroup join(FutureWrapper other) throws ExecutionException, InterruptedException, ParsingTimeoutException;
}
