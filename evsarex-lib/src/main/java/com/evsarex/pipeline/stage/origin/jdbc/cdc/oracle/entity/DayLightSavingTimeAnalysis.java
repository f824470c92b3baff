/*
 * A mutable holder for the outcome of a daylight-saving check: three boolean flags, left, right
 * and actual time gaps, the actual and wrapper windows, and a halt reason with a halt time. It
 * does no computation; callers fill it through setters. The two window setters return the instance
 * so they can be chained, e.g. analysis.setActualTimeWindow(a).setWrapperTimeWindow(b). Flags
 * start false and haltTime starts at 0, while every object field stays null until it is set.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity;

import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.DayLightSavingTimeHaltReason;

public class DayLightSavingTimeAnalysis {
    private boolean criticalZone = false;
    private boolean criticalInstant = false;
    private boolean criticalWindow = false;
    private DayLightSavingTimeGap leftTimeGap;
    private DayLightSavingTimeGap rightTimeGap;
    private DayLightSavingTimeGap actualTimeGap;
    private LocalDateTimeWindow actualTimeWindow;
    private LocalDateTimeWindow wrapperTimeWindow;
    private DayLightSavingTimeHaltReason haltReason;
    private long haltTime = 0L;

    public boolean isCriticalZone() {
        return criticalZone;
    }

    public void setCriticalZone(boolean criticalZone) {
        this.criticalZone = criticalZone;
    }

    public boolean isCriticalInstant() {
        return criticalInstant;
    }

    public void setCriticalInstant(boolean criticalInstant) {
        this.criticalInstant = criticalInstant;
    }

    public boolean isCriticalWindow() {
        return criticalWindow;
    }

    public void setCriticalWindow(boolean criticalWindow) {
        this.criticalWindow = criticalWindow;
    }

    public DayLightSavingTimeGap getLeftTimeGap() {
        return leftTimeGap;
    }

    public void setLeftTimeGap(DayLightSavingTimeGap leftTimeGap) {
        this.leftTimeGap = leftTimeGap;
    }

    public DayLightSavingTimeGap getRightTimeGap() {
        return rightTimeGap;
    }

    public void setRightTimeGap(DayLightSavingTimeGap rightTimeGap) {
        this.rightTimeGap = rightTimeGap;
    }

    public DayLightSavingTimeGap getActualTimeGap() {
        return actualTimeGap;
    }

    public void setActualTimeGap(DayLightSavingTimeGap actualTimeGap) {
        this.actualTimeGap = actualTimeGap;
    }

    public LocalDateTimeWindow getActualTimeWindow() {
        return actualTimeWindow;
    }

    /**
     * One of only two setters that return this; the others return void.
     */
    public DayLightSavingTimeAnalysis setActualTimeWindow(LocalDateTimeWindow actualTimeWindow) {
        this.actualTimeWindow = actualTimeWindow;
        return this;
    }

    public LocalDateTimeWindow getWrapperTimeWindow() {
        return wrapperTimeWindow;
    }

    public DayLightSavingTimeAnalysis setWrapperTimeWindow(LocalDateTimeWindow wrapperTimeWindow) {
        this.wrapperTimeWindow = wrapperTimeWindow;
        return this;
    }

    public DayLightSavingTimeHaltReason getHaltReason() {
        return haltReason;
    }

    public void setHaltReason(DayLightSavingTimeHaltReason haltReason) {
        this.haltReason = haltReason;
    }

    public long getHaltTime() {
        return haltTime;
    }

    public void setHaltTime(long haltTime) {
        this.haltTime = haltTime;
    }

    /**
     * leftTimeGap and rightTimeGap must be set before this runs, because their toString is called
     * directly and a null one throws NullPointerException. The other fields are concatenated, so a
     * null prints as null. The output takes the form name='value' pairs joined by commas without
     * spaces.
     */
    @Override
    public String toString() {
        return "criticalZone" + '=' + '\'' + isCriticalZone() + '\'' + ',' +
                "criticalInstant" + '=' + '\'' + isCriticalInstant() + '\'' + ',' +
                "criticalWindow" + '=' + '\'' + isCriticalWindow() + '\'' + ',' +
                "lefTimeGap" + '=' + '\'' + getLeftTimeGap().toString() + '\'' + ',' +
                "rightTimeGap" + '=' + '\'' + getRightTimeGap().toString() + '\'' + ',' +
                "actualTimeGap" + '=' + '\'' + getActualTimeGap() + '\'' + ',' +
                "actualTimeWindow" + '=' + '\'' + getActualTimeWindow() + '\'' + ',' +
                "wrapperTimeWindow" + '=' + '\'' + getWrapperTimeWindow() + '\'' + ',' +
                "haltReason" + '=' + '\'' + getHaltReason() + '\'' + ',' +
                "haltTime" + '=' + '\'' + getHaltTime() + '\'';
    }

}
