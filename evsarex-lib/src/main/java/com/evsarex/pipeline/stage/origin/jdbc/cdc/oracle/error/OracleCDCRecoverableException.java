/*
 * Subtype of OracleCDCException for failures marked recoverable; it adds no state and only passes
 * the cause and message up to the base.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.error;

public class OracleCDCRecoverableException extends OracleCDCException {

    public OracleCDCRecoverableException(Throwable throwable) {
        super(throwable);
    }

    public OracleCDCRecoverableException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
