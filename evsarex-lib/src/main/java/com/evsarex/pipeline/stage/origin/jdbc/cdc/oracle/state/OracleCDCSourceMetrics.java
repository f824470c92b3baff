/*
 * Builds ten dashboard gauges, each a map from caption to display value, on the stage context and
 * refreshes them from the shared OracleCDCSourceState. The constructor sets the server and
 * database time zone labels in the state and then creates every gauge. Each populateGauges call
 * first copies the LogMiner session's redo log list into the state, passing nulls when there is no
 * session, then asks publishGauges whether the last snapshot is old enough. If it is, every map is
 * rewritten and a new snapshot time is stamped. A redo log reset seen by a throttled call is held
 * in one field until a later call publishes.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.state;

import com.codahale.metrics.Gauge;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.LogMinerSession;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCSourceMetricsCaption;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCSourceMetricsComparator;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCSourceMetricsTitle;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.RedoLog;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCSourceMiningState;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Oracle CDC Source metric gauges and publication.
 */
public class OracleCDCSourceMetrics {
	
	/**
	 * Logger instance 
	 */
	private static final Logger LOG = LoggerFactory.getLogger(OracleCDCSourceMetrics.class);

	/**
	 * Minimum interval in milliseconds between gauge publications
	 */
	public static final long snapshotInterval = 0L;

	/**
	 * Gauge for the current mining window
	 */
	private Gauge<Map<String, Object>> currentWindowGauge;
	
	/**
	 * Gauge for the current event / operation being processed
	 */
	private Gauge<Map<String, Object>> currentOperationGauge;
	
	/**
	 * Gauge for the last accepted operation
	 */
	private Gauge<Map<String, Object>> lastAcceptedOperationGauge;
	
	/**
	 * Gauge for the processed input counters
	 */
	private Gauge<Map<String, Object>> processedInputGauge;
	
	/**
	 * Gauge for the analyzed operation counters
	 */
	private Gauge<Map<String, Object>> analyzedCountersGauge;
	
	/**
	 * Gauge for the accepted operation counters
	 */
	private Gauge<Map<String, Object>> acceptedCountersGauge;
	
	/**
	 * Gauge for the discarded operation counters
	 */
	private Gauge<Map<String, Object>> discardedCountersGauge;
	
	/**
	 * Gauge for the in-memory counters
	 */
	private Gauge<Map<String, Object>> memoryCountersGauge;
	
	/**
	 * Gauge for the process iterations
	 */
	private Gauge<Map<String, Object>> iterationsGauge;
	
	/**
	 * Gauge for the redolog archive list being currently processed
	 */
	private Gauge<Map<String, Object>> redologsGauge;

	/**
	 * A redo log list reset seen by a call that did not publish, kept for the next one that does
	 */
	private boolean pendingArchiveLogsReset = false;

	
	/**
	* Public constructor
	* @param context SDC context
	* @param state OracleCDC state
	*/
	public OracleCDCSourceMetrics(Stage.Context context, OracleCDCSourceState state) {
		
		// All gauges are created here, once per instance; populateGauges dereferences every gauge
		// field without checks, so it must only run on a constructed object. The state's time zone
		// labels are also set in this call, before any refresh reads them.
		initializeGauges(context, state);
		
	}

