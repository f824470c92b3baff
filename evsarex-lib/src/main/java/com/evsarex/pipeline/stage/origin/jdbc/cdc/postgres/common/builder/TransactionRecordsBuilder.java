/*
 * Turns one WAL record into a single pipeline record for a whole transaction. The inherited
 * createTransactionRecord builds it, transformTransactionRecord rewrites it, and the result is
 * wrapped with the WAL record's LSN and next LSN. The three per-operation hooks each return null
 * in this builder.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.builder;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.LogSequenceNumberWrapper;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.PostgresCDCExtendedRecord;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.RecordBuilderSettings;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.RecordsBuilder;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.WalRecord;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionRecordsBuilder<LSN extends LogSequenceNumberWrapper<?>> extends RecordsBuilder<LSN> {

  private static final Logger LOG = LoggerFactory.getLogger(TransactionRecordsBuilder.class);

  public TransactionRecordsBuilder(RecordBuilderSettings<LSN> recordBuilderSettings) {
    super(recordBuilderSettings);
  }

  @Override
  public List<PostgresCDCExtendedRecord<LSN>> createRecords(WalRecord<LSN> walTransactionRecord) {
    List<PostgresCDCExtendedRecord<LSN>> sdcExtendedTransactionRecordList;
    // A null WAL record gives back null, not an empty list, so callers must check for null before
    // iterating.
    if (walTransactionRecord == null) {
      LOG.debug("Received CDC null record. Ignoring...");
      sdcExtendedTransactionRecordList = null;
    } else {
      Record sdcTransactionRecord = createTransactionRecord(walTransactionRecord);
      // The transform runs before wrapping, so the extended record holds the transformed record
      // rather than the raw one.
      sdcTransactionRecord = transformTransactionRecord(sdcTransactionRecord);
      sdcExtendedTransactionRecordList = new ArrayList<>();
      // A non-null input always yields a list with exactly one entry.
      sdcExtendedTransactionRecordList.add(
        new PostgresCDCExtendedRecord(
          sdcTransactionRecord,
          walTransactionRecord.getLsn(),
          walTransactionRecord.getNextLSN()
        )
      );
    }
    return sdcExtendedTransactionRecordList;
  }

  @Override
  protected Record createOperationRecord(WalRecord<LSN> wal, Field operation, int partitionIdx) { return null; }

  @Override
  protected Record createOperationHeaders(WalRecord<LSN> wal, Field operation, Record record) { return null; }

  @Override
  protected String generateOperationRecordId(WalRecord<LSN> wal, Field operation, int partitionIdx) { return null; }
}
