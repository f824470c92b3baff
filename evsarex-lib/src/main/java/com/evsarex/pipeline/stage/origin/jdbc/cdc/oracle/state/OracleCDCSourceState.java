/*
 * Keeps the live state and metrics of an Oracle change-capture origin: time zones, the current
 * mining window, positions of the last and current operation, processed/accepted/discarded
 * counters, buffer sizes and a cached list of redo logs. Callers drive it through event hooks: the
 * constructor runs initialize, onInitWindow starts each iteration, onNewRecordProcessed and
 * onNewOperation run per record, onEndOperation records the committed position, onSizesUpdate
 * refreshes buffer figures, and updateRedologList syncs the log cache. Most fields are atomics
 * whose getters hand out the holder itself, so callers read and write them directly. Each field
 * updates atomically on its own, but no method changes several fields as one unit.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.state;

import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.LogListManager;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.LogMinerRecord;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.RedoLog;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCSourceMiningState;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.joda.time.Period;

public class OracleCDCSourceState {

  /**
   * Groups thousands with commas using English symbols, so output does not depend on the default
   * locale; 1234567 formats as "1,234,567".
   */
  public static final DecimalFormat numericMetricsFormat = new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.ENGLISH));
  /**
   * Month is not zero-padded while day, hour, minute and second are, and milliseconds follow a
   * comma.
   */
  public static final DateTimeFormatter timeMetricsFormat = DateTimeFormatter.ofPattern("yyyy-M-dd HH:mm:ss,SSS", Locale.ENGLISH);

  public static final String NOT_NECESSARY = "Not necessary";
  public static final String REQUIRED = "Required";
  /**
   * Divisor of 1,048,576 used by onSizesUpdate to turn the memory figure into megabytes.
   */
  public static final BigDecimal TO_MB = BigDecimal.valueOf(1024 * 1024);

  /**
   * Set from the JVM default zone by initialize; databaseZoneId comes from the caller and drives
   * every delay calculation.
   */
  private ZoneId serverZoneId;
  private ZoneId databaseZoneId;
  /**
   * These two text labels are only set through their setters; no method here derives them from the
   * zone ids.
   */
  private String serverTimeZone;
  private String databaseTimeZone;
  private boolean monitorBufferSize;

  /**
   * Stays null until a caller sets it.
   */
  private LocalDateTime lastSnapshot = null;

  /**
   * Zone details that no method here writes; callers fill them through the returned holders.
   */
  private final AtomicReference<ZoneId> zoneId = new AtomicReference<>(null);
  private final AtomicReference<TimeZone> timeZone = new AtomicReference<>(null);
  private final AtomicReference<String> rulesVersion = new AtomicReference<>(null);
  private final AtomicBoolean honorsDST = new AtomicBoolean(false);

  /**
   * Set to ACTIVE by initialize; the pause time beside it is only changed by callers.
   */
  private final AtomicReference<OracleCDCSourceMiningState> windowMiningState = new AtomicReference<>(null);
  private final AtomicLong windowRemainingPauseTime = new AtomicLong(0);
  /**
   * Window fields are overwritten together by onInitWindow at the start of each iteration.
   */
  private final AtomicReference<LocalDateTime> windowStartTime = new AtomicReference<>(null);
  private final AtomicReference<LocalDateTime> windowEndTime = new AtomicReference<>(null);
  private final AtomicLong windowStartSCN = new AtomicLong(0);
  private final AtomicLong windowStartSequence = new AtomicLong(0);
  private final AtomicBoolean windowCurrent = new AtomicBoolean(false);

  /**
   * onEndOperation does not touch the time; only callers writing through the holder set it.
   */
  private final AtomicReference<LocalDateTime> lastOperationTime = new AtomicReference<>(null);
  private final AtomicLong lastOperationSCN = new AtomicLong(0);
  private final AtomicLong lastOperationSequence = new AtomicLong(0);
  /**
   * Starts as an empty string, unlike currentOperationTransaction, which starts null.
   */
  private final AtomicReference<String> lastOperationTransaction = new AtomicReference<>("");

  /**
   * Filled by onNewOperation, except the archiving flag, which callers set directly.
   */
  private final AtomicReference<LocalDateTime> currentOperationTime = new AtomicReference<>(null);
  private final AtomicLong currentOperationSCN = new AtomicLong(0);
  private final AtomicLong currentOperationSequence = new AtomicLong(0);
  private final AtomicReference<String> currentOperationTransaction = new AtomicReference<>();
  private final AtomicReference<String> currentOperationArchivingNecessary = new AtomicReference<>();

  /**
   * recordsProcessed is bumped by onNewRecordProcessed and operationsProcessed by onNewOperation;
   * the other counters only change through their holders.
   */
  private final AtomicLong recordsProcessed = new AtomicLong(0);
  private final AtomicLong operationsProcessed = new AtomicLong(0);
  private final AtomicLong transactionsProcessed = new AtomicLong(0);
  private final AtomicLong operationsAnalyzedDDL = new AtomicLong(0);
  private final AtomicLong operationsAnalyzedDML = new AtomicLong(0);
  private final AtomicLong operationsAnalyzedTC = new AtomicLong(0);
  private final AtomicLong transactionsAnalyzed = new AtomicLong(0);
  private final AtomicLong operationsAcceptedDDL = new AtomicLong(0);
  private final AtomicLong operationsAcceptedDML = new AtomicLong(0);
  private final AtomicLong operationsAcceptedTC = new AtomicLong(0);
  private final AtomicLong transactionsAccepted = new AtomicLong(0);
  private final AtomicLong operationsDiscardedFilter = new AtomicLong(0);
  private final AtomicLong operationsDiscardedAncient = new AtomicLong(0);
  private final AtomicLong operationsDiscardedDuplicate = new AtomicLong(0);
  private final AtomicLong operationsDiscardedRollback = new AtomicLong(0);
  private final AtomicLong operationsDiscardedObsolete = new AtomicLong(0);
  private final AtomicLong operationsDiscardedOverlapping = new AtomicLong(0);
  private final AtomicLong operationsDiscardedExpired = new AtomicLong(0);
  private final AtomicLong transactionsDiscardedExpired = new AtomicLong(0);
  /**
   * Overwritten, not accumulated, by onSizesUpdate; operationsMemory holds whole megabytes.
   */
  private final AtomicLong transactionsInMemory = new AtomicLong(0);
  private final AtomicLong operationsInMemory = new AtomicLong(0);
  private final AtomicLong operationsMemory = new AtomicLong(0);

  private final AtomicLong processIteration = new AtomicLong(0);
  /**
   * Starts at construction time so it has a value before the first window, then onInitWindow
   * resets it each iteration.
   */
  private final AtomicReference<LocalDateTime> processIterationStart = new AtomicReference<>(LocalDateTime.now());
  private final AtomicReference<LocalDateTime> bufferFlushStart = new AtomicReference<>(null);

  /**
   * Seconds between the database's current time and the last processed record's time, set by
   * onNewRecordProcessed.
   */
  private final AtomicLong processDelay = new AtomicLong(0);

  /**
   * The reference never changes; updateRedologList clears and refills this same list, so anyone
   * holding it sees the new contents.
   */
  private final AtomicReference<List<RedoLog>> redologArchiveList = new AtomicReference<>(new ArrayList<>());
  private final AtomicReference<LocalDateTime> redologArchiveListStart = new AtomicReference<>(null);

  public OracleCDCSourceState(ZoneId databaseZoneId, boolean monitorBufferSize) {
    initialize(databaseZoneId, monitorBufferSize);
  }

  /**
   * Sets the mining state to ACTIVE and refreshes the zones and buffer flag; counters, window and
   * operation fields keep their values, so calling it again resets only these.
   */
  public void initialize(ZoneId databaseZoneId, boolean monitorBufferSize) {
    getWindowMiningState().set(OracleCDCSourceMiningState.ACTIVE);
    setDatabaseZoneId(databaseZoneId);
    setServerZoneId(ZoneId.systemDefault());
    setMonitorBufferSize(monitorBufferSize);
  }

  /**
   * Counts one more iteration, stamps its start with the local clock, and stores the window bounds
   * and starting position. A null commit SCN is stored as 0; a non-null one goes through
   * BigDecimal.longValue, which drops any fraction.
   */
  public void onInitWindow(LocalDateTime startTime, LocalDateTime endTime, BigDecimal lastCommitSCN, int sequenceNumber, boolean sessionWindowInCurrent) {
    getProcessIteration().incrementAndGet();
    getProcessIterationStart().set(LocalDateTime.now());
    getWindowStartTime().set(startTime);
    getWindowEndTime().set(endTime);
    getWindowStartSCN().set(lastCommitSCN == null ? 0 : lastCommitSCN.longValue());
    getWindowStartSequence().set(sequenceNumber);
    getWindowCurrent().set(sessionWindowInCurrent);
  }

  /**
   * The delay is computed from the record's time before the counter moves, so processDelay always
   * reflects the latest record counted.
   */
  public void onNewRecordProcessed(LogMinerRecord logMnrRecord) {
    getProcessDelay().set(getDelay(logMnrRecord.getLocalDateTime()));
    getRecordsProcessed().incrementAndGet();
  }

  public void onNewOperation(LogMinerRecord logMnrRecord) {
    getOperationsProcessed().incrementAndGet();
    getCurrentOperationTime().set(logMnrRecord.getLocalDateTime());
    // A record without an SCN is stored as 0, the same convention as the window and last-operation
    // SCNs.
    getCurrentOperationSCN().set(logMnrRecord.getScn() == null ? 0 : logMnrRecord.getScn().longValue());
    getCurrentOperationSequence().set(logMnrRecord.getSequence());
    getCurrentOperationTransaction().set(logMnrRecord.getXID());
  }

  /**
   * Only the SCN, sequence and transaction id are kept; a null SCN becomes 0.
   */
  public void onEndOperation(BigDecimal lastCommitSCN, int sequenceNumber, String lastTxnId)  {
      getLastOperationSCN().set(lastCommitSCN == null ? 0 : lastCommitSCN.longValue());
      getLastOperationSequence().set(sequenceNumber);
      getLastOperationTransaction().set(lastTxnId);
  }

  /**
   * Sizes replace the previous values. Dividing by 2^20 always gives a terminating decimal, so the
   * exact BigDecimal.divide does not throw; longValue then truncates, e.g. 1,572,864 becomes 1.5
   * and is stored as 1.
   */
  public void onSizesUpdate(long bufferedRecordsSize, long totRecs, BigDecimal memory){
    getTransactionsInMemory().set(bufferedRecordsSize);
    getOperationsInMemory().set(totRecs);
    getOperationsMemory().set(memory.divide(TO_MB).longValue());
  }

  /**
   * Reads "now" in the database zone and converts both times to epoch seconds in that same zone,
   * so the gap is in seconds. A record 90 seconds older than the database clock gives 90; a record
   * stamped ahead of it gives a negative value.
   */
  private long getDelay(LocalDateTime lastEndTime) {
    LocalDateTime dbTime = LocalDateTime.now(databaseZoneId);
    return localDateTimeToEpoch(dbTime) - localDateTimeToEpoch(lastEndTime);
  }

  /**
   * Interprets the wall-clock value as a time in the database zone; the server zone plays no part.
   */
  private long localDateTimeToEpoch(LocalDateTime date) {
    return date.atZone(databaseZoneId).toEpochSecond();
  }

  /**
   * Returns true when the cache changed (cleared or replaced) and false when the bag holds the
   * same paths. An empty bag clears both the list and its start time.
   */
  public boolean updateRedologList(LogListManager bag, LocalDateTime redologListStart) {
    if (bag.isEmpty()) {
      getRedologArchiveList().get().clear();
      getRedologArchiveListStart().set(null);
      return true;
    }

    List<String> cachedRedologList = getRedologArchiveList().get().stream().map(r -> r.getPath()).collect(Collectors.toList());
    List<String> currentRedologList = bag.toListOfPaths();

    // Compares paths as multisets, ignoring order: cached [a, b] against current [b, a] counts as
    // equal. The start time is then set only if it was still null, so an existing start is kept.
    if (CollectionUtils.isEqualCollection(cachedRedologList, currentRedologList)) {
      if (getRedologArchiveListStart().get() == null)
        getRedologArchiveListStart().set(redologListStart);
      return false;
    }

    getRedologArchiveList().get().clear();

    // Each log is copied through the RedoLog copy constructor, so the cache holds its own objects
    // rather than the bag's.
    for (RedoLog redolog: bag)
      getRedologArchiveList().get().add(new RedoLog(redolog));

    getRedologArchiveListStart().set(redologListStart);

    return true;
  }

  /**
   * Offset is taken at the current instant, so the label follows daylight-saving changes. A zero
   * offset whose id is "Z" is rewritten to "+00:00", followed by the zone's short name in the
   * default locale.
   */
  public static String getLabelForTimeZoneId(ZoneId zoneId) {
    ZoneOffset zoneOffset = LocalDateTime.now().atZone(zoneId).getOffset();
    return  zoneOffset.getId().replaceAll("Z", "+00:00") + " " + zoneId.getDisplayName(TextStyle.SHORT, Locale.getDefault());
  }

  /**
   * Joins the non-zero fields from years down to seconds; weeks and milliseconds are not read. One
   * day, two hours, zero minutes and five seconds gives "1 day 2 hours 5 seconds"; an all-zero
   * period gives "-".
   */
  public static String getElapsedLabel(Period period) {
    String label = "";
    label = addElapsedLabel(label, period.getYears(), "year");
    label = addElapsedLabel(label, period.getMonths(), "month");
    label = addElapsedLabel(label, period.getDays(), "day");
    label = addElapsedLabel(label, period.getHours(), "hour");
    label = addElapsedLabel(label, period.getMinutes(), "minute");
    label = addElapsedLabel(label, period.getSeconds(), "second");
    label = label.trim();
    if (label.isEmpty())
      label = "-";
    return label;
  }

  /**
   * Adds a space only when the label already has text and this unit is shown, and a plural "s"
   * when the count exceeds 1. From an empty label, 2 and "hour" give "2 hours"; a later 0 for
   * minutes leaves it unchanged.
   */
  private static String addElapsedLabel(String label, int elapsed, String unit) {
    label = label +
        ((label.isEmpty() || elapsed == 0) ? "" : " ") +
        ((elapsed != 0) ? elapsed + " " + unit : "") +
        ((elapsed > 1) ? "s" : "");
    return label;
  }

  public LocalDateTime getLastSnapshot() {
    return lastSnapshot;
  }

  public void setLastSnapshot(LocalDateTime lastSnapshot) {
    this.lastSnapshot = lastSnapshot;
  }

  public ZoneId getServerZoneId() {
    return serverZoneId;
  }

  public void setServerZoneId(ZoneId serverZoneId) {
    this.serverZoneId = serverZoneId;
  }

  public ZoneId getDatabaseZoneId() {
    return databaseZoneId;
  }

  public void setDatabaseZoneId(ZoneId databaseZoneId) {
    this.databaseZoneId = databaseZoneId;
  }

  public String getServerTimeZone() {
    return serverTimeZone;
  }

  public void setServerTimeZone(String serverTimeZone) {
    this.serverTimeZone = serverTimeZone;
  }

  public String getDatabaseTimeZone() {
    return databaseTimeZone;
  }

  public void setDatabaseTimeZone(String databaseTimeZone) {
    this.databaseTimeZone = databaseTimeZone;
  }

  public boolean isMonitorBufferSize() {
    return monitorBufferSize;
  }

  public void setMonitorBufferSize(boolean monitorBufferSize) {
    this.monitorBufferSize = monitorBufferSize;
  }

  /**
   * Getters from here on return the live atomic holders, not copies, so writes through them change
   * this state directly.
   */
  public AtomicReference<ZoneId> getZoneId() {
    return zoneId;
  }

  public AtomicReference<TimeZone> getTimeZone() {
    return timeZone;
  }

  public AtomicReference<String> getRulesVersion() {
    return rulesVersion;
  }

  public AtomicBoolean getHonorsDST() {
    return honorsDST;
  }

  /**
   * Holds ACTIVE after initialize; other states only arrive through this holder.
   */
  public AtomicReference<OracleCDCSourceMiningState> getWindowMiningState() {
    return windowMiningState;
  }

  public AtomicLong getWindowRemainingPauseTime() {
    return windowRemainingPauseTime;
  }

  public AtomicReference<LocalDateTime> getWindowStartTime() {
    return windowStartTime;
  }

  public AtomicReference<LocalDateTime> getWindowEndTime() {
    return windowEndTime;
  }

  public AtomicLong getWindowStartSCN() {
    return windowStartSCN;
  }

  public AtomicLong getWindowStartSequence() {
    return windowStartSequence;
  }

  public AtomicBoolean getWindowCurrent() {
    return windowCurrent;
  }

  public AtomicReference<LocalDateTime> getLastOperationTime() {
    return lastOperationTime;
  }

  public AtomicLong getLastOperationSCN() {
    return lastOperationSCN;
  }

  public AtomicLong getLastOperationSequence() {
    return lastOperationSequence;
  }

  public AtomicReference<String> getLastOperationTransaction() {
    return lastOperationTransaction;
  }

  public AtomicReference<LocalDateTime> getCurrentOperationTime() {
    return currentOperationTime;
  }

  public AtomicLong getCurrentOperationSCN() {
    return currentOperationSCN;
  }

  public AtomicLong getCurrentOperationSequence() {
    return currentOperationSequence;
  }

  public AtomicReference<String> getCurrentOperationTransaction() {
    return currentOperationTransaction;
  }

  public AtomicReference<String> getCurrentOperationArchivingNecessary() {
    return currentOperationArchivingNecessary;
  }

  /**
   * Only recordsProcessed and operationsProcessed are advanced inside this class; the remaining
   * counters rely on callers.
   */
  public AtomicLong getRecordsProcessed() {
    return recordsProcessed;
  }

  public AtomicLong getOperationsProcessed() {
    return operationsProcessed;
  }

  public AtomicLong getTransactionsProcessed() {
    return transactionsProcessed;
  }

  public AtomicLong getOperationsAnalyzedDDL() {
    return operationsAnalyzedDDL;
  }

  public AtomicLong getOperationsAnalyzedDML() {
    return operationsAnalyzedDML;
  }

  public AtomicLong getOperationsAnalyzedTC() {
    return operationsAnalyzedTC;
  }

  public AtomicLong getTransactionsAnalyzed() {
    return transactionsAnalyzed;
  }

  public AtomicLong getOperationsAcceptedDDL() {
    return operationsAcceptedDDL;
  }

  public AtomicLong getOperationsAcceptedDML() {
    return operationsAcceptedDML;
  }

  public AtomicLong getOperationsAcceptedTC() {
    return operationsAcceptedTC;
  }

  public AtomicLong getTransactionsAccepted() {
    return transactionsAccepted;
  }

  public AtomicLong getOperationsDiscardedFilter() {
    return operationsDiscardedFilter;
  }

  public AtomicLong getOperationsDiscardedAncient() {
    return operationsDiscardedAncient;
  }

  public AtomicLong getOperationsDiscardedDuplicate() {
    return operationsDiscardedDuplicate;
  }

  public AtomicLong getOperationsDiscardedRollback() {
    return operationsDiscardedRollback;
  }

  public AtomicLong getOperationsDiscardedObsolete() {
    return operationsDiscardedObsolete;
  }

  public AtomicLong getOperationsDiscardedOverlapping() {
    return operationsDiscardedOverlapping;
  }

  public AtomicLong getOperationsDiscardedExpired() {
    return operationsDiscardedExpired;
  }

  public AtomicLong getTransactionsDiscardedExpired() {
    return transactionsDiscardedExpired;
  }

  public AtomicLong getTransactionsInMemory() {
    return transactionsInMemory;
  }

  public AtomicLong getOperationsInMemory() {
    return operationsInMemory;
  }

  public AtomicLong getOperationsMemory() {
    return operationsMemory;
  }

  /**
   * Counts calls to onInitWindow, one per mining iteration.
   */
  public AtomicLong getProcessIteration() {
    return processIteration;
  }

  public AtomicReference<LocalDateTime> getProcessIterationStart() {
    return processIterationStart;
  }

  public AtomicReference<LocalDateTime> getBufferFlushStart() {
    return bufferFlushStart;
  }

  public AtomicLong getProcessDelay() {
    return processDelay;
  }

  /**
   * Same list instance that updateRedologList clears and refills in place.
   */
  public AtomicReference<List<RedoLog>> getRedologArchiveList() {
    return redologArchiveList;
  }

  /**
   * Null while the cache is empty; set when the log list is replaced, or when it is found
   * unchanged and no start was recorded yet.
   */
  public AtomicReference<LocalDateTime> getRedologArchiveListStart() {
    return redologArchiveListStart;
  }

}
