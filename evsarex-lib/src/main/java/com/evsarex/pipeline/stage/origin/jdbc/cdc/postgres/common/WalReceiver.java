package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

//Marker interface
public interface WalReceiver {
}
