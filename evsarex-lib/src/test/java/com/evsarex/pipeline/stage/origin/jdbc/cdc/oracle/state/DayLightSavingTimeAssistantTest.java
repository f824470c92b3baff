/*
 * Checks DayLightSavingTimeAssistant against the Europe/Madrid rules. It covers whether a zone has
 * transitions, whether an instant or a window falls near a transition, and the halt reason and
 * time reported. It also checks that a reused analysis keeps only the latest result, and the
 * ranges of a transition gap along with window containment and overlap.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.state;

import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.DayLightSavingTimeHaltReason;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.DayLightSavingTimeAnalysis;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.DayLightSavingTimeGap;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.LocalDateTimeWindow;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DayLightSavingTimeAssistantTest {

  private static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
  // One hour of shift, plus fifteen minutes, plus one minute.
  private static final long INSTANT_HALT = 3_600_000L + 900_000L + 60_000L;

  /**
   * One assistant serves every test; each check gets either a fresh analysis or a reused one.
   */
  private final DayLightSavingTimeAssistant madrid = new DayLightSavingTimeAssistant(MADRID);

  @Test
  public void zoneObservesDst() {
    // Madrid changes its clocks and counts as critical; Tokyo has no transitions and does not.
    assertTrue(madrid.checkCriticalZone().isCriticalZone());
    assertFalse(new DayLightSavingTimeAssistant(ZoneId.of("Asia/Tokyo")).checkCriticalZone().isCriticalZone());
  }

  @Test
  public void instantInShiftedRangeOfPreviousOrNextTransition() {
    // The spring 2024 gap runs from 02:00 to 03:00 on March 31st; shifted, from 01:45 to 03:15.
    DayLightSavingTimeAnalysis past = madrid.checkCriticalInstant(LocalDateTime.of(2024, 3, 31, 3, 10));
    // 03:10 lies after the gap but before 03:15, where the shifted range ends, so it counts as
    // mining past the transition.
    assertTrue(past.isCriticalInstant());
    assertEquals(DayLightSavingTimeHaltReason.MINING_PAST_DST, past.getHaltReason());
    // The halt is 3,600,000 + 900,000 + 60,000 = 4,560,000 ms, which is 76 minutes.
    assertEquals(INSTANT_HALT, past.getHaltTime());

    // 01:50 lies inside the shifted range but before the gap starts at 02:00, so it counts as
    // mining ahead of the transition.
    DayLightSavingTimeAnalysis future = madrid.checkCriticalInstant(LocalDateTime.of(2024, 3, 31, 1, 50));
    assertEquals(DayLightSavingTimeHaltReason.MINING_FUTURE_DST, future.getHaltReason());
    assertEquals(INSTANT_HALT, future.getHaltTime());

    // Midsummer is far from any transition, so there is no reason and a zero halt.
    DayLightSavingTimeAnalysis summer = madrid.checkCriticalInstant(LocalDateTime.of(2024, 6, 15, 12, 0));
    assertFalse(summer.isCriticalInstant());
    assertNull(summer.getHaltReason());
    assertEquals(0L, summer.getHaltTime());

    // A reused analysis reports only the latest instant.
    DayLightSavingTimeAnalysis reused = madrid.checkCriticalInstant(past, LocalDateTime.of(2024, 6, 15, 12, 0));
    // Passing the earlier critical analysis back in clears its flag, reason and halt time.
    assertFalse(reused.isCriticalInstant());
    assertNull(reused.getHaltReason());
    assertEquals(0L, reused.getHaltTime());
  }

  @Test
  public void windowOverlappingTransition() {
    // The wrapper runs from one minute before the window to one minute past the shifted range.
    DayLightSavingTimeAnalysis overlapping = madrid.checkCriticalWindow(
        LocalDateTime.of(2024, 3, 31, 2, 30), LocalDateTime.of(2024, 3, 31, 1, 30));
    // The wrapper starts at 01:29, one minute before 01:30, the earlier of the two instants
    // passed.
    assertTrue(overlapping.isCriticalWindow());
    assertEquals(DayLightSavingTimeHaltReason.MINING_WINDOW_DST, overlapping.getHaltReason());
    assertEquals(LocalDateTime.of(2024, 3, 31, 1, 29), overlapping.getWrapperTimeWindow().getLeft());
    assertEquals(LocalDateTime.of(2024, 3, 31, 3, 16), overlapping.getWrapperTimeWindow().getRight());
    // The halt covers the whole wrapper: 01:29 to 03:16 is 1 h 47 min, which is 107 minutes.
    assertEquals(107 * 60_000L, overlapping.getHaltTime());

    // A June day touches no transition.
    DayLightSavingTimeAnalysis quiet = madrid.checkCriticalWindow(
        LocalDateTime.of(2024, 6, 1, 0, 0), LocalDateTime.of(2024, 6, 2, 0, 0));
    assertFalse(quiet.isCriticalWindow());
    assertEquals(0L, quiet.getHaltTime());

    // Reusing the overlapping analysis for the June window resets it to not critical with a zero
    // halt.
    DayLightSavingTimeAnalysis reused = madrid.checkCriticalWindow(overlapping,
        LocalDateTime.of(2024, 6, 1, 0, 0), LocalDateTime.of(2024, 6, 2, 0, 0));
    assertFalse(reused.isCriticalWindow());
    assertEquals(0L, reused.getHaltTime());
  }

  @Test
  public void gapAndWindowUnderneath() {
    // The autumn 2024 overlap goes from 03:00 back to 02:00; its official range still runs forward.
    DayLightSavingTimeGap autumn = new DayLightSavingTimeGap(
        MADRID.getRules().nextTransition(Instant.parse("2024-07-01T00:00:00Z")));
    // Although autumn clocks go back from 03:00 to 02:00, the official range is given left to
    // right, 02:00 then 03:00.
    assertEquals(LocalDateTime.of(2024, 10, 27, 2, 0), autumn.getOfficialRange().getLeft());
    assertEquals(LocalDateTime.of(2024, 10, 27, 3, 0), autumn.getOfficialRange().getRight());
    // The shifted range widens the official one by 15 minutes on each side.
    assertEquals(LocalDateTime.of(2024, 10, 27, 1, 45), autumn.getShiftedRange().getLeft());
    assertEquals(LocalDateTime.of(2024, 10, 27, 3, 15), autumn.getShiftedRange().getRight());

    // inner lies entirely within outer, and later is disjoint from both.
    LocalDateTimeWindow inner = new LocalDateTimeWindow(LocalDateTime.of(2024, 1, 1, 10, 0), LocalDateTime.of(2024, 1, 1, 11, 0));
    LocalDateTimeWindow outer = new LocalDateTimeWindow(LocalDateTime.of(2024, 1, 1, 9, 0), LocalDateTime.of(2024, 1, 1, 12, 0));
    LocalDateTimeWindow later = new LocalDateTimeWindow(LocalDateTime.of(2024, 1, 1, 13, 0), LocalDateTime.of(2024, 1, 1, 14, 0));
    // Per these assertions, containment counts as an overlap but not as an intersection.
    assertFalse(inner.intersects(outer));
    assertTrue(inner.overlaps(outer));
    assertFalse(inner.overlaps(later));
    // A window whose bounds are swapped is reported as inconsistent.
    assertFalse(new LocalDateTimeWindow(later.getRight(), later.getLeft()).consistent());
  }
}
