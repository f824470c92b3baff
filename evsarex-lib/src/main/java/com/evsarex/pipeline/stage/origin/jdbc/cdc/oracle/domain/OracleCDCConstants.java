/*
 * Gathers timing and connection constants and defines RetryPolicy. Each policy pairs a RetryMode
 * with a seed, a ramp-up and a retry count, and time computes the wait for an attempt in the
 * seed's unit. The private timeouts are reachable only through their getters, which return 30 for
 * validation and 30000 for ping.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

import java.util.concurrent.TimeUnit;

public class OracleCDCConstants {

    public static final String MONITOR_BUFFER_SIZE_KEY = "com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.monitorBufferSize";

    public static final String NO_OFFSET = "{NO_OFFSET}";
    public static final String ROOT_CONTAINER = "cdb$root";

    public static final long STARTED_LOGMINER_SESSION_WARMUP = 5 * 1000L;
    public static final long TRANSIENT_REDOLOGS_WAIT_TRIES = 30L;
    public static final long TRANSIENT_REDOLOGS_WAIT_TIME = 2 * 1000L;
    public static final int MINIMUM_DISTANCE_FROM_CURRENT_TIME = 1;

    private static final int MAX_TOTAL_RECOVERIES = 3;
    private static final int BACKOFF_INTERVAL = 1000;
    private static final int BACKOFF_RAMP_UP = 2;
    /**
     * Evaluates to 3 * 3 = 9 retries for both recovery policies.
     */
    private static final int BACKOFF_RETRIES = MAX_TOTAL_RECOVERIES * 3;

    //30 seconds
    private static final int CONNECTION_VALIDATION_TIMEOUT = 30;
    //30 seconds
    private static final int CONNECTION_PING_TIMEOUT = 30 * 1000;

    public static int getConnectionValidationTimeout(){
        return CONNECTION_VALIDATION_TIMEOUT;
    }

    public static int getConnectionPingTimeout(){
        return CONNECTION_PING_TIMEOUT;
    }

    public static final String UNKNOWN_COLUMN_TYPE = "UNKNOWN";

    /**
     * Read together with FUTURE_GET_TIMEOUT_UNIT: 10 of MINUTES.
     */
    public static final int FUTURE_GET_TIMEOUT = 10;
    public static final TimeUnit FUTURE_GET_TIMEOUT_UNIT = TimeUnit.MINUTES;

    public enum RetryMode {
        ARITHMETIC,
        GEOMETRIC;
    }

    public enum RetryPolicy {

        /**
         * Both recovery policies back off geometrically from 1000, doubling for up to 9 retries.
         * The START_ policies use the same curve but stop at 5 retries.
         */
        RECOVER_DATABASE_SESSION(
                OracleCDCConstants.RetryMode.GEOMETRIC,
                OracleCDCConstants.BACKOFF_INTERVAL, OracleCDCConstants.BACKOFF_RAMP_UP, OracleCDCConstants.BACKOFF_RETRIES
        ),
        RECOVER_LOGMINER_SESSION(
                OracleCDCConstants.RetryMode.GEOMETRIC,
                OracleCDCConstants.BACKOFF_INTERVAL, OracleCDCConstants.BACKOFF_RAMP_UP, OracleCDCConstants.BACKOFF_RETRIES
        ),
        /**
         * Arithmetic backoff with a 5000 seed and a 5000 step, for up to 2 retries.
         */
        PRODUCE(
                OracleCDCConstants.RetryMode.ARITHMETIC,
                5L * 1000L, 5L * 1000L, 2L
        ),
        START_GENERATOR_THREAD(
                OracleCDCConstants.RetryMode.GEOMETRIC,
                OracleCDCConstants.BACKOFF_INTERVAL, OracleCDCConstants.BACKOFF_RAMP_UP, 5L
        ),
        START_LOGMINER_SESSION(
                OracleCDCConstants.RetryMode.GEOMETRIC,
                OracleCDCConstants.BACKOFF_INTERVAL, OracleCDCConstants.BACKOFF_RAMP_UP, 5L
        ),

        ;

        private final RetryMode retryMode;
        private final long backoffSeed;
        private final long backoffRampUp;
        private final long backoffRetries;

        RetryPolicy(
                RetryMode retryMode,
                long backoffSeed,
                long backoffRampUp,
                long backoffRetries
        ) {
            this.retryMode = retryMode;
            this.backoffSeed = backoffSeed;
            this.backoffRampUp = backoffRampUp;
            this.backoffRetries = backoffRetries;
        }

        /**
         * The iteration number starts at 1, and the first attempt always waits exactly
         * backoffSeed.
         */
        public long time(long iteration) {
            if (retryMode == RetryMode.ARITHMETIC) {
                // Computes seed + rampUp × (n − 1); for PRODUCE, n = 1, 2, 3 gives 5000, 10000,
                // 15000.
                return backoffSeed + (backoffRampUp * (iteration - 1));
            } else if (retryMode == RetryMode.GEOMETRIC) {
                // Computes seed × rampUp^(n − 1), truncated to long; with 1000 and 2, n = 1 gives
                // 1000, n = 4 gives 8000 and n = 9 gives 256000. n = 0 would give 500.
                return (long) (backoffSeed * Math.pow(backoffRampUp, iteration - 1));
            } else {
                // Reached only when retryMode matches neither mode, which no declared policy does.
                return -1;
            }
        }

        public RetryMode getRetryMode() {
            return retryMode;
        }

        public long getBackoffSeed() {
            return backoffSeed;
        }

        public long getBackoffRampUp() {
            return backoffRampUp;
        }

        public long getBackoffRetries() {
            return backoffRetries;
        }
    }

}
