/*
 * Wraps an INSERT, resolving its record in the constructor under the shared timeout. join builds a
 * LobInsertGroup from the next wrapper when that wrapper is an UPDATE and LOBs are enabled, and
 * returns it only if isValid holds. Otherwise join returns null, and the insert is emitted alone,
 * with getRecord stripping the internal.lobColumns header.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.lib.jdbc.OracleCDCOperation;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCConfigBean;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCConstants;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.Nullable;

/**
 * Insert operation that could potentially be split in several records
 *
 * Used to mark potential candidates for LOB insert/update pairs
 */
class PotentialInsertGroup extends FutureGroup {

  final Record insert;
  private OracleCDCConfigBean configBean;

  public PotentialInsertGroup(FutureWrapper insertFuture, OracleCDCConfigBean configBean) throws ExecutionException,
      InterruptedException, ParsingTimeoutException {

    try {
      insert = insertFuture.getFuture().get(OracleCDCConstants.FUTURE_GET_TIMEOUT, OracleCDCConstants.FUTURE_GET_TIMEOUT_UNIT);
    } catch (TimeoutException exception) {
      throw new ParsingTimeoutException(exception);
    }

    futureWrappers.add(insertFuture);
    this.configBean = configBean;
  }

  @Override
  public Record getRecord() {
    if (insert != null && insert.getHeader().getAttributeNames().contains("internal.lobColumns")) {
      insert.getHeader().deleteAttribute("internal.lobColumns");
    }
    return insert;
  }

  @Override
  public @Nullable FutureGroup join(FutureWrapper futureWrapper) throws ExecutionException, InterruptedException, ParsingTimeoutException {
    // The update future is already resolved when a pair is rejected, and failures while resolving
    // it propagate to the aggregator, which queues them and skips the update wrapper.
    if (insert != null && futureWrapper.getOpCode() == OracleCDCOperation.UPDATE.getCode() && configBean.lobsEnabled) {
      LobInsertGroup lobInsertGroup = new LobInsertGroup(this, futureWrapper);
      if (lobInsertGroup.isValid()) {
        return lobInsertGroup;
      }
    }
    return null;
  }
}
