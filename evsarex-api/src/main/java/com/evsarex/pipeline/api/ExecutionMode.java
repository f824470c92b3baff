package com.evsarex.pipeline.api;

/**
 * How a pipeline runs.
 */
public enum ExecutionMode {
  STANDALONE,
}
