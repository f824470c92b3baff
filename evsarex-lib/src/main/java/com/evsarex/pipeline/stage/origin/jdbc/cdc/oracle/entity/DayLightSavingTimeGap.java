/*
 * Wraps a time-zone offset transition with two local date-time windows that both run forward: the
 * exact span of the gap or overlap, and a wider span padded by a caution margin on each side. Both
 * windows are computed once in the constructor and never change afterwards.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity;

import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion.DayLightSavingTimeHelper;

import java.time.LocalDateTime;
import java.time.zone.ZoneOffsetTransition;

public class DayLightSavingTimeGap {
    private final ZoneOffsetTransition transition;
    /**
     * The exact span between the local times before and after the transition, with the earlier
     * time first.
     */
    private final LocalDateTimeWindow officialRange;
    /**
     * The official range widened at both ends by TIME_CAUTION_SECONDS.
     */
    private final LocalDateTimeWindow shiftedRange;


    /**
     * Before and after are ordered so the official range runs forward for both kinds of
     * transition. A 02:00→03:00 gap gives 02:00–03:00, and a 02:00→01:00 overlap gives
     * 01:00–02:00.
     */
    public DayLightSavingTimeGap(ZoneOffsetTransition transition) {
        this.transition = transition;

        LocalDateTime before = this.transition.getDateTimeBefore().isBefore(this.transition.getDateTimeAfter())
                ? this.transition.getDateTimeBefore() : this.transition.getDateTimeAfter();
        LocalDateTime after = this.transition.getDateTimeAfter().isAfter(this.transition.getDateTimeBefore())
                ? this.transition.getDateTimeAfter() : this.transition.getDateTimeBefore();
        this.officialRange = new LocalDateTimeWindow(before, after);

        // 900 seconds on each side, so 02:00–03:00 widens to 01:45–03:15.
        before = before.minusSeconds(DayLightSavingTimeHelper.TIME_CAUTION_SECONDS);
        after = after.plusSeconds(DayLightSavingTimeHelper.TIME_CAUTION_SECONDS);
        this.shiftedRange = new LocalDateTimeWindow(before, after);
    }

    public ZoneOffsetTransition getTransition() {
        return transition;
    }

    public LocalDateTimeWindow getOfficialRange() {
        return officialRange;
    }

    public LocalDateTimeWindow getShiftedRange() {
        return shiftedRange;
    }

    @Override
    public String toString() {
        // Produces transition='…',officialRange='…',shiftedRange='…', using each window's own
        // toString.
        return "transition" + '=' + '\'' + getTransition() + '\'' + ',' +
                "officialRange" + '=' + '\'' + getOfficialRange().toString() + '\'' + ',' +
                "shiftedRange" + '=' + '\'' + getShiftedRange().toString() + '\'';
    }
}
