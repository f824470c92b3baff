package com.evsarex.pipeline.api;

/**
 * A record flowing through a pipeline.
 */
public interface Record {
}
