/*
 * Instance status values. Each holds the exact status text as its code and a note on the startup
 * or ALTER DATABASE step that produces it.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

public enum OracleInstanceStatus {

    STARTED("STARTED","After STARTUP NOMOUNT"),
    MOUNTED("MOUNTED", "After STARTUP MOUNT or ALTER DATABASE CLOSE"),
    OPEN("OPEN", "After STARTUP or ALTER DATABASE OPEN"),
    /**
     * The code "OPEN MIGRATE" contains a space, so matching on the code differs from matching on
     * the constant name OPEN_MIGRATE.
     */
    OPEN_MIGRATE("OPEN MIGRATE", "After ALTER DATABASE OPEN { UPGRADE | DOWNGRADE }"),

    ;

    private final String code;
    private final String description;

    OracleInstanceStatus(String code, String description){
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription(){
        return description;
    }

}
