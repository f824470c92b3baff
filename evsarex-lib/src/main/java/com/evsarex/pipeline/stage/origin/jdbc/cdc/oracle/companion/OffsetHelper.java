/*
 * Maps stored offset version tags to mode names: "v2" maps to committed and "v3" to uncommitted. A
 * null version returns null, and any other tag throws a StageException with ORACLE_CDC_OFFSET_00
 * and the rejected version.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCOffsetError;

import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OffsetConstants.OFFSET_MODE_COMMITTED;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OffsetConstants.OFFSET_MODE_UNCOMMITTED;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OffsetConstants.OFFSET_VERSION_COMMITTED;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OffsetConstants.OFFSET_VERSION_UNCOMMITTED;

public class OffsetHelper {

    public static String versionToMode(String version) {
        if (version == null) {
            return null;
        }
        // The switch compares strings with equals, so matching is case-sensitive and "V2" falls
        // through to the exception branch.
        switch (version) {
            case OFFSET_VERSION_COMMITTED: {
                return OFFSET_MODE_COMMITTED;
            }
            case OFFSET_VERSION_UNCOMMITTED: {
                return OFFSET_MODE_UNCOMMITTED;
            }
            default: {
                throw new StageException(OracleCDCOffsetError.ORACLE_CDC_OFFSET_00, version);
            }
        }
    }

}
