package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

/**
 * Names two baselines, SERVER and DATABASE. They carry no data or behavior.
 */
public enum HaltBaseline {
    SERVER,
    DATABASE
}
