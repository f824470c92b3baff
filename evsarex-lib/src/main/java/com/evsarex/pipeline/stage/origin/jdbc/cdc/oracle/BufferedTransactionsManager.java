/*
 * Buffers the records of open transactions, one TransactionInfo per TransactionIdKey, each backed
 * by a HashQueue held in memory or in a per-transaction file, depending on bufferLocation. Record
 * counts (cardinal) and memory totals are kept both per transaction and for the manager as a
 * whole. TransactionInfo's add, remove, clear, close and iterator removal update both levels, and
 * the manager's remove subtracts a whole transaction's totals. bufferLocation and
 * txnBufferLocation must be set before computeIfAbsent first creates a buffer. expired and
 * computeOldestPending scan the entries to find transactions past a time window and the earliest
 * pending start.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.OperationStamp;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.TransactionIdKey;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BufferedTransactionsManager {
    private final static Logger LOG = LoggerFactory.getLogger(BufferedTransactionsManager.class);

    /**
     * IN_MEMORY selects InMemoryHashQueue; any other value, including null, selects a
     * FileBackedHashQueue under txnBufferLocation.
     */
    private BufferingValues bufferLocation;
    private File txnBufferLocation;
    private final Map<TransactionIdKey, TransactionInfo> bufferedRecords = new HashMap<>();

    /**
     * Manager-wide record count and memory, changed only through updateCardinal and updateMemory,
     * which both clamp at zero.
     */
    private final AtomicLong cardinal = new AtomicLong(0L);
    private final AtomicReference<BigDecimal> memory = new AtomicReference<>(new BigDecimal(0L));
    private OperationStamp oldestExpired;

    public void setBufferLocation(BufferingValues bufferLocation) {
        this.bufferLocation = bufferLocation;
    }

    public void setTxnBufferLocation(File txnBufferLocation) {
        this.txnBufferLocation = txnBufferLocation;
    }

    public long getCardinal() {
        return cardinal.get();
    }

    public BigDecimal getMemory() {
        return memory.get();
    }

    public OperationStamp getOldestExpired() {
        return oldestExpired;
    }

    public int size() {
        return bufferedRecords.size();
    }

    public boolean containsKey(TransactionIdKey key) {
        return bufferedRecords.containsKey(key);
    }

    /**
     * On the first sight of a key, the key object itself is stamped with the record's SCN and time
     * as the transaction start, then the buffer is created. An existing entry is returned as it
     * is, and the key's start fields are not rewritten.
     */
    public TransactionInfo computeIfAbsent(TransactionIdKey key, LogMinerRecord logMnrRecord) {
        return bufferedRecords.computeIfAbsent(key, x -> {
            x.setTxnStartScn(logMnrRecord.getScn());
            x.setTxnStartTime(logMnrRecord.getLocalDateTime());
            return  createTransactionBuffer(key.getTxnId());
        });
    }

    public TransactionInfo get(TransactionIdKey key) {
        return bufferedRecords.get(key);
    }

    /**
     * For a missing key this returns a fresh TransactionInfo wrapping value, which is not stored
     * in the map. The default is constructed even when the key is present.
     */
    public TransactionInfo getOrDefault(TransactionIdKey key, HashQueue<RecordSequence> value) {
        return bufferedRecords.getOrDefault(key, new TransactionInfo(this, value));
    }

    /**
     * Subtracts the removed transaction's own memory total and its current record count from the
     * manager totals. A missing key changes nothing and returns null.
     */
    public TransactionInfo remove(TransactionIdKey key) {
        TransactionInfo removed = bufferedRecords.remove(key);
        if (removed != null) {
            updateMemory(removed.memory.get().negate());
            updateCardinal(- removed.size());
        }

        return removed;
    }

    /**
     * Closing each buffer also subtracts its totals from the manager, but every entry stays in the
     * map.
     */
    public void closeAll() {
        bufferedRecords.forEach((x, y) -> y.close());
    }

    /**
     * The file-backed buffer is named after the transaction id inside txnBufferLocation. An
     * IOException while creating it is logged and rethrown as a RuntimeException.
     */
    private TransactionInfo createTransactionBuffer(String txnId) {
        try {
            return new TransactionInfo(this, bufferLocation == BufferingValues.IN_MEMORY ? new InMemoryHashQueue<>() : new FileBackedHashQueue<>(new File(txnBufferLocation, txnId)));
        } catch (IOException ex) {
            LOG.error("Error while creating transaction buffer", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only collects the keys that have expired; nothing is removed from the map here.
     */
    public List<TransactionIdKey> expired(LocalDateTime startTime, OperationStamp recoveryOffset, OperationStamp initialOffset, long txnWindow, long logminerWindow) {
        List<TransactionIdKey> expired = new ArrayList<>();
        Iterator<Map.Entry<TransactionIdKey, TransactionInfo>> iterator = bufferedRecords.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TransactionIdKey, TransactionInfo> entry = iterator.next();
            if (expired(entry, startTime, recoveryOffset, initialOffset, txnWindow, logminerWindow)) {
                expired.add(entry.getKey());
            }
        }
        return expired;
    }

    // Oldest buffered transaction by start time, ties broken by start SCN.
    public OperationStamp computeOldestPending() {
        // Stays uninitialized when nothing is buffered, so callers can test isInitialized.
        OperationStamp offsetOperation = new OperationStamp();
        Iterator<TransactionIdKey> iterator = bufferedRecords.keySet().iterator();
        while (iterator.hasNext()) {
            TransactionIdKey transactionIdKey = iterator.next();
            // The first key is always taken. A later key replaces it only if it starts strictly
            // earlier, or at the same time with a smaller start SCN: keys at 10:00/SCN 50 and
            // 10:00/SCN 40 yield SCN 40.
            if (offsetOperation.isInitialized() && !(transactionIdKey.getTxnStartTime().isBefore(offsetOperation.getTimestamp()) || (transactionIdKey.getTxnStartTime().isEqual(offsetOperation.getTimestamp())) && transactionIdKey.getTxnStartScn().compareTo(offsetOperation.getScn()) == -1)) {
                continue;
            }
            offsetOperation
                    .setInitialized(true)
                    .setTransaction(transactionIdKey.getTxnId())
                    .setScn(transactionIdKey.getTxnStartScn())
                    .setTimestamp(transactionIdKey.getTxnStartTime());
        }

        return offsetOperation;
    }

    /**
     * The reference time is the transaction's last record time, else its start time, else the
     * current time.
     */
    private boolean expired(Map.Entry<TransactionIdKey, TransactionInfo> entry, LocalDateTime startTime, OperationStamp recoveryOffset, OperationStamp initialOffset, long txnWindow, long logminerWindow) {
        boolean expired = false;
        LocalDateTime baseLocalDateTime;
        if (entry.getValue().getTxnLastTime() != null) {
            baseLocalDateTime = entry.getValue().getTxnLastTime();
        } else if (entry.getKey().getTxnStartTime() != null) {
            baseLocalDateTime = entry.getKey().getTxnStartTime();
        } else {
            baseLocalDateTime = LocalDateTime.now();
        }
        if (startTime != null) {
            // Only an empty buffer, or one whose head record has sequence 1, can expire; a
            // transaction whose head has any other sequence is never reported.
            if (entry.getValue().isEmpty() || entry.getValue().peek().getSeq() == 1) {
                // When a recovery offset is initialized, initialOffset must be non-null, because
                // its timestamp is read here.
                if (recoveryOffset != null && recoveryOffset.isInitialized()) {
                    // The cutoff is startTime minus (logminerWindow + txnWindow) seconds. It is
                    // widened by one more logminerWindow when recovering and the reference time is
                    // not after initialOffset plus the window. With windows of 60 and 300 and a
                    // startTime of 12:00, the cutoff is 11:54, or 11:53 in the widened case.
                    if (baseLocalDateTime.isAfter((initialOffset.getTimestamp().plusSeconds(logminerWindow + txnWindow)))) {
                        expired = baseLocalDateTime.isBefore(startTime.minusSeconds(logminerWindow + txnWindow));
                    } else {
                        expired = baseLocalDateTime.isBefore(startTime.minusSeconds(2 * logminerWindow + txnWindow));
                    }
                } else {
                    expired = baseLocalDateTime.isBefore(startTime.minusSeconds(logminerWindow + txnWindow));
                }
            }
        }

        return expired;
    }

    /**
     * Clamps at zero: a total of 5 with a delta of -8 becomes 0, not -3.
     */
    private void updateMemory(BigDecimal delta) {
        memory.set(memory.get().add(delta));
        if (memory.get().compareTo(BigDecimal.ZERO) < 0) {
            memory.set(BigDecimal.ZERO);
        }
    }

    private void updateCardinal(int delta) {
        // addAndGet already stores the sum, and set writes the same value again before a negative
        // result is reset to 0.
        cardinal.set(cardinal.addAndGet(delta));
        if (cardinal.get() < 0) {
            cardinal.set(0L);
        }
    }

    /**
     * One transaction's records in queue order, plus a row-id index (LinkedListMultimap,
     * insertion-ordered per key) used for rollback lookups. It keeps its own memory and count
     * totals and forwards every delta to the owning manager.
     */
    protected static class TransactionInfo {

        private final BufferedTransactionsManager bufferedTransactionsManager;
        private final HashQueue<RecordSequence> bufferedStatements;
        private final Multimap<String, RecordSequence> groupedBufferedStatements;

        private BigDecimal txnLastScn;
        private LocalDateTime txnLastTime;
        private final AtomicLong cardinal = new AtomicLong(0L);
        private final AtomicReference<BigDecimal> memory = new AtomicReference<>(new BigDecimal(0L));

        @SuppressWarnings("UnstableApiUsage")
        protected TransactionInfo(BufferedTransactionsManager bufferedTransactionsManager, HashQueue<RecordSequence> bufferedStatements) {
            this.bufferedTransactionsManager = bufferedTransactionsManager;
            this.bufferedStatements = bufferedStatements;
            this.groupedBufferedStatements = LinkedListMultimap.create();
            // Indexes any records already in the supplied queue, but does not add them to either
            // level's memory or count totals. A null queue leaves the index empty.
            if (bufferedStatements != null) {
                bufferedStatements.forEach(statement -> groupedBufferedStatements.put(statement.getRowId(), statement));
            }
        }



        /**
         * Returns the record most recently indexed under rowId, which is the last one in that
         * key's insertion-ordered list, or null when the row has no records.
         */
        public RecordSequence findOperationToRollback(String transaction, String rowId) {
            RecordSequence recordSequence = null;
            Collection<RecordSequence> result = groupedBufferedStatements.get(rowId);
            if (!result.isEmpty()) {
                Optional<RecordSequence> optional = result.stream().skip(result.size() - 1).findFirst();
                recordSequence = optional.isPresent() ? optional.get() : null;
            }
            return recordSequence;
        }

        /**
         * Drops the record from the row-id index only; it stays in the queue and in the totals.
         */
        public void removeOperationToRollback(RecordSequence recordSequence) {
            groupedBufferedStatements.get(recordSequence.getRowId()).remove(recordSequence);
        }

        public BigDecimal getTxnLastScn() {
            return txnLastScn;
        }

        public void setTxnLastScn(BigDecimal txnLastScn) {
            this.txnLastScn = txnLastScn;
        }

        public LocalDateTime getTxnLastTime() {
            return txnLastTime;
        }

        public void setTxnLastTime(LocalDateTime txnLastTime) {
            this.txnLastTime = txnLastTime;
        }

        public int size() {
            return bufferedStatements.size();
        }

        public boolean isEmpty() {
            return bufferedStatements.isEmpty();
        }

        /**
         * The index and both levels of totals change only if the queue accepted the record; a
         * rejected add changes nothing.
         */
        protected boolean add(RecordSequence recordSequence) {
            boolean added = bufferedStatements.add(recordSequence);
            if (added) {
                groupedBufferedStatements.put(recordSequence.getRowId(), recordSequence);
                updateMemory(recordSequence.getMemory());
                updateCardinal(1);
                bufferedTransactionsManager.updateMemory(recordSequence.getMemory());
                bufferedTransactionsManager.updateCardinal(1);
            }

            return added;
        }

        /**
         * Re-adds the record to the queue without touching the index or either set of totals.
         */
        protected boolean update(RecordSequence recordSequence) {
            return bufferedStatements.add(recordSequence);
        }

        protected boolean contains(RecordSequence recordSequence) {
            return bufferedStatements.contains(recordSequence);
        }

        protected RecordSequence peek() {
            return bufferedStatements.peek();
        }

        public RecordSequence tail() {
            return bufferedStatements.tail();
        }

        /**
         * Takes the head record and reverses its index entry and its memory and count
         * contributions at both levels. A null result changes nothing.
         */
        public RecordSequence remove() {
            RecordSequence removed = bufferedStatements.remove();
            if (removed != null) {
                groupedBufferedStatements.get(removed.getRowId()).remove(removed);
                updateMemory(removed.getMemory().negate());
                updateCardinal(-1);
                bufferedTransactionsManager.updateMemory(removed.getMemory().negate());
                bufferedTransactionsManager.updateCardinal(-1);
            }
            return removed;
        }

        public Iterator<RecordSequence> iterator() {
            return new ObservedIterator();
        }

        /**
         * Removes from the head while the sequence is at most sequenceNumber, and stops at the
         * first larger one, leaving it in place. With sequences 1, 2, 5, 3 and a sequenceNumber of
         * 3, only 1 and 2 are removed.
         */
        public void removeProcessedRecords(int sequenceNumber) {
            Iterator<RecordSequence> recordSequenceIterator = iterator();
            while (recordSequenceIterator.hasNext() && recordSequenceIterator.next().getSeq() <= sequenceNumber) {
                recordSequenceIterator.remove();
            }
        }

        public void completeInserts() {
            bufferedStatements.completeInserts();
        }

        public void clear() {
            // Size and memory are captured before emptying, so the exact amounts can be subtracted
            // at both levels afterwards.
            int size = bufferedStatements.size();
            BigDecimal released = memory.get();
            bufferedStatements.clear();
            groupedBufferedStatements.clear();
            updateMemory(released.negate());
            updateCardinal(-size);
            bufferedTransactionsManager.updateMemory(released.negate());
            bufferedTransactionsManager.updateCardinal(-size);

        }

        /**
         * Same accounting as clear, but the queue is closed instead of cleared; the entry in the
         * manager's map is left alone.
         */
        public void close() {
            int size = bufferedStatements.size();
            BigDecimal released = memory.get();
            bufferedStatements.close();
            groupedBufferedStatements.clear();
            updateMemory(released.negate());
            updateCardinal(-size);
            bufferedTransactionsManager.updateMemory(released.negate());
            bufferedTransactionsManager.updateCardinal(-size);

        }

        private void updateMemory(BigDecimal delta) {
            memory.set(memory.get().add(delta));
            if (memory.get().compareTo(BigDecimal.ZERO) < 0) {
                memory.set(BigDecimal.ZERO);
            }
        }

        private void updateCardinal(int delta) {
            cardinal.set(cardinal.addAndGet(delta));
            if (cardinal.get() < 0) {
                cardinal.set(0L);
            }
        }

        /**
         * Wraps the queue iterator so that removing through it also updates the row-id index and
         * both levels of totals for the record last returned by next.
         */
        private class ObservedIterator implements Iterator<RecordSequence> {

            private Iterator<RecordSequence> underlyingIterator = bufferedStatements.iterator();
            private RecordSequence current = null;

            @Override
            public boolean hasNext() {
                return underlyingIterator.hasNext();
            }

            @Override
            public RecordSequence next() {
                current = underlyingIterator.next();
                return current;
            }

            @Override
            public void remove() {
                underlyingIterator.remove();
                if (current != null) {
                    groupedBufferedStatements.get(current.getRowId()).remove(current);
                    updateMemory(current.getMemory().negate());
                    updateCardinal(-1);
                    bufferedTransactionsManager.updateMemory(current.getMemory().negate());
                    bufferedTransactionsManager.updateCardinal(-1);
                    // Clearing current means a record's memory and count are subtracted at most
                    // once.
                    current = null;
                }
            }
        }

    }

}
