/*
 * Error codes for failures while gathering records from LogMiner or closing its session. They are
 * split by exception kind and by recoverable versus unrecoverable. Each code is the constant's
 * name, and no message has an argument slot.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.GenerateResourceBundle;

@GenerateResourceBundle
public enum OracleCDCSourceMessage implements ErrorCode {

    ORACLE_CDC_RECOVERABLE_EXCEPTION_MESSAGE(
            "Unexpected recoverable exception gathering records from LogMiner."
    ),
    ORACLE_CDC_UNRECOVERABLE_EXCEPTION_MESSAGE(
            "Unexpected unrecoverable exception gathering records from LogMiner."
    ),
    SQL_RECOVERABLE_EXCEPTION_MESSAGE("Unexpected SQL recoverable exception gathering records from LogMiner."),
    SQL_RECOVERABLE_EXCEPTION_ON_CLOSE_MESSAGE("Unexpected SQL recoverable exception closing LogMiner session."),
    /**
     * SQL_EXCEPTION_MESSAGE and EXCEPTION_MESSAGE carry identical text, so only the code tells
     * them apart.
     */
    SQL_EXCEPTION_MESSAGE("Unexpected exception gathering records from LogMiner."),
    STAGE_EXCEPTION_MESSAGE("Unexpected stage exception gathering records from LogMiner."),
    INTERRUPTED_EXCEPTION_MESSAGE("Interrupted exception gathering records from LogMiner."),
    EXCEPTION_MESSAGE("Unexpected exception gathering records from LogMiner."),

    ;

    /**
     * The field is not final, but only the constructor assigns it.
     */
    private String message;

    OracleCDCSourceMessage(String message){
        this.message = message;
    }

    @Override
    public String getCode() {
        return name();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
