/*
 * Choices of record granularity, either one record per whole transaction or one per row operation,
 * each with a display label.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import com.evsarex.pipeline.api.Label;

public enum RecordContentsValues implements Label {
    TRANSACTION("Transaction"),
    OPERATION("Operation");

    private final String label;

    RecordContentsValues(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

}
