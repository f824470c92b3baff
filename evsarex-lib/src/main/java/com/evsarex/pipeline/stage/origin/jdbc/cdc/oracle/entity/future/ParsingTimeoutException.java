/*
 * Checked wrapper for a timeout while waiting on a record future.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

public class ParsingTimeoutException extends Exception {
  public ParsingTimeoutException(Throwable cause) {
    super(cause);
  }
}
