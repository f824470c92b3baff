/*
 * Holds a LogMiner worker's status flags, last fetch time and current result-set wrapper in
 * volatile fields, so a write from one thread is seen by other threads reading through the
 * getters. Each setter returns the same object, so calls can be chained.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.state;

import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.LogMinerResultSetWrapper;

/**
 * Represents the state of a logminer worker.
 */
public class LogMinerWorkerState {

    /**
     * Starts false by Java default, like the flags with explicit initializers. Volatile makes each
     * field visible on its own, but reading two fields together is not atomic.
     */
    private volatile boolean error;
    private volatile boolean generationStarted = false;
    private volatile boolean shutdownRequested = false;
    private volatile long lastFetchTime;
    private volatile boolean flushing = false;
    /**
     * Null until a wrapper is set, so readers must allow for null.
     */
    private volatile LogMinerResultSetWrapper resultSet = null;

    public boolean isError() {return error;}

    public LogMinerWorkerState setError(final boolean error) {
        this.error = error;
        return this;
    }

    public boolean isGenerationStarted() {return generationStarted;}

    public LogMinerWorkerState setGenerationStarted(final boolean generationStarted) {
        this.generationStarted = generationStarted;
        return this;
    }

    public boolean isShutdownRequested() {return shutdownRequested;}

    public LogMinerWorkerState setShutdownRequested(final boolean shutdownRequested) {
        this.shutdownRequested = shutdownRequested;
        return this;
    }

    public long getLastFetchTime() {return lastFetchTime;}

    public LogMinerWorkerState setLastFetchTime(final long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
        return this;
    }

    public boolean isFlushing() {return flushing;}

    public LogMinerWorkerState setFlushing(boolean flushing) {
        this.flushing = flushing;
        return this;
    }

    public LogMinerResultSetWrapper getResultSet() {return resultSet;}

    public LogMinerWorkerState setResultSet(LogMinerResultSetWrapper resultSet) {
        this.resultSet = resultSet;
        return this;
    }

}
