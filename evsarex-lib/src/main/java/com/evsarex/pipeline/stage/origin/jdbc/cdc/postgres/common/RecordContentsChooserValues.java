/*
 * Offers the RecordContentsValues constants as selectable options, through the base enum chooser.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class RecordContentsChooserValues extends BaseEnumChooserValues<RecordContentsValues> {

    public RecordContentsChooserValues() {
        super(RecordContentsValues.class);
    }
}
