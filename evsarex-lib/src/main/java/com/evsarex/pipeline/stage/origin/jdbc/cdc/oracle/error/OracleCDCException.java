/*
 * Base checked exception that the recoverable and unrecoverable Oracle CDC exceptions extend; each
 * constructor needs a cause, and a message is optional.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.error;

@SuppressWarnings({"WeakerAccess", "unused"})
public class OracleCDCException extends Exception {

  public OracleCDCException(Throwable throwable) {
    super(throwable);
  }

  public OracleCDCException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
