package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import java.util.ArrayList;
import java.util.List;

/**
 * Ensemble of wrapped futures
 * A group is used to combine futures more intelligently than doing SingleFuture.join(SingleFuture)
 *
 * Also collects the SQL from futures
 */
abstract class FutureGroup implements FutureItem {

  List<FutureWrapper> futureWrappers = new ArrayList<>();

  @Override
  public int getSequence() {
    // A group reports the sequence of its last wrapper; an empty group reports 0.
    return futureWrappers.isEmpty() ? 0 : futureWrappers.get(futureWrappers.size() - 1).getSequence();
  }

  @Override
  public String getSql() {
    // Each wrapper's SQL is followed by the platform line separator, including the last one.
    StringBuilder stringBuilder = new StringBuilder();
    for (FutureWrapper futureWrapper : futureWrappers) {
      stringBuilder.append(futureWrapper.getSql());
      stringBuilder.append(System.lineSeparator());
    }
    return stringBuilder.toString();
  }

  @Override
  public boolean isGroup() {
    return true;
  }
}
