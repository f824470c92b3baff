/*
 * Pairs an insert with the update that directly follows it, reusing the insert record already
 * resolved by PotentialInsertGroup and blocking on the update's future. isValid accepts the pair
 * only when both records list LOB columns and at least one insert LOB column differs from the
 * update. getRecord then copies the update's fields into the insert record. join always returns
 * null, so a pair never absorbs a third wrapper.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCSource;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.Nullable;

/**
 * Insert + update pair whose LOB values are merged into the insert record
 */
class LobInsertGroup extends FutureGroup {

  private final Record insert;
  private final Record update;

  /**
   * Copies the insert group's wrapper list and appends the update, so the group's sequence
   * becomes the update's while the insert group keeps its own list if the pair is rejected.
   */
  public LobInsertGroup(PotentialInsertGroup potentialInsertGroup, FutureWrapper updateWrapper) throws ExecutionException,
      InterruptedException, ParsingTimeoutException {

    try {
      update = updateWrapper.getFuture().get(OracleCDCConstants.FUTURE_GET_TIMEOUT, OracleCDCConstants.FUTURE_GET_TIMEOUT_UNIT);
    } catch (TimeoutException exception) {
      throw new ParsingTimeoutException(exception);
    }

    futureWrappers = new ArrayList<>(potentialInsertGroup.futureWrappers);
    insert = potentialInsertGroup.insert;

    futureWrappers.add(updateWrapper);
  }

  boolean isValid() {
    boolean valid = false;

    if (insert == null  || update == null) {
      return valid;
    }

    // LOB column names come from the internal.lobColumns header of each record; the update's set
    // is only checked for emptiness.
    HashSet<String> insertLobs = new HashSet<>(OracleCDCSource.splitColumnNames(insert.getHeader().getAttribute("internal.lobColumns")));
    HashSet<String> updateLobs = new HashSet<>(OracleCDCSource.splitColumnNames(update.getHeader().getAttribute("internal.lobColumns")));
    if (insertLobs.isEmpty() || updateLobs.isEmpty()) {
      return valid;
    }

    for (String blobColumnName : insertLobs) {
      String lobPath = "/" + blobColumnName;

      // One differing column is enough; if every insert LOB column equals the update's value, the
      // pair is rejected.
      if (!insert.get(lobPath).equals(update.get(lobPath))) {
        valid = true;
        break;
      }
    }

    return valid;
  }

  @Override
  public Record getRecord() {
    if (insert != null && update != null) {
      Set<String> updatePaths = update.getEscapedFieldPaths();

      // The update's value wins at every path it has, and the insert record itself is mutated and
      // returned.
      for (String path : updatePaths) {
        insert.set(path, update.get(path));
      }

      insert.getHeader().deleteAttribute("internal.lobColumns");
    }

    return insert;
  }

  @Override
  public @Nullable FutureGroup join(FutureWrapper futureWrapper) {
    return null;
  }
}
