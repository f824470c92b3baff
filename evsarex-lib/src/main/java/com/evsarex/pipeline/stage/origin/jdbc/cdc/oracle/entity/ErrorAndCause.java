/*
 * An immutable pair that ties a JdbcErrors value to the throwable behind it, so both travel as one
 * value; neither argument is checked for null.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity;

import com.evsarex.pipeline.lib.jdbc.JdbcErrors;

public class ErrorAndCause {
    private final JdbcErrors error;
    private final Throwable throwable;

    public ErrorAndCause(JdbcErrors error, Throwable throwable) {
        this.error = error;
        this.throwable = throwable;
    }

    public JdbcErrors getError() {
        return error;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