	/**
	* Initialize the gauges
	* @param context SDC context
	* @param state OracleCDC state
	*/
	private void initializeGauges(Stage.Context context, OracleCDCSourceState state) {

		// Update the measurement time zone label if needed
		state.setServerTimeZone(OracleCDCSourceState.getLabelForTimeZoneId(state.getServerZoneId()));

		// Update the measurement time zone label if needed
		state.setDatabaseTimeZone(OracleCDCSourceState.getLabelForTimeZoneId(state.getDatabaseZoneId()));

		// Use predefined titles, comparators and formats
		setCurrentWindowGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.CURRENT_WINDOW_TITLE.getName(),
				OracleCDCSourceMetricsComparator.CURRENT_WINDOW_TITLE.getComparator()));
		
		// Each gauge takes its name from OracleCDCSourceMetricsTitle and its comparator from the
		// OracleCDCSourceMetricsComparator constant with the same name, so adding a gauge needs a
		// matching constant in both enums and a field here.
		setCurrentOperationGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.CURRENT_OPERATION_TITLE.getName(),
				OracleCDCSourceMetricsComparator.CURRENT_OPERATION_TITLE.getComparator()));
		
		setLastAcceptedOperationGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.LAST_ACCEPTED_OPERATION_TITLE.getName(),
				OracleCDCSourceMetricsComparator.LAST_ACCEPTED_OPERATION_TITLE.getComparator()));
		
		setProcessedInputGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.PROCESSED_INPUT_TITLE.getName(),
				OracleCDCSourceMetricsComparator.PROCESSED_INPUT_TITLE.getComparator()));
		
		setAnalyzedCountersGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.ANALYZED_OPERATIONS_TITLE.getName(),
				OracleCDCSourceMetricsComparator.ANALYZED_OPERATIONS_TITLE.getComparator()));
		
		setAcceptedCountersGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.ACCEPTED_OPERATIONS_TITLE.getName(),
				OracleCDCSourceMetricsComparator.ACCEPTED_OPERATIONS_TITLE.getComparator()));
		
		setDiscardedCountersGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.DISCARDED_OPERATIONS_TITLE.getName(),
				OracleCDCSourceMetricsComparator.DISCARDED_OPERATIONS_TITLE.getComparator()));
		
		setMemoryCountersGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.MEMORY_COUNTERS_TITLE.getName(),
				OracleCDCSourceMetricsComparator.MEMORY_COUNTERS_TITLE.getComparator()));
		
		setIterationsGauge(context.createGauge(
				OracleCDCSourceMetricsTitle.ITERATIONS_TITLE.getName(),
				OracleCDCSourceMetricsComparator.ITERATIONS_TITLE.getComparator()));
		
		// Assigned directly rather than through a setter; the redo log gauge has no getter, so
		// only populateGauges touches its map.
		redologsGauge = context.createGauge(
				OracleCDCSourceMetricsTitle.REDOLOGS_TITLE.getName(),
				OracleCDCSourceMetricsComparator.REDOLOGS_TITLE.getComparator());
		
	}

	/**
	* Determine if the current gauges need publication
	* @param state OracleCDC state
	* @return boolean
	*/
	public boolean publishGauges(OracleCDCSourceState state) {

		// True when the state has no last snapshot yet, or when the whole-second epoch difference
		// between now and that snapshot, both read in the system default zone, exceeds
		// snapshotInterval / 1000. With snapshotInterval at 0 the threshold is 0 seconds: a
		// snapshot at 10:00:00.900 allows a refresh at 10:00:01.100, but one at 10:00:00.100
		// blocks a call at 10:00:00.900. The integer division truncates, so 1500 ms would give a
		// threshold of 1 and need a difference of 2 seconds.
		boolean newSnapshot = false;
		
		// If it's been longer than snapshotInterval milliseconds refresh the gauges
		if(state.getLastSnapshot() == null || 
			((LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond() -
			state.getLastSnapshot().atZone(ZoneId.systemDefault()).toEpochSecond()) > snapshotInterval / 1000)) {
			newSnapshot = true;
		}

		return newSnapshot;
	}

	/**
	* Populates the gauge contents
	* @param context SDC context
	* @param session LogMiner session
	* @param state OracleCDC state
	*/
	public void populateGauges(Stage.Context context, LogMinerSession session, OracleCDCSourceState state) {
		
		// Update archive log list info
		boolean resetArchiveLogs = state.updateRedologList(
				session == null ? null : session.getCurrentLogList(),
				session == null ? null : session.getCurrentLogList().getCurrentLogListLastUpdate()) || pendingArchiveLogsReset;
		
		// If the periodic refresh timer is still warm don't bother refreshing
		if(!publishGauges(state)) {
			// The redo log list in the state is updated on every call, before this throttle check.
			// The reset flag from a skipped call is kept, and the gauge is cleared on the next call
			// that publishes.
			pendingArchiveLogsReset = resetArchiveLogs;
			// Returning here leaves every gauge map as it was last published, even if the state
			// values behind it have changed since.
			return;
		}
		// From here on the refresh runs, and resetArchiveLogs already includes any carried reset,
		// so the flag goes back to false. The time zone line built next joins zone id, raw offset
		// hours, DST savings hours, whether DST is used and the rules version with ' / ', with '?'
		// for any missing part; offsets are milliseconds reduced by integer division, so -28800000
		// gives -8 and 19800000 gives 5, dropping the half hour.
		pendingArchiveLogsReset = false;

		// Improved time zone display
		StringJoiner timeZoneDisplay = new StringJoiner(" / ");
		// Zone id label e.g. "America/Los_Angeles" or "?"
		timeZoneDisplay.add(state.getZoneId().get() != null ? state.getZoneId().get().toString() : "?");
		// Zone offset e.g. "-8h" or "?"
		timeZoneDisplay.add(state.getTimeZone().get() != null ? OracleCDCSourceState.numericMetricsFormat.format(state.getTimeZone().get().getRawOffset() / 1000 / 3600) + "h" : "?");
		// Zone daylight savings time offset e.g. "+0h" or "+1h" or "?"
		timeZoneDisplay.add(state.getTimeZone().get() != null ? OracleCDCSourceState.numericMetricsFormat.format(state.getTimeZone().get().getDSTSavings() / 1000 / 3600) + "h" : "?");
		// Is this a daylight savings time zone e.g. "true" or "false" or "?"
		timeZoneDisplay.add(state.getTimeZone().get() != null ? Boolean.toString(state.getTimeZone().get().useDaylightTime()) : "?");
		// Time zone rules version or "?"
		timeZoneDisplay.add(state.getRulesVersion().get() != null ? state.getRulesVersion().get().toString() : "?");

		// Current window gauge
		currentWindowGauge.getValue().put(OracleCDCSourceMetricsCaption.WINDOW_TIME_ZONE.getName(),
				timeZoneDisplay.toString());
		// Shows '-' until a window start time exists. After that the mining state is read without
		// a null check: ACTIVE shows its caption as is, and any other state uses its caption as a
		// format pattern filled with the formatted remaining pause time.
		currentWindowGauge.getValue().put(OracleCDCSourceMetricsCaption.WINDOW_MINING_STATE.getName(),
				state.getWindowStartTime().get() != null ?
						(state.getWindowMiningState().get().equals(OracleCDCSourceMiningState.ACTIVE) ?
						state.getWindowMiningState().get().getCaption() :
							String.format(state.getWindowMiningState().get().getCaption(),
									OracleCDCSourceState.numericMetricsFormat.format(state.getWindowRemainingPauseTime()))) : "-");
		// Window and operation times carry the database time zone label set in the constructor,
		// separated from the time by two spaces.
		currentWindowGauge.getValue().put(OracleCDCSourceMetricsCaption.WINDOW_START_TIME.getName(),
				state.getWindowStartTime().get() != null ? 
				OracleCDCSourceState.timeMetricsFormat.format(state.getWindowStartTime().get()) + "  " + state.getDatabaseTimeZone() : "-");
		currentWindowGauge.getValue().put(OracleCDCSourceMetricsCaption.WINDOW_END_TIME.getName(),
				state.getWindowEndTime().get() != null ? 
				OracleCDCSourceState.timeMetricsFormat.format(state.getWindowEndTime().get()) + "  " + state.getDatabaseTimeZone() : "-");
		// SCN values go into the map unformatted, unlike the counters, with '-' when absent.
		currentWindowGauge.getValue().put(OracleCDCSourceMetricsCaption.WINDOW_START_SCN.getName(),
				state.getWindowStartSCN() != null ? state.getWindowStartSCN() : "-");
		// Sequence numbers have no '-' fallback and always pass through the numeric format.
		currentWindowGauge.getValue().put(OracleCDCSourceMetricsCaption.WINDOW_START_SEQUENCE.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getWindowStartSequence()));
		// The window-current flag is shown as 'Yes' or 'No'.
		currentWindowGauge.getValue().put(OracleCDCSourceMetricsCaption.WINDOW_CURRENT.getName(),
				state.getWindowCurrent().get() ? "Yes" : "No");

		// Current operation gauge
		currentOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.CURRENT_OPERATION_TIME.getName(),
				state.getCurrentOperationTime().get() != null ? 
				OracleCDCSourceState.timeMetricsFormat.format(state.getCurrentOperationTime().get()) + "  " + state.getDatabaseTimeZone() : "-");
		// The current operation's SCN and transaction fall back to '-', the same as the last
		// accepted operation entries below.
		currentOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.CURRENT_OPERATION_SCN.getName(),
				state.getCurrentOperationSCN() != null ? state.getCurrentOperationSCN() : "-");
		currentOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.CURRENT_OPERATION_SEQUENCE.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getCurrentOperationSequence()));
		currentOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.CURRENT_OPERATION_TRANSACTION.getName(),
				state.getCurrentOperationTransaction() != null ? state.getCurrentOperationTransaction() : "-");
		// A missing archiving note reads 'Not necessary' rather than '-'.
		currentOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.CURRENT_OPERATION_ARCHIVING_NECESSARY.getName(),
				state.getCurrentOperationArchivingNecessary() != null ? state.getCurrentOperationArchivingNecessary() : "Not necessary");

		// Last accepted operation gauge
		lastAcceptedOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.LAST_OPERATION_TIME.getName(),
				state.getLastOperationTime().get() != null ? 
				OracleCDCSourceState.timeMetricsFormat.format(state.getLastOperationTime().get()) + "  " + state.getDatabaseTimeZone() : "-");
		lastAcceptedOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.LAST_OPERATION_SCN.getName(),
				state.getLastOperationSCN() != null ? state.getLastOperationSCN() : "-");
		lastAcceptedOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.LAST_OPERATION_SEQUENCE.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getLastOperationSequence()));
		lastAcceptedOperationGauge.getValue().put(OracleCDCSourceMetricsCaption.LAST_OPERATION_TRANSACTION.getName(),
				state.getLastOperationTransaction() != null ? state.getLastOperationTransaction() : "-");

		// Processed input gauge
		processedInputGauge.getValue().put(OracleCDCSourceMetricsCaption.TRANSACTIONS_PROCESSED.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getTransactionsProcessed()));
		// The counters in the following gauges all use the same numeric format and are written on
		// every published refresh, so each shows the state's value at snapshot time.
		processedInputGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_PROCESSED.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsProcessed()));
		processedInputGauge.getValue().put(OracleCDCSourceMetricsCaption.RECORDS_PROCESSED.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getRecordsProcessed()));

		// Analyzed operations gauge
		analyzedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_ANALYZED_DDL.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsAnalyzedDDL()));
		analyzedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_ANALYZED_DML.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsAnalyzedDML()));
		analyzedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_ANALYZED_TC.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsAnalyzedTC()));
		analyzedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.TRANSACTIONS_ANALYZED.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getTransactionsAnalyzed()));

		// Accepted operations gauge
		acceptedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_ACCEPTED_DDL.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsAcceptedDDL()));
		acceptedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_ACCEPTED_DML.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsAcceptedDML()));
		acceptedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_ACCEPTED_TC.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsAcceptedTC()));
		acceptedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.TRANSACTIONS_ACCEPTED.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getTransactionsAccepted()));

		// Discarded operations gauge
		discardedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_DISCARDED_FILTER.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsDiscardedFilter()));
		discardedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_DISCARDED_ANCIENT.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsDiscardedAncient()));
		discardedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_DISCARDED_DUPLICATE.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsDiscardedDuplicate()));
		discardedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_DISCARDED_ROLLBACK.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsDiscardedRollback()));
		discardedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_DISCARDED_OBSOLETE.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsDiscardedObsolete()));
		discardedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_DISCARDED_OVERLAPPING.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsDiscardedOverlapping()));
		// Expired discards combine operation and transaction counts in one entry, with the noun
		// singular only for exactly one: 12 operations in 1 transaction gives '12 (1
		// transaction)', and 0 gives '0 (0 transactions)'.
		discardedCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_DISCARDED_EXPIRED.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsDiscardedExpired()) + " (" +
						OracleCDCSourceState.numericMetricsFormat.format(state.getTransactionsDiscardedExpired()) +
						" transaction" + (state.getTransactionsDiscardedExpired().get() == 1L ? "" : "s") + ")");

		// Memory counters gauge
		memoryCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.TRANSACTIONS_IN_MEMORY.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getTransactionsInMemory()));
		memoryCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_IN_MEMORY.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsInMemory()));
		// The buffer memory entry is written only when buffer size monitoring is on; nothing
		// removes it when monitoring is off, so the map keeps whatever was last put there, if
		// anything.
		if(state.isMonitorBufferSize()) {
			memoryCountersGauge.getValue().put(OracleCDCSourceMetricsCaption.OPERATIONS_MEMORY.getName(),
					OracleCDCSourceState.numericMetricsFormat.format(state.getOperationsMemory()));
		}

		// Iterations gauge
		iterationsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_ITERATION.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getProcessIteration()));
		// Iteration start, like the redo log update time further down, is labelled with the server
		// time zone rather than the database one.
		iterationsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_ITERATION_START.getName(),
				state.getProcessIterationStart().get() != null ? 
				OracleCDCSourceState.timeMetricsFormat.format(state.getProcessIterationStart().get()) + "  " + state.getServerTimeZone() : "-");
		if(state.getProcessIterationStart().get() != null) {
			// Elapsed time treats the stored LocalDateTime as system default zone time and
			// measures up to now through a Joda Interval and Period, then lets the state turn the
			// Period into a label. Joda's Interval rejects an end before its start, so the stored
			// start must not lie in the future.
			Date startDate = Date.from(state.getProcessIterationStart().get().atZone(ZoneId.systemDefault()).toInstant());
			Date endDate = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
			Interval interval = new Interval(startDate.getTime(), endDate.getTime());
			Period period = interval.toPeriod();
			iterationsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_ITERATION_ELAPSED.getName(),
					OracleCDCSourceState.getElapsedLabel(period));
		}
		else {
			iterationsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_ITERATION_ELAPSED.getName(), "-");
		}
		// The flush status exists only while a buffer flush start is set and shows the time
		// elapsed since it, computed in the same way as the iteration elapsed time.
		if(state.getBufferFlushStart().get() != null) {
			Date startDate = Date.from(state.getBufferFlushStart().get().atZone(ZoneId.systemDefault()).toInstant());
			Date endDate = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
			Interval interval = new Interval(startDate.getTime(), endDate.getTime());
			Period period = interval.toPeriod();
			iterationsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_ITERATION_FLUSH_STATUS.getName(),
					OracleCDCSourceState.getElapsedLabel(period));
		}
		else {
			// Unlike the iteration elapsed entry, which falls back to '-', the flush status key is
			// removed altogether when no flush is running.
			iterationsGauge.getValue().remove(OracleCDCSourceMetricsCaption.PROCESS_ITERATION_FLUSH_STATUS.getName());
		}

		// Redologs gauge
		if(resetArchiveLogs) {
			// On a reset every numbered archive entry is dropped by matching the caption prefix,
			// together with the list's start time and elapsed keys, so a shorter new list leaves
			// no old positions behind. Without a reset only positions up to the new list's length
			// are overwritten.
			redologsGauge.getValue().entrySet().removeIf(entry -> entry.getKey().startsWith(OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVE.getName()));
			redologsGauge.getValue().remove(OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVES_START.getName());
			redologsGauge.getValue().remove(OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVES_ELAPSED.getName());
		}
		// The emptiness test reads the state's list, but the loop and the start time read the
		// session directly, so the session must be non-null whenever that list is non-empty.
		if(!state.getRedologArchiveList().get().isEmpty()) {
			// Positions are 1-based: three redo logs produce keys ending in ' # 1', ' # 2' and ' #
			// 3', each mapped to that log's path.
			int position = 1;
			for(RedoLog redolog : session.getCurrentLogList()) {
				redologsGauge.getValue().put(
						OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVE.getName() + " # " + position,
						redolog.getPath());
				++position;
			}
			// The start key depends on the list size: one log uses the singular archive start
			// caption, two or more use the plural one. The value is the session list's last update
			// time with the server zone label, or '-' when there is none.
			redologsGauge.getValue().put(
					state.getRedologArchiveList().get().size() > 1 ? 
							OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVES_START.getName() : 
							OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVE_START.getName(),
					session.getCurrentLogList().getCurrentLogListLastUpdate() != null ? 
							OracleCDCSourceState.timeMetricsFormat.format(session.getCurrentLogList().getCurrentLogListLastUpdate()) + "  " + state.getServerTimeZone() : "-");
			// Elapsed time since the state's list start is computed as for the iteration, or shown
			// as '-' when no start is recorded.
			if(state.getRedologArchiveListStart().get() != null) {
				Date startDate = Date.from(state.getRedologArchiveListStart().get().atZone(ZoneId.systemDefault()).toInstant());
				Date endDate = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
				Interval interval = new Interval(startDate.getTime(), endDate.getTime());
				Period period = interval.toPeriod();
				redologsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVES_ELAPSED.getName(),
						OracleCDCSourceState.getElapsedLabel(period));
			}
			else {
				redologsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_REDOLOG_ARCHIVES_ELAPSED.getName(), "-");
			}
		}
		
		// Process delay is written on every published refresh, whatever the redo log list holds.
		// The snapshot time set right after this is what publishGauges measures from on the next
		// call, so the throttle counts from the end of this refresh.
		redologsGauge.getValue().put(OracleCDCSourceMetricsCaption.PROCESS_DELAY.getName(),
				OracleCDCSourceState.numericMetricsFormat.format(state.getProcessDelay()));

		// Update the last snapshot time used for determining the interval snapshot refresh
		state.setLastSnapshot(LocalDateTime.now());
	}

	/**
	 * @return the currentWindowGauge
	 */
	public Gauge<Map<String, Object>> getCurrentWindowGauge() {
		// The getters hand out the gauge objects created in the constructor; their maps are the
		// ones populateGauges writes into.
		return currentWindowGauge;
	}

	/**
	 * @param currentWindowGauge the currentWindowGauge to set
	 */
	private void setCurrentWindowGauge(Gauge<Map<String, Object>> currentWindowGauge) {
		// The setters are private and are called only while the gauges are being created.
		this.currentWindowGauge = currentWindowGauge;
	}

	/**
	 * @return the currentOperationGauge
	 */
	public Gauge<Map<String, Object>> getCurrentOperationGauge() {
		return currentOperationGauge;
	}

	/**
	 * @param currentOperationGauge the currentOperationGauge to set
	 */
	private void setCurrentOperationGauge(Gauge<Map<String, Object>> currentOperationGauge) {
		this.currentOperationGauge = currentOperationGauge;
	}

	/**
	 * @return the lastAcceptedOperationGauge
	 */
	public Gauge<Map<String, Object>> getLastAcceptedOperationGauge() {
		return lastAcceptedOperationGauge;
	}

	/**
	 * @param lastAcceptedOperationGauge the lastAcceptedOperationGauge to set
	 */
	private void setLastAcceptedOperationGauge(Gauge<Map<String, Object>> lastAcceptedOperationGauge) {
		this.lastAcceptedOperationGauge = lastAcceptedOperationGauge;
	}

	/**
	 * @return the processedInputGauge
	 */
	public Gauge<Map<String, Object>> getProcessedInputGauge() {
		return processedInputGauge;
	}

	/**
	 * @param processedInputGauge the processedInputGauge to set
	 */
	private void setProcessedInputGauge(Gauge<Map<String, Object>> processedInputGauge) {
		this.processedInputGauge = processedInputGauge;
	}

	/**
	 * @return the analyzedCountersGauge
	 */
	public Gauge<Map<String, Object>> getAnalyzedCountersGauge() {
		return analyzedCountersGauge;
	}

	/**
	 * @param analyzedCountersGauge the analyzedCountersGauge to set
	 */
	private void setAnalyzedCountersGauge(Gauge<Map<String, Object>> analyzedCountersGauge) {
		this.analyzedCountersGauge = analyzedCountersGauge;
	}

	/**
	 * @return the acceptedCountersGauge
	 */
	public Gauge<Map<String, Object>> getAcceptedCountersGauge() {
		return acceptedCountersGauge;
	}

	/**
	 * @param acceptedCountersGauge the acceptedCountersGauge to set
	 */
	private void setAcceptedCountersGauge(Gauge<Map<String, Object>> acceptedCountersGauge) {
		this.acceptedCountersGauge = acceptedCountersGauge;
	}

	/**
	 * @return the discardedCountersGauge
	 */
	public Gauge<Map<String, Object>> getDiscardedCountersGauge() {
		return discardedCountersGauge;
	}

	/**
	 * @param discardedCountersGauge the discardedCountersGauge to set
	 */
	private void setDiscardedCountersGauge(Gauge<Map<String, Object>> discardedCountersGauge) {
		this.discardedCountersGauge = discardedCountersGauge;
	}

	/**
	 * @return the memoryCountersGauge
	 */
	public Gauge<Map<String, Object>> getMemoryCountersGauge() {
		return memoryCountersGauge;
	}

	/**
	 * @param memoryCountersGauge the memoryCountersGauge to set
	 */
	private void setMemoryCountersGauge(Gauge<Map<String, Object>> memoryCountersGauge) {
		this.memoryCountersGauge = memoryCountersGauge;
	}

	/**
	 * @return the iterationsGauge
	 */
	public Gauge<Map<String, Object>> getIterationsGauge() {
		return iterationsGauge;
	}

	/**
	 * @param iterationsGauge the iterationsGauge to set
	 */
	private void setIterationsGauge(Gauge<Map<String, Object>> iterationsGauge) {
		this.iterationsGauge = iterationsGauge;
	}
}
