package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.offset;

// Versioning alias

@SuppressWarnings("ClassWithoutLogger")
public class OracleCDCOffset extends OracleCDCOffsetVersion2 {
}
