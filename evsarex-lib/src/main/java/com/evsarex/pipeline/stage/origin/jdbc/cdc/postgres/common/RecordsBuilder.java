/*
 * Shared base for turning decoded wal2json WAL entries into pipeline records. Subclasses implement
 * createRecords, record id generation and operation headers, and reuse the helpers here.
 * createTransactionRecord filters an entry and wraps it whole, while createOperationRecord turns
 * one row change into a record whose body holds converted column values. Every record built here
 * gets xid, LSN and timestamp headers.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Source;
import com.evsarex.pipeline.stage.origin.jdbc.CommonDatabaseHeader;
import com.evsarex.pipeline.stage.origin.jdbc.DatabaseTable;
import com.evsarex.pipeline.stage.origin.jdbc.PrimaryKeyWarehouse;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.PostgresWalRecordTransformer;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation.WalVersionOneCode;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation.WalVersionTwoCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RecordsBuilder<LSN extends LogSequenceNumberWrapper<?>> {
    private final static Logger LOG = LoggerFactory.getLogger(RecordsBuilder.class);

    protected final Source.Context context;
    protected final WalRecordFilter<LSN> filter;
    protected final PostgresWalRecordTransformer transformer;
    protected final PrimaryKeyWarehouse primaryKeyWarehouse;

    /**
     * Enum values() returns a new array on each call, so these arrays are built once per builder
     * for subclasses to index.
     */
    protected final WalVersionOneCode[] walVersionOneCode = WalVersionOneCode.values();
    protected final WalVersionTwoCode[] walVersionTwoCode = WalVersionTwoCode.values();

    public RecordsBuilder
            (
                    RecordBuilderSettings<LSN> settings
            )
    {
        this.context = settings.getContext();
        this.filter = settings.getFilter();
        this.transformer = settings.getTransformer();
        this.primaryKeyWarehouse = settings.getPrimaryKeyWarehouse();
    }

    /**
     * The transformer works on the record in place, so the same object is returned. A null record,
     * or a missing transformer, leaves it as given.
     */
    protected Record transformTransactionRecord(Record record) {
        if (transformer != null && record != null) {
            transformer.transformTransaction(record);
        }
        return record;
    }

    /**
     * Types reported as transformable go to the transformer, or keep the raw value when none is
     * configured. All other types are converted by their Postgres type name. A null result makes
     * createOperationRecord leave the column out.
     */
    protected Field transformOperationRecord(Field fieldType, Field oldField) {
        Field newField = null;
        if (PostgresWalRecordTransformer.isTransformable(fieldType.getValueAsString())) {
            if (transformer != null) {
                newField = transformer.transformOperation(fieldType,oldField);
            } else {
                newField = oldField;
            }
        } else {
            newField = PostgresSQLColumnTypes.convertToField(fieldType.getValueAsString(), oldField);
        }

        return newField;
    }

    /**
     * When the filter returns null, the entry is dropped and this returns null, so callers must
     * skip null records. The record id is the entry's xid, and the body is the entire entry field.
     */
    protected Record createTransactionRecord(WalRecord<LSN> wal) {
        WalRecord<LSN> walRecord = filter.filterRecord(wal);
        Record record;
        if (walRecord == null) {
            LOG.debug("Received CDC record with LSN {} from stream value filtered out", wal.getLsn().getAsString());
            record = null;
        } else {
            record = context.createRecord(walRecord.getField().getValueAsMap().get("xid").getValueAsString());
            createTransactionHeaders(walRecord, record);
            record.set(walRecord.getField());
        }
        return record;
    }

    protected Record createTransactionHeaders(WalRecord<LSN> wal, Record record) {
        record.getHeader().setAttribute("postgres.cdc.xid", wal.getXid());
        record.getHeader().setAttribute("postgres.cdc.lsn", wal.getLsnAsString());
        record.getHeader().setAttribute("postgres.cdc.timestamp", wal.getTimestamp());
        return record;
    }

    protected abstract Record createOperationRecord(WalRecord<LSN> wal, Field operation, int position);

    /**
     * Each section reads its names, types and values lists in parallel by index, so the types and
     * values lists need at least as many elements as the names list.
     */
    protected Record createOperationRecord(WalRecord<LSN> chunk, Field operation, int position, Map<String, Field> values) {
        Record operationRecord = context.createRecord(generateOperationRecordId(chunk, operation, position));
        Map<String, Field> operationRecordFields = new HashMap<>();

        // Kind is uppercased before it is compared with the version-one codes. A kind other than
        // DELETE, UPDATE or INSERT still yields a record, with an empty body.
        String kind = values.get("kind").getValueAsString().toUpperCase();
        Set<String> primaryKeys = new HashSet<>();

        // For DELETE, the old key columns are the only data and become the body. For UPDATE, they
        // become OLD primary-key headers and their names are remembered. Example: keynames [id]
        // with keyvalues [5] gives an old header for id of 5.
        if (kind.equals(WalVersionOneCode.DELETE.getWalCode()) || kind.equals(WalVersionOneCode.UPDATE.getWalCode())) {
            Map<String, Field> oldkeys = values.get("oldkeys").getValueAsMap();

            if (oldkeys != null) {
                List<Field> columnNames = oldkeys.get("keynames").getValueAsList();
                List<Field> columnTypes = oldkeys.get("keytypes").getValueAsList();
                List<Field> columnValues = oldkeys.get("keyvalues").getValueAsList();

                for (int i = 0; i < columnNames.size(); i++) {
                    Field field = transformOperationRecord(columnTypes.get(i), columnValues.get(i));

                    if (field != null) {
                        if (kind.equals(WalVersionOneCode.DELETE.getWalCode())) {
                            operationRecordFields.put(columnNames.get(i).getValueAsString(), field);
                        } else { //UPDATE, primary keys, if there are any
                            createPrimaryKeyHeader(PrimaryKeyStatus.OLD, columnNames.get(i).getValueAsString(), field, operationRecord);
                            primaryKeys.add(columnNames.get(i).getValueAsString());
                        }
                    }

                }
            }
        }

        // Inserted or updated columns fill the body. For UPDATE, a column already seen among the
        // old keys also gets a NEW header. Continuing the example, columnnames [id, name] with
        // values [6, a] gives body {id: 6, name: a} and a new header for id of 6.
        if (kind.equals(WalVersionOneCode.INSERT.getWalCode()) || kind.equals(WalVersionOneCode.UPDATE.getWalCode())) {
            List<Field> columnNames = values.get("columnnames").getValueAsList();
            List<Field> columnTypes = values.get("columntypes").getValueAsList();
            List<Field> columnValues = values.get("columnvalues").getValueAsList();


            for (int i = 0; i < columnNames.size(); i++) {

                Field field = transformOperationRecord(columnTypes.get(i), columnValues.get(i));

                if (field != null) {
                    operationRecordFields.put(columnNames.get(i).getValueAsString(), field);
                    if (kind.equals(WalVersionOneCode.UPDATE.getWalCode()) && primaryKeys.contains(columnNames.get(i).getValueAsString()))
                        createPrimaryKeyHeader(PrimaryKeyStatus.NEW, columnNames.get(i).getValueAsString(), field, operationRecord);
                }
            }
        }
        operationRecord.set(Field.create(operationRecordFields));
        // The subclass's operation headers are written last, on top of the xid, LSN and timestamp
        // headers.
        createTransactionHeaders(chunk, operationRecord);
        createOperationHeaders(chunk, operation, operationRecord);
        return operationRecord;
    }

    protected abstract Record createOperationHeaders(WalRecord<LSN> wal, Field operation, Record record);

    /**
     * Builds the table from the schema and table header attributes, so those must already be set
     * on the record. The table's primary key JSON is then stored under the primary key
     * specification header.
     */
    protected void createMetaDataHeaders(WalRecord<LSN> wal, Field operation, Record record) {
        DatabaseTable databaseTable =
                new DatabaseTable(record.getHeader().getAttribute("postgres.cdc.schema"), record.getHeader().getAttribute("postgres.cdc.table"));
        record.getHeader().setAttribute(CommonDatabaseHeader.PRIMARY_KEY_SPECIFICATION.get(),
                primaryKeyWarehouse.getPrimaryKeyMetaData(databaseTable).getPrimaryKeyJson());
    }



    /**
     * Values are stored as strings, and a status other than OLD or NEW writes nothing.
     */
    protected void createPrimaryKeyHeader(PrimaryKeyStatus status, String columnName, Field columnValue, Record record) {
        switch (status) {
            case OLD:
                record.getHeader().setAttribute(CommonDatabaseHeader.PRIMARY_KEY_COLUMN_OLD_VALUE.get(columnName), columnValue.getValueAsString());
                break;
            case NEW:
                record.getHeader().setAttribute(CommonDatabaseHeader.PRIMARY_KEY_COLUMN_NEW_VALUE.get(columnName), columnValue.getValueAsString());
                break;
            default:
                break;
        }

    }

    protected abstract String generateOperationRecordId(WalRecord<LSN> chunk, Field operation, int position);

    /**
     * Turns one WAL entry into the list of records returned for it, each wrapped with the
     * builder's LSN type.
     */
    public abstract List<PostgresCDCExtendedRecord<LSN>> createRecords(WalRecord<LSN> wal);
}
