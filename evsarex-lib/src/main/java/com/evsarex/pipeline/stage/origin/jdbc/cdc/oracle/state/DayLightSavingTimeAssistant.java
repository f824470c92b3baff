/*
 * Decides whether the configured time zone, a single local date-time, or a local date-time window
 * lies near a daylight-saving transition, and how many milliseconds to pause if so. The public
 * check methods fill in and return a DayLightSavingTimeAnalysis, and create a new one when none is
 * passed. Each one first marks the zone critical when its rules have recurring transitions, and
 * only then looks for transitions. Instant checks resolve the transitions on or around the instant
 * into left and right gaps. Window checks run the same instant test on both ends and merge the
 * results. Zone, time zone, rules and rules version are fixed at construction, so an instance
 * holds no state that changes between calls.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.state;

import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion.DayLightSavingTimeHelper;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.DayLightSavingTimeHaltReason;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.DayLightSavingTimeAnalysis;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.DayLightSavingTimeGap;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.LocalDateTimeWindow;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneOffsetTransitionRule;
import java.time.zone.ZoneRules;
import java.time.zone.ZoneRulesProvider;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DayLightSavingTimeAssistant {

  private static final Logger LOG = LoggerFactory.getLogger(DayLightSavingTimeAssistant.class);

  private final ZoneId zoneId;
  /**
   * Legacy TimeZone view of the same zone; it is only exposed through getTimeZone and printed by
   * toString.
   */
  private final TimeZone timeZone;
  private final ZoneRules zoneRules;
  /**
   * Newest rules version that the provider registry lists for this zone id, taken as the highest
   * key of its sorted version map. It is reported by the getter and toString but not read by any
   * check.
   */
  private final String rulesVersion;

  public DayLightSavingTimeAssistant(final ZoneId zoneId) {
    this.zoneId = zoneId;
    this.timeZone = TimeZone.getTimeZone(this.zoneId);
    this.zoneRules = this.zoneId.getRules();
    // ZoneRulesProvider.getVersions throws ZoneRulesException when no registered provider knows
    // the id, so construction fails for such a zone.
    this.rulesVersion = ZoneRulesProvider.getVersions(this.zoneId.getId()).lastEntry().getKey();
    // Logged only after every field is assigned, because toString reads all of them.
    LOG.trace(String.format("Using DST assistant: %s", this.toString()));
  }

  /**
   * Only recurring transition rules count here. A zone whose rules hold past transitions but no
   * rule for future years is marked non-critical. The given analysis is changed in place and
   * returned.
   */
  public DayLightSavingTimeAnalysis checkCriticalZone(final DayLightSavingTimeAnalysis dayLightSavingTimeAnalysis) {
    LOG.trace(String.format("Analyzing DST criticality for zone %s", getZoneId().toString()));
    dayLightSavingTimeAnalysis.setCriticalZone(!this.zoneRules.getTransitionRules().isEmpty());
    LOG.trace(String.format("Does time zone in use (%s) observe DST? %b",
        getZoneId().toString(),
        dayLightSavingTimeAnalysis.isCriticalZone()
    ));
    return dayLightSavingTimeAnalysis;
  }

  public DayLightSavingTimeAnalysis checkCriticalZone() {
    return checkCriticalZone(new DayLightSavingTimeAnalysis());
  }

  /**
   * Sets the zone flag and, for a critical zone, the instant flag, halt reason, gaps and halt
   * time. The halt time is the matched transition's length plus the caution and boundary margins,
   * or zero when the instant lies outside both shifted ranges.
   */
  public DayLightSavingTimeAnalysis checkCriticalInstant(final DayLightSavingTimeAnalysis dayLightSavingTimeAnalysis,
      final LocalDateTime instant
  ) {

    if (LOG.isTraceEnabled()) {
      LOG.trace(String.format("Analyzing DST criticality for instant %s in zone %s",
          instant.toString(),
          getZoneId().toString()
      ));
    }

    // Must run first, because the overlap test below is reached only for zones with recurring DST
    // rules.
    checkCriticalZone(dayLightSavingTimeAnalysis);

    if (dayLightSavingTimeAnalysis.isCriticalZone()) {

      checkOverlappingInstant(dayLightSavingTimeAnalysis, instant);

      if (dayLightSavingTimeAnalysis.isCriticalInstant()) {

        // When checkOverlappingInstant flags an instant, it sets only one of the two reasons
        // handled below, so the default branch is not reached from this path.
        switch (dayLightSavingTimeAnalysis.getHaltReason()) {
          case MINING_PAST_DST:
            // A transition's duration is its offset after minus its offset before. A one-hour
            // spring-forward gap gives 3,600,000 and a one-hour fall-back overlap gives
            // -3,600,000, and the abs step below turns both into 3,600,000 before the margins are
            // added.
            dayLightSavingTimeAnalysis.setHaltTime(dayLightSavingTimeAnalysis.getLeftTimeGap()
                .getTransition()
                .getDuration()
                .toMillis()
            );
            break;
          case MINING_FUTURE_DST:
            dayLightSavingTimeAnalysis.setHaltTime(dayLightSavingTimeAnalysis.getRightTimeGap()
                .getTransition()
                .getDuration()
                .toMillis()
            );
            break;
          default:
            break;
        }
        // Normalize to a positive duration
        dayLightSavingTimeAnalysis.setHaltTime(Math.abs(dayLightSavingTimeAnalysis.getHaltTime()));
        // Add fifteen minutes plus one more minute
        dayLightSavingTimeAnalysis.setHaltTime(dayLightSavingTimeAnalysis.getHaltTime()
            + (DayLightSavingTimeHelper.TIME_CAUTION_SECONDS + DayLightSavingTimeHelper.TIME_BOUNDARY_SECONDS)
            * DayLightSavingTimeHelper.SECOND_TO_MILLISECOND);
      } else {
        // checkOverlappingInstant has already cleared the flag, reason and actual gap when nothing
        // matched, so only the halt time still needs resetting.
        dayLightSavingTimeAnalysis.setHaltTime(0);
      }

    } else {
      // Non-DST zone: every instant result is reset so that a reused analysis does not keep an
      // earlier verdict.
      dayLightSavingTimeAnalysis.setCriticalInstant(false);
      dayLightSavingTimeAnalysis.setActualTimeGap(null);
      dayLightSavingTimeAnalysis.setHaltReason(null);
      dayLightSavingTimeAnalysis.setHaltTime(0);
    }

    // The guard avoids formatting the message, including the gap toString calls, when trace
    // logging is off.
    if (LOG.isTraceEnabled()) {
      LOG.trace(String.format("Does instant %s overlap DST shifted gap in zone %s (%s :: %s)? %b :: %s # %s",
          DayLightSavingTimeHelper.timeFormat.format(instant),
          getZoneId().toString(),
          dayLightSavingTimeAnalysis.getLeftTimeGap() == null ? null
              : dayLightSavingTimeAnalysis.getLeftTimeGap().toString(),
          dayLightSavingTimeAnalysis.getRightTimeGap() == null ? null
              : dayLightSavingTimeAnalysis.getRightTimeGap().toString(),
          dayLightSavingTimeAnalysis.isCriticalInstant(),
          dayLightSavingTimeAnalysis.getHaltReason(),
          DayLightSavingTimeHelper.numericFormat.format(dayLightSavingTimeAnalysis.getHaltTime())
      ));
    }

    return dayLightSavingTimeAnalysis;
  }

  public DayLightSavingTimeAnalysis checkCriticalInstant(final LocalDateTime instant) {
    return checkCriticalInstant(new DayLightSavingTimeAnalysis(), instant);
  }

  /**
   * Start and end may come in either order, and the window is always built earliest first. For a
   * critical window, the halt time spans the union of the window and the affected gap range,
   * widened by the boundary margin on each side.
   */
  public DayLightSavingTimeAnalysis checkCriticalWindow(final DayLightSavingTimeAnalysis dayLightSavingTimeAnalysis,
      final LocalDateTime start, final LocalDateTime end
  ) {

    final LocalDateTimeWindow window;
    // Equal start and end take the else branch, which yields the same one-point window.
    if (start.isBefore(end)) {
      window = new LocalDateTimeWindow(start, end);
    } else {
      window = new LocalDateTimeWindow(end, start);
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace(String.format("Analyzing DST criticality for window %s in zone %s",
          window.toString(),
          getZoneId().toString()
      ));
    }

    checkCriticalZone(dayLightSavingTimeAnalysis);

    if (dayLightSavingTimeAnalysis.isCriticalZone()) {

      checkOverlappingWindow(dayLightSavingTimeAnalysis, window);

      if (dayLightSavingTimeAnalysis.isCriticalWindow()) {

        // The wrapper starts at the earlier of the window's start and the gap window's left edge. It
        // ends at the later of the window's end and the right edge, so it covers both.
        LocalDateTime leftMost = dayLightSavingTimeAnalysis.getActualTimeWindow().getLeft().isAfter(window.getLeft()) ?
            window.getLeft() :
            dayLightSavingTimeAnalysis.getActualTimeWindow().getLeft();

        LocalDateTime rightMost = dayLightSavingTimeAnalysis.getActualTimeWindow().getRight().isBefore(window.getRight()) ?
            window.getRight() :
            dayLightSavingTimeAnalysis.getActualTimeWindow().getRight();

        // One minute margin on each side
        leftMost = leftMost.minusSeconds(DayLightSavingTimeHelper.TIME_BOUNDARY_SECONDS);
        rightMost = rightMost.plusSeconds(DayLightSavingTimeHelper.TIME_BOUNDARY_SECONDS);

        // Example: a window of 01:30–02:10 and a gap range of 02:00–03:00 give 01:30 to 03:00
        // before the margins. The wrapper is then that span plus one boundary margin at each end.
        dayLightSavingTimeAnalysis.setWrapperTimeWindow(new LocalDateTimeWindow(leftMost, rightMost));
        // ChronoUnit.MILLIS.between measures local wall-clock times, so the offset jump inside the
        // span does not change the result.
        dayLightSavingTimeAnalysis.setHaltTime(ChronoUnit.MILLIS.between(
            dayLightSavingTimeAnalysis.getWrapperTimeWindow().getLeft(),
            dayLightSavingTimeAnalysis.getWrapperTimeWindow().getRight()
        ));
        // Normalize to a positive duration
        dayLightSavingTimeAnalysis.setHaltTime(Math.abs(dayLightSavingTimeAnalysis.getHaltTime()));
      } else {
        // No overlap: every window result is cleared so that the analysis does not carry a
        // previous window's verdict.
        dayLightSavingTimeAnalysis.setCriticalWindow(false);
        dayLightSavingTimeAnalysis.setActualTimeWindow(null);
        dayLightSavingTimeAnalysis.setWrapperTimeWindow(null);
        dayLightSavingTimeAnalysis.setHaltReason(null);
        dayLightSavingTimeAnalysis.setHaltTime(0);
      }
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace(String.format("Does window %s overlap DST shifted gap in zone %s (%s :: %s)? %b :: %s # %s @ %s",
          window,
          getZoneId().toString(),
          dayLightSavingTimeAnalysis.getActualTimeWindow() == null ? null
              : DayLightSavingTimeHelper.timeFormat.format(dayLightSavingTimeAnalysis.getActualTimeWindow().getLeft()),
          dayLightSavingTimeAnalysis.getActualTimeWindow() == null ? null
              : DayLightSavingTimeHelper.timeFormat.format(dayLightSavingTimeAnalysis.getActualTimeWindow().getRight()),
          dayLightSavingTimeAnalysis.isCriticalWindow(),
          dayLightSavingTimeAnalysis.getHaltReason(),
          DayLightSavingTimeHelper.numericFormat.format(dayLightSavingTimeAnalysis.getHaltTime()),
          dayLightSavingTimeAnalysis.getWrapperTimeWindow()
      ));
    }

    return dayLightSavingTimeAnalysis;
  }

  public DayLightSavingTimeAnalysis checkCriticalWindow(final LocalDateTime start, final LocalDateTime end) {
    return checkCriticalWindow(new DayLightSavingTimeAnalysis(), start, end);
  }

  /**
   * Both ends of each shifted range are inclusive. The past gap is tested first, so an instant
   * inside both is reported as past. If there is no match, the critical flag, halt reason and
   * actual gap are cleared.
   */
  private DayLightSavingTimeAnalysis checkOverlappingInstant(final DayLightSavingTimeAnalysis dayLightSavingTimeAnalysis,
      final LocalDateTime instant
  ) {

    // When the instant, or the moment just before it, lies in a gap or overlap, both calls resolve
    // to that same transition. Otherwise the left gap is the previous transition and the right gap
    // is the next one.
    dayLightSavingTimeAnalysis.setLeftTimeGap(computeLeftDate(instant));
    dayLightSavingTimeAnalysis.setRightTimeGap(computeRightDate(instant));

    if ((instant.isEqual(dayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getLeft())
        || instant.isAfter(dayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getLeft()))
        && (instant.isEqual(dayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getRight())
        || instant.isBefore(dayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getRight()))) {

      dayLightSavingTimeAnalysis.setCriticalInstant(true);
      dayLightSavingTimeAnalysis.setHaltReason(DayLightSavingTimeHaltReason.MINING_PAST_DST);
      // The actual gap refers to the same object as the left gap, not a copy.
      dayLightSavingTimeAnalysis.setActualTimeGap(dayLightSavingTimeAnalysis.getLeftTimeGap());

    } else if ((instant.isEqual(dayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getLeft())
        || instant.isAfter(dayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getLeft()))
        && (instant.isEqual(dayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getRight())
        || instant.isBefore(dayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getRight()))) {

      dayLightSavingTimeAnalysis.setCriticalInstant(true);
      dayLightSavingTimeAnalysis.setHaltReason(DayLightSavingTimeHaltReason.MINING_FUTURE_DST);
      dayLightSavingTimeAnalysis.setActualTimeGap(dayLightSavingTimeAnalysis.getRightTimeGap());

    } else {

      dayLightSavingTimeAnalysis.setCriticalInstant(false);
      dayLightSavingTimeAnalysis.setHaltReason(null);
      dayLightSavingTimeAnalysis.setActualTimeGap(null);

    }

    return dayLightSavingTimeAnalysis;
  }

  /**
   * Resolves a transition for each end of the window and tests whether the window overlaps the
   * range between them. Each end uses its own scratch analysis, so the caller's gap fields stay
   * untouched. Only the caller's window flag, halt reason and actual window are written.
   */
  private DayLightSavingTimeAnalysis checkOverlappingWindow(final DayLightSavingTimeAnalysis dayLightSavingTimeAnalysis,
      final LocalDateTimeWindow window
  ) {

    // Get the left limit while also assessing its criticality

    final DayLightSavingTimeAnalysis startDayLightSavingTimeAnalysis = new DayLightSavingTimeAnalysis();
    startDayLightSavingTimeAnalysis.setCriticalZone(dayLightSavingTimeAnalysis.isCriticalZone());
    checkOverlappingInstant(startDayLightSavingTimeAnalysis, window.getLeft());

    if ((window.getLeft().isEqual(startDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getLeft())
        || window.getLeft().isAfter(startDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getLeft()))
        && (window.getLeft().isEqual(startDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getRight())
        || window.getLeft().isBefore(startDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getRight()))) {

      startDayLightSavingTimeAnalysis.setCriticalInstant(true);
      startDayLightSavingTimeAnalysis.setHaltReason(DayLightSavingTimeHaltReason.MINING_PAST_DST);
      startDayLightSavingTimeAnalysis.setActualTimeGap(startDayLightSavingTimeAnalysis.getLeftTimeGap());

    } else if ((window.getLeft().isEqual(startDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getLeft())
        || window.getLeft().isAfter(startDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getLeft()))
        && (window.getLeft().isEqual(startDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getRight())
        || window.getLeft().isBefore(startDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getRight()))) {

      startDayLightSavingTimeAnalysis.setCriticalInstant(true);
      startDayLightSavingTimeAnalysis.setHaltReason(DayLightSavingTimeHaltReason.MINING_FUTURE_DST);
      startDayLightSavingTimeAnalysis.setActualTimeGap(startDayLightSavingTimeAnalysis.getRightTimeGap());

    } else {

      startDayLightSavingTimeAnalysis.setCriticalInstant(false);
      startDayLightSavingTimeAnalysis.setHaltReason(null);
      // Unlike checkOverlappingInstant, a start that lies outside both shifted ranges keeps the
      // next transition instead of null. The merged range therefore begins at the first transition
      // the window could reach.
      startDayLightSavingTimeAnalysis.setActualTimeGap(startDayLightSavingTimeAnalysis.getRightTimeGap());

    }

    // Get the right limit while also assessing its criticality

    final DayLightSavingTimeAnalysis endDayLightSavingTimeAnalysis = new DayLightSavingTimeAnalysis();
    endDayLightSavingTimeAnalysis.setCriticalZone(dayLightSavingTimeAnalysis.isCriticalZone());
    checkOverlappingInstant(endDayLightSavingTimeAnalysis, window.getRight());

    if ((window.getRight().isEqual(endDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getLeft())
        || window.getRight().isAfter(endDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getLeft()))
        && (window.getRight().isEqual(endDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getRight())
        || window.getRight().isBefore(endDayLightSavingTimeAnalysis.getLeftTimeGap().getShiftedRange().getRight()))) {

      endDayLightSavingTimeAnalysis.setCriticalInstant(true);
      endDayLightSavingTimeAnalysis.setHaltReason(DayLightSavingTimeHaltReason.MINING_PAST_DST);
      endDayLightSavingTimeAnalysis.setActualTimeGap(endDayLightSavingTimeAnalysis.getLeftTimeGap());

    } else if ((window.getRight().isEqual(endDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getLeft())
        || window.getRight().isAfter(endDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getLeft()))
        && (window.getRight().isEqual(endDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getRight())
        || window.getRight().isBefore(endDayLightSavingTimeAnalysis.getRightTimeGap().getShiftedRange().getRight()))) {

      endDayLightSavingTimeAnalysis.setCriticalInstant(true);
      endDayLightSavingTimeAnalysis.setHaltReason(DayLightSavingTimeHaltReason.MINING_FUTURE_DST);
      endDayLightSavingTimeAnalysis.setActualTimeGap(endDayLightSavingTimeAnalysis.getRightTimeGap());

    } else {

      endDayLightSavingTimeAnalysis.setCriticalInstant(false);
      endDayLightSavingTimeAnalysis.setHaltReason(null);
      // Mirror of the start side: an end that lies outside both ranges keeps the previous
      // transition, so the merged range ends at the last transition before the end.
      endDayLightSavingTimeAnalysis.setActualTimeGap(endDayLightSavingTimeAnalysis.getLeftTimeGap());

    }

    // Example: take a window of 01:00–04:00 whose ends both lie outside a gap with shifted range
    // 02:00–03:00. The start picks the next transition and the end picks the previous one, which
    // is the same gap, so this range is 02:00–03:00 and it overlaps the window.
    final LocalDateTimeWindow gapsWindow = new LocalDateTimeWindow(
        startDayLightSavingTimeAnalysis.getActualTimeGap().getShiftedRange().getLeft(),
        endDayLightSavingTimeAnalysis.getActualTimeGap().getShiftedRange().getRight()
    );

    // When there is no overlap, only the window flag is written here, and checkCriticalWindow
    // clears the remaining window results.
    if (window.overlaps(gapsWindow)) {
      dayLightSavingTimeAnalysis.setCriticalWindow(true);
      dayLightSavingTimeAnalysis.setHaltReason(DayLightSavingTimeHaltReason.MINING_WINDOW_DST);
      dayLightSavingTimeAnalysis.setActualTimeWindow(gapsWindow);
    } else {
      dayLightSavingTimeAnalysis.setCriticalWindow(false);
    }

    return dayLightSavingTimeAnalysis;
  }

  /**
   * Prefers a transition at the instant, and otherwise takes the last transition before the
   * instant as placed in this zone. ZonedDateTime.of moves a local time that falls in a gap
   * forward by the gap's length, and uses the earlier offset for a time in an overlap.
   */
  private DayLightSavingTimeGap computeLeftDate(final LocalDateTime instant) {

    ZoneOffsetTransition transition = computeTransition(instant);
    if (transition == null) {
      transition = getZoneRules().previousTransition(ZonedDateTime.of(instant, getZoneId()).toInstant());
    }
    return new DayLightSavingTimeGap(transition);

  }

  /**
   * Same resolution as computeLeftDate, except that it falls back to the first transition after
   * the instant.
   */
  private DayLightSavingTimeGap computeRightDate(final LocalDateTime instant) {

    ZoneOffsetTransition transition = computeTransition(instant);
    if (transition == null) {
      transition = getZoneRules().nextTransition(ZonedDateTime.of(instant, getZoneId()).toInstant());
    }
    return new DayLightSavingTimeGap(transition);

  }

  /**
   * ZoneRules.getTransition returns a transition only for a local time inside a gap or overlap,
   * and null otherwise. A null result from here sends callers on to the previous or next
   * transition.
   */
  private ZoneOffsetTransition computeTransition(final LocalDateTime instant) {

    ZoneOffsetTransition transition = getZoneRules().getTransition(instant);
    if (transition == null) {

      // Retry one second earlier, in case the instant sits right at the end of a transition

      transition = getZoneRules().getTransition(instant.minusSeconds(DayLightSavingTimeHelper.TIME_BORDER_SECONDS));

      final ZoneOffsetTransition previousTransition =
          getZoneRules().previousTransition(ZonedDateTime.of(instant, getZoneId()).toInstant());
      final ZoneOffsetTransition nextTransition =
          getZoneRules().nextTransition(ZonedDateTime.of(instant, getZoneId()).toInstant());

      if (transition != null && previousTransition != null && nextTransition != null &&
          transition.compareTo(previousTransition) <= 0
          && transition.compareTo(nextTransition) >= 0) {
        transition = null;
      }

    }

    return transition;

  }

  public ZoneId getZoneId() {
    return zoneId;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public ZoneRules getZoneRules() {
    return zoneRules;
  }

  public String getRulesVersion() {
    return rulesVersion;
  }

  /**
   * Lists the zone, the legacy time zone, the rules, each recurring transition rule and the rules
   * version, separated by commas. The constructor's trace log prints this text.
   */
  @Override
  public String toString() {

    final StringBuilder stringBuilder = new StringBuilder();

    stringBuilder.append("zoneId").append('=').append('\'').append(getZoneId().toString()).append('\'').append(',');
    stringBuilder.append("timeZone").append('=').append('\'').append(getTimeZone().toString()).append('\'')
        .append(',');
    stringBuilder.append("zoneRules").append('=').append('\'').append(this.zoneRules.toString()).append('\'')
        .append(',');
    for (ZoneOffsetTransitionRule zoneOffsetTransitionRule : this.zoneRules.getTransitionRules()) {
      stringBuilder.append("transitionRule")
          .append('=')
          .append('\'')
          .append(zoneOffsetTransitionRule.toString())
          .append('\'')
          .append(',');
    }
    stringBuilder.append("rulesVersion").append('=').append('\'').append(getRulesVersion()).append('\'');

    return stringBuilder.toString();
  }

}
