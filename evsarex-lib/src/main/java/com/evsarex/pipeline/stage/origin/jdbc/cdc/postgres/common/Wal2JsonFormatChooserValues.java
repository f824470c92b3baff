package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

/**
 * A value chooser for selecting the format of JSON wal returned by wal2json.
 */
public class Wal2JsonFormatChooserValues extends BaseEnumChooserValues<Wal2JsonFormatValues> {

    /**
     * Every constant becomes selectable, but a format needs an entry in RecordBuilderMapper to be
     * built.
     */
    public Wal2JsonFormatChooserValues() {
        super(Wal2JsonFormatValues.class);
    }
}
