/*
 * Lists three daylight-saving-time halt reasons, each paired with a fixed English message returned
 * by getMessage. The messages distinguish a past change, a future change and a change that
 * overlaps a mining window.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

import com.evsarex.pipeline.api.GenerateResourceBundle;

@GenerateResourceBundle
public enum DayLightSavingTimeHaltReason {

    MINING_PAST_DST("Mining past DST before it is in the past"),
    MINING_FUTURE_DST("Mining future DST before it is in the past"),
    MINING_WINDOW_DST("Mining a window that overlaps a DST");

    private final String message;

    DayLightSavingTimeHaltReason(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
