/*
 * Error codes for offset handling. Each code is the constant's name, and each message has "{}"
 * slots for arguments. OffsetHelper passes the rejected version for ORACLE_CDC_OFFSET_00's single
 * slot.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.GenerateResourceBundle;

@GenerateResourceBundle
public enum OracleCDCOffsetError implements ErrorCode {

    ORACLE_CDC_OFFSET_00("Unrecognized Oracle CDC mode: {}"),
    ORACLE_CDC_OFFSET_01("Error deserializing Oracle CDC legacy offset: {} - {}"),
    ORACLE_CDC_OFFSET_02("Error serializing Oracle CDC legacy offset: {} - {}"),
    ORACLE_CDC_OFFSET_03("Modern offsets cannot be deserialized with the legacy algorithm: {} - {}"),

    ;

    private final String message;

    OracleCDCOffsetError(String message) {
        this.message = message;
    }

    @Override
    public String getCode() {
        // Because the code comes from name(), renaming a constant changes the code that is
        // reported.
        return name();
    }

    @Override
    public String getMessage() {
        return message;
    }

}
