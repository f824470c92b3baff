/*
 * Subtype of OracleCDCException for failures marked unrecoverable; like its recoverable sibling it
 * only forwards a cause and an optional message.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.error;

@SuppressWarnings("unused")
public class OracleCDCUnrecoverableException extends OracleCDCException {

  public OracleCDCUnrecoverableException(Throwable throwable) {
    super(throwable);
  }

  public OracleCDCUnrecoverableException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
