/*
 * Picks and constructs the records builder that matches a chosen wal2json output format and a
 * chosen record granularity. A static table maps each supported (format, contents) pair to a
 * builder constructor. newBuilder bundles its stage inputs into a RecordBuilderSettings and passes
 * it to the constructor found for the pair, so every builder starts from the same four
 * collaborators.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import com.google.common.collect.ImmutableMap;
import com.evsarex.pipeline.api.Source;
import com.evsarex.pipeline.stage.origin.jdbc.PrimaryKeyWarehouse;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.PostgresWalRecordTransformer;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.builder.BulkOperationRecordsBuilder;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.builder.ChunkedOperationRecordsBuilder;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.builder.OperationRecordsBuilder;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.builder.TransactionRecordsBuilder;

import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.ImmutablePair;

public final class RecordBuilderMapper {

    /**
     * Only four pairs are mapped. TRANSACTION format can yield transaction or operation records,
     * while CHUNKED_TRANSACTION and OPERATION formats yield operation records only. Lookup works
     * with a freshly built ImmutablePair because commons-lang3 pairs compare by their elements.
     */
    private static final Map<
            ImmutablePair<Wal2JsonFormatValues, RecordContentsValues>,
            Function<RecordBuilderSettings, RecordsBuilder>
            > recordBuildersMap
            =
            ImmutableMap.of(
                    new ImmutablePair<>(Wal2JsonFormatValues.TRANSACTION, RecordContentsValues.TRANSACTION),
                    (Function<RecordBuilderSettings, RecordsBuilder>)
                            TransactionRecordsBuilder::new,

                    new ImmutablePair<>(Wal2JsonFormatValues.CHUNKED_TRANSACTION, RecordContentsValues.OPERATION),
                    (Function<RecordBuilderSettings, RecordsBuilder>)
                            ChunkedOperationRecordsBuilder::new,

                    new ImmutablePair<>(Wal2JsonFormatValues.TRANSACTION, RecordContentsValues.OPERATION),
                    (Function<RecordBuilderSettings, RecordsBuilder>)
                            BulkOperationRecordsBuilder::new,

                    new ImmutablePair<>(Wal2JsonFormatValues.OPERATION, RecordContentsValues.OPERATION),
                    (Function<RecordBuilderSettings, RecordsBuilder>)
                            OperationRecordsBuilder::new
            );

    public static <LSN extends LogSequenceNumberWrapper<?>> RecordsBuilder<? extends LogSequenceNumberWrapper<?>> newBuilder
            (
                    Wal2JsonFormatValues wal2JsonFormat,
                    RecordContentsValues recordContents,
                    Source.Context context,
                    WalRecordFilter<LSN> filter,
                    PostgresWalRecordTransformer transformer,
                    PrimaryKeyWarehouse primaryKeyWarehouse
            )
    {
        // For a pair with no entry, such as OPERATION format with TRANSACTION contents, get
        // returns null before apply is reached. Each call constructs a new builder, and nothing is
        // cached.
        return recordBuildersMap.get(new ImmutablePair<>(wal2JsonFormat, recordContents))
                .apply(new RecordBuilderSettings<>(context, filter, transformer, primaryKeyWarehouse));
    }
}
