/*
 * Final fields bundle a pending parsed record with its SQL text, sequence number and operation
 * code. The aggregator and the item classes read the op code to choose grouping, and they block on
 * the future to get the record.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import com.evsarex.pipeline.api.Record;

import java.util.concurrent.Future;

/**
 * Wrapper for records coming from the Oracle LogMiner
 * Holds the SQL and metadata as well
 */
public class FutureWrapper {

  private final Future<Record> future;
  private final String sql;
  private final int sequence;
  private final int opCode;

  /**
   * The op code is fixed at 0 here, and the aggregator filters and routes wrappers by this code
   * alone.
   */
  @Deprecated
  public FutureWrapper(Future<Record> future, String sql, int sequence) {
    this.future = future;
    this.sql = sql;
    this.sequence = sequence;
    this.opCode = 0;
  }

  public FutureWrapper(Future<Record> future, String sql, int sequence, int opCode) {
    this.future = future;
    this.sql = sql;
    this.sequence = sequence;
    this.opCode = opCode;
  }

  public Future<Record> getFuture() {
    return future;
  }

  public String getSql() {
    return sql;
  }

  public int getSequence() {
    return sequence;
  }

  public int getOpCode() {
    return opCode;
  }

}
