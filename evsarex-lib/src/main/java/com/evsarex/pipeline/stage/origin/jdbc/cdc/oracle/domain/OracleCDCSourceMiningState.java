/*
 * Two mining states, each with a label and a caption. PAUSED's caption is a format template, so
 * String.format(PAUSED.getCaption(), 30) gives "Paused for 30 seconds". ACTIVE's caption has no
 * slot.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Label;

@GenerateResourceBundle
public enum OracleCDCSourceMiningState implements Label {

    ACTIVE("Active", "Active"),
    PAUSED("Paused", "Paused for %s seconds")

    ;

    private final String label;
    private final String caption;

    OracleCDCSourceMiningState(String label, String caption){
        this.label = label;
        this.caption = caption;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getCaption() {
        return caption;
    }
}
