/*
 * Standalone checked exception, not an OracleCDCException, that always carries both a message and
 * a cause.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.error;

public class UnexpectedException extends Exception {
  public UnexpectedException(String message, Exception e) {
    super(message, e);
  }
}
