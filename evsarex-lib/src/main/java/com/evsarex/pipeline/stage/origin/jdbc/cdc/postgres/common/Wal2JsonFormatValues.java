/*
 * Wal2json output formats offered for selection, each with a display label, a flag for chunked
 * output and a format version. TRANSACTION and CHUNKED_TRANSACTION are version 1, and OPERATION is
 * version 2.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import com.evsarex.pipeline.api.Label;

public enum Wal2JsonFormatValues implements Label {
    TRANSACTION("Transaction", false, 1),
    CHUNKED_TRANSACTION("Chunked Transaction", true, 1),
    OPERATION("Operation", false, 2);

    private final String label;
    private final boolean chunked;
    private final int version;

    Wal2JsonFormatValues(String label, boolean chunked, int version) {
        this.label = label;
        this.chunked = chunked;
        this.version = version;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public boolean isChunked() {
        return chunked;
    }

    public int getVersion() {
        return version;
    }
}
