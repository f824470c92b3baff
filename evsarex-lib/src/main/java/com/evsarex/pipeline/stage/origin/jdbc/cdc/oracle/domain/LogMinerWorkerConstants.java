/*
 * Holds millisecond timings: a 1000 flush wait, a 300000 maximum flush wait, and 15000 each for
 * fetch inactivity and graceful shutdown.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

public class LogMinerWorkerConstants {

    public static final long MAXIMUM_FLUSH_WAIT_MILLISECONDS = 300000L; //5min
    public static final int FLUSH_WAIT_MILLISECONDS = 1000;
    public static final long MAXIMUM_FETCH_INACTIVITY_MILLISECONDS = 15 * 1000L;
    public static final int GRACEFUL_SHUTDOWN_WAIT_MILLISECONDS = 15 * 1000;

}
