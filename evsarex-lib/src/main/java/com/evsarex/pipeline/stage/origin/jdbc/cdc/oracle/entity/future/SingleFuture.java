/*
 * Turns any wrapper that is neither an INSERT nor a LOB_WRITE into a standalone item by copying
 * its four values. Unlike the groups, it resolves its future only in getRecord, so each call waits
 * again. join always returns null, so it never merges with neighbours.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.lib.jdbc.OracleCDCOperation;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCConstants;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.Nullable;

/**
 * Concrete implementation
 *
 * Just wraps a Future with a Record
 */
class SingleFuture extends FutureWrapper implements FutureItem {

  public SingleFuture(FutureWrapper futureWrapper) {
    super(futureWrapper.getFuture(), futureWrapper.getSql(), futureWrapper.getSequence(), futureWrapper.getOpCode());
  }

  @Override
  public boolean isGroup() {
    return false;
  }

  @Override
  public Record getRecord() throws ExecutionException, InterruptedException, ParsingTimeoutException {
    Record record;
    try {
      // Each call waits up to FUTURE_GET_TIMEOUT units of FUTURE_GET_TIMEOUT_UNIT; a timeout
      // becomes ParsingTimeoutException.
      record = getFuture().get(OracleCDCConstants.FUTURE_GET_TIMEOUT, OracleCDCConstants.FUTURE_GET_TIMEOUT_UNIT);
    } catch (TimeoutException exception) {
      throw new ParsingTimeoutException(exception);
    }
    // Only UPDATE records drop the internal.lobColumns header; other operations are returned with
    // their headers unchanged.
    if (record != null && getOpCode() == OracleCDCOperation.UPDATE.getCode()) {
      record.getHeader().deleteAttribute("internal.lobColumns");
    }
    return record;
  }

  @Override
  public @Nullable FutureGroup join(FutureWrapper other) throws ExecutionException, InterruptedException {
    return null;
  }

}
