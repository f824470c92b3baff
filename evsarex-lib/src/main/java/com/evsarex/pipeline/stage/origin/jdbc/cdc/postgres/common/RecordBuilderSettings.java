/*
 * Immutable holder that carries the stage context, WAL record filter, record transformer and
 * primary key store from the mapper into a RecordsBuilder constructor, which copies each value
 * into its own fields. The LSN parameter ties the filter to the builder's log sequence number
 * type.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import com.evsarex.pipeline.api.Source;
import com.evsarex.pipeline.stage.origin.jdbc.PrimaryKeyWarehouse;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.PostgresWalRecordTransformer;

public class RecordBuilderSettings<LSN extends LogSequenceNumberWrapper<?>> {
    private final Source.Context context;
    private final WalRecordFilter<LSN> filter;
    private final PostgresWalRecordTransformer transformer;
    private final PrimaryKeyWarehouse primaryKeyWarehouse;

    /**
     * No argument is checked here. Later, RecordsBuilder tolerates a null transformer but uses the
     * other three values without null checks.
     */
    public RecordBuilderSettings
            (
                    Source.Context context,
                    WalRecordFilter<LSN> filter,
                    PostgresWalRecordTransformer transformer,
                    PrimaryKeyWarehouse primaryKeyWarehouse
            )
    {
        this.context = context;
        this.filter = filter;
        this.transformer = transformer;
        this.primaryKeyWarehouse = primaryKeyWarehouse;
    }

    public Source.Context getContext() {
        return context;
    }

    public WalRecordFilter<LSN> getFilter() {
        return filter;
    }

    public PostgresWalRecordTransformer getTransformer() {
        return transformer;
    }

    public PrimaryKeyWarehouse getPrimaryKeyWarehouse() {
        return primaryKeyWarehouse;
    }
}
