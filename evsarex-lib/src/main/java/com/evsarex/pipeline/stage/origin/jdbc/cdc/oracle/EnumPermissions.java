/*
 * Static table of database permissions to check. Each constant stores a permission name, two
 * JdbcErrors, a minimum and maximum version bound and a multitenant-only flag, and the enum only
 * returns these values.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle;

import com.evsarex.pipeline.lib.jdbc.JdbcErrors;

import static com.evsarex.pipeline.lib.jdbc.JdbcErrors.JDBC_614;
import static com.evsarex.pipeline.lib.jdbc.JdbcErrors.JDBC_619;
import static com.evsarex.pipeline.lib.jdbc.JdbcErrors.JDBC_621;
import static com.evsarex.pipeline.lib.jdbc.JdbcErrors.JDBC_622;
import static com.evsarex.pipeline.lib.jdbc.JdbcErrors.JDBC_623;
import static com.evsarex.pipeline.lib.jdbc.JdbcErrors.JDBC_624;

/**
 * Database permissions to check, each with the errors to report and the range of database
 * versions (and tenancy) it applies to.
 */
public enum EnumPermissions {
    /**
     * Integer.MAX_VALUE as the upper bound leaves this entry with no upper version limit, so it
     * spans every version from 0 upward.
     */
    REQ_000(
            "ALTER SESSION",
            JDBC_619,
            JDBC_614,
            0,
            Integer.MAX_VALUE,
            false),
    /**
     * REQ_001 and REQ_002 carry the bounds 0 to 11, while REQ_003 and REQ_004 start at 12, so the
     * two pairs do not share a version bound.
     */
    REQ_001(
            "SELECT ANY TRANSACTION",
            JDBC_623,
            JDBC_614,
            0,
            11,
            false),
    REQ_002(
            "SELECT ANY TABLE",
            JDBC_624,
            JDBC_614,
            0,
            11,
            false),
    REQ_003(
            "LOGMINING",
            JDBC_621,
            JDBC_614,
            12,
            Integer.MAX_VALUE,
            false),
    /**
     * REQ_004 is the only constant with the multitenant-only flag set to true.
     */
    REQ_004(
            "SET CONTAINER",
            JDBC_622,
            JDBC_614,
            12,
            Integer.MAX_VALUE,
            true),;

    private final String permission;
    /**
     * Every constant uses JDBC_614 as errorExceptSQL and has its own errorNoResult.
     */
    private final JdbcErrors errorNoResult;
    private final JdbcErrors errorExceptSQL;
    private final Integer minVersion;
    private final Integer maxVersion;
    private boolean onlyMultitenant;

    EnumPermissions(String permission, JdbcErrors errorNoResult, JdbcErrors errorExceptSQL, Integer minVersion, Integer maxVersion, boolean onlyMultitenant) {
        this.permission = permission;
        this.errorNoResult = errorNoResult;
        this.errorExceptSQL = errorExceptSQL;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.onlyMultitenant = onlyMultitenant;
    }

    /**
     * Returns the constant's name, for example "REQ_003", not the permission text.
     */
    public String getCode() { return name(); }

    public String getPermission() {
        return permission;
    }

    public JdbcErrors getErrorNoResult() {
        return errorNoResult;
    }

    public JdbcErrors getErrorExceptSQL() {
        return errorExceptSQL;
    }

    public Integer getMinVersion() {
        return minVersion;
    }

    public Integer getMaxVersion() {
        return maxVersion;
    }

    public boolean getOnlyMultitenant() {
        return onlyMultitenant;
    }
}
