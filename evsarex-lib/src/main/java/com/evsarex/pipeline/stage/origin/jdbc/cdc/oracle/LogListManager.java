/*
 * Keeps the current list of redo logs, in insertion order, together with the time the list last
 * changed, which add, clear and removal through its iterator refresh. The bound searches map a
 * time to one log's first or next time and SCN, using up to three fallback passes over the list.
 * The other methods project the list onto paths or distinct threads, or filter it by thread and
 * sequence.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle;

import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.RedoLogBound;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LogListManager {

    /**
     * Duplicates are allowed; contains and the stream filters compare with RedoLog.equals and
     * BigDecimal.equals.
     */
    private final List<RedoLog> currentLogList = new ArrayList<>();
    /**
     * Starts at the time of construction.
     */
    private LocalDateTime currentLogListLastUpdate = LocalDateTime.now();

    public LocalDateTime getCurrentLogListLastUpdate() {
        return currentLogListLastUpdate;
    }

    /**
     * The set drops duplicate paths, while toListOfPaths keeps them in list order.
     */
    public Set<String> toSetOfPaths() {
        return currentLogList.stream().map(RedoLog::getPath).collect(Collectors.toSet());
    }

    public List<String> toListOfPaths() {
        return currentLogList.stream().map(RedoLog::getPath).collect(Collectors.toList());
    }

    /**
     * Each later pass runs only if the earlier ones found nothing: first logs whose span contains
     * start, giving their first time and SCN, then logs after start, giving their next time and
     * SCN, then logs before start, giving their first time and SCN.
     */
    public RedoLogBound findClosestLowerBound(LocalDateTime start) {
        RedoLogBound redoLogBound = new RedoLogBound();
        for (RedoLog redoLog : currentLogList) {
            if (redoLog.timeWithin(start)) {
                // The first matching log is always taken; a later one replaces it only when the
                // current bound's redologStartsAfter test on it returns true.
                if (redoLogBound.isNull() || redoLogBound.redologStartsAfter(redoLog)) {
                    redoLogBound
                            .setRedolog(redoLog)
                            .setTime(redoLog.getFirstTime())
                            .setScn(redoLog.getFirstChange());
                }
            }
        }

        if (redoLogBound.isNull()) {
            for (RedoLog redoLog : currentLogList) {
                if (redoLog.timeAfter(start)) {
                    if (redoLogBound.isNull() || redoLogBound.redologEndsAfter(redoLog)) {
                        redoLogBound
                                .setRedolog(redoLog)
                                .setTime(redoLog.getNextTime())
                                .setScn(redoLog.getNextChange());
                    }
                }
            }
        }

        // If no pass matches, for example on an empty list, the bound is returned with isNull
        // still true.
        if (redoLogBound.isNull()) {
            for (RedoLog redoLog : currentLogList) {
                if (redoLog.timeBefore(start)) {
                    if (redoLogBound.isNull() || redoLogBound.redologStartsBefore(redoLog)) {
                        redoLogBound
                                .setRedolog(redoLog)
                                .setTime(redoLog.getFirstTime())
                                .setScn(redoLog.getFirstChange());
                    }
                }
            }
        }

        return redoLogBound;
    }

    /**
     * The same three-pass scheme applied to an end time, in this order: covering logs give their
     * next time and SCN, then logs for which timeBefore(end) holds give their first, then logs for
     * which timeAfter(end) holds give their next.
     */
    public RedoLogBound findClosestUpperBound(LocalDateTime end) {
        RedoLogBound redoLogBound = new RedoLogBound();
        for (RedoLog redoLog : currentLogList) {
            if (redoLog.timeWithin(end)) {
                if (redoLogBound.isNull() || redoLogBound.redologEndsBefore(redoLog)) {
                    redoLogBound
                            .setRedolog(redoLog)
                            .setTime(redoLog.getNextTime())
                            .setScn(redoLog.getNextChange());
                }
            }
        }

        if (redoLogBound.isNull()) {
            for (RedoLog redoLog : currentLogList) {
                if (redoLog.timeBefore(end)) {
                    if (redoLogBound.isNull() || redoLogBound.redologStartsBefore(redoLog)) {
                        redoLogBound
                                .setRedolog(redoLog)
                                .setTime(redoLog.getFirstTime())
                                .setScn(redoLog.getFirstChange());
                    }
                }
            }
        }

        if (redoLogBound.isNull()) {
            for (RedoLog redoLog : currentLogList) {
                if (redoLog.timeAfter(end)) {
                    if (redoLogBound.isNull() || redoLogBound.redologEndsAfter(redoLog)) {
                        redoLogBound
                                .setRedolog(redoLog)
                                .setTime(redoLog.getNextTime())
                                .setScn(redoLog.getNextChange());
                    }
                }
            }
        }

        return redoLogBound;
    }

    /**
     * Distinct threads in list order by BigDecimal.equals, which compares scale, so 1 and 1.0
     * count as two threads; the same holds for findByThreadAndSequence.
     */
    public List<BigDecimal> getThreadsFromRedoLogs() {
        return currentLogList
                .stream()
                .map(RedoLog::getThread)
                .distinct()
                .collect(Collectors.toList());
    }

    public boolean contains(RedoLog key) {
        return currentLogList.contains(key);
    }

    public boolean isEmpty() {
        return currentLogList.isEmpty();
    }

    /**
     * Adds the log without a duplicate check and refreshes the last-update time.
     */
    public void add(RedoLog log) {
        currentLogList.add(log);
        currentLogListLastUpdate = LocalDateTime.now();
    }

    public void removePath(RedoLog redoLog) {
        // Matches by path, so every entry with the same path goes, not only entries equal to the
        // argument.
        currentLogList.removeIf(log -> log.getPath().equals(redoLog.getPath()));
    }

    public void clear() {
        currentLogList.clear();
        currentLogListLastUpdate = LocalDateTime.now();
    }

    public List<RedoLog> findByThreadAndSequence(BigDecimal thread, BigDecimal sequence) {
        return currentLogList.stream()
                .filter(redoLog -> redoLog.getThread().equals(thread) && redoLog.getSequence().equals(sequence))
                .collect(Collectors.toList());
    }

    public Iterator<RedoLog> iterator() {
        return new ObservedIterator();
    }

    /**
     * Removing through this iterator refreshes currentLogListLastUpdate. Clearing current means
     * only a remove that directly follows next does so.
     */
    private class ObservedIterator implements Iterator<RedoLog> {

        private final Iterator<RedoLog> underlyingIterator = currentLogList.iterator();
        private RedoLog current = null;

        @Override
        public boolean hasNext() {
            return underlyingIterator.hasNext();
        }

        @Override
        public RedoLog next() {
            current = underlyingIterator.next();
            return current;
        }

        @Override
        public void remove() {
            underlyingIterator.remove();
            if (current != null) {
                currentLogListLastUpdate = LocalDateTime.now();
                current = null;
            }
        }
    }
}
