/*
 * Names SQL statements by property key. The statement text is held in the value field, which stays
 * null until setValue is called, and statement returns it. getProperties returns one static
 * Properties object shared by every constant. The nested enums list the parameter names for
 * particular statements.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain;

import com.evsarex.pipeline.lib.properties.PropertiesBackedEnum;

import java.util.Properties;

public enum OracleCDCStatement implements PropertiesBackedEnum {

    /**
     * Each string here is the key returned by getKey, not the SQL itself.
     */
    SET_SESSION_CONTAINER("setSessionContainer"),
    SET_SESSION_TIMEZONE("setSessionTimeZone"),
    SET_SESSION_DATEFORMAT("setSessionDateFormat"),
    SET_SESSION_TIMESTAMP_FORMAT("setSessionTimeStampFormat"),
    SET_SESSION_ZONED_TIMESTAMP_FORMAT("setSessionZonedTimeStampFormat"),
    SET_SESSION_NUMERIC_FORMAT("setSessionNumericFormat"),

    SELECT_ALL_INSTANCES("selectAllInstances"),
    SELECT_CURRENT_INSTANCE("selectCurrentInstance"),
    SELECT_CURRENT_CONTAINER("selectCurrentContainer"),
    SELECT_SESSION_CONTEXT("selectSessionContext"),

    SELECT_LOGS_FOR_RANGE_SCN("selectLogsForRangeScn"),

    SELECT_REDOLOGS_QUERY_RANGE_SCN("selectRedoLogsQueryRangeScn"),
    SELECT_REDOLOGS_QUERY_RANGE_DATETIME("selectRedoLogsQueryRangeDateTime"),

    SELECT_ALL_LOGMINER_LOG("selectAllLogMinerLog"),
    SELECT_ALL_BOUNDED_CURRENT_LOGS("selectAllBoundedCurrentLogs"),

    SELECT_COUNT_LOGMINER_CONTENTS("selectCountLogMinerContents"),

    SELECT_COUNT_TRANSIENT_ONLINE_LOGS("selectCountTransientOnlineLogs"),

    ;


    /**
     * parameter() returns the string form, e.g. CONTAINER.parameter() is "container".
     */
    public static enum SetSessionContainerParameters {

        CONTAINER("container");

        private String parameter;

        SetSessionContainerParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }

    public static enum SetSessionDateFormatParameters {

        FORMAT("format");

        private String parameter;

        SetSessionDateFormatParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }

    public static enum SetSessionTimeStampFormatParameters {

        FORMAT("format");

        private String parameter;

        SetSessionTimeStampFormatParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }

    public static enum SetSessionZonedTimeStampFormatParameters {

        FORMAT("format");

        private String parameter;

        SetSessionZonedTimeStampFormatParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }

    public static enum SetSessionNumericFormatParameters {

        FORMAT("format");

        private String parameter;

        SetSessionNumericFormatParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }

    /**
     * The constant name RESET_LOG_ID and its string "resetLogsId" differ, so look parameters up by
     * parameter() rather than name().
     */
    public static enum SelectRedoLogsQueryRangeScnParameters {

        RESET_LOG_ID("resetLogsId"),
        SCN_FIRST("scnFirst"),
        SCN_NEXT("scnNext"),
        ;

        private String parameter;

        SelectRedoLogsQueryRangeScnParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }


    public static enum SelectRedoLogsQueryRangeDateTimeParameters {

        RESET_LOG_ID("resetLogsId"),
        DATE_TIME_FIRST("dateTimeFirst"),
        DATE_TIME_NEXT("dateTimeNext"),
        ;

        private String parameter;

        SelectRedoLogsQueryRangeDateTimeParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }


    public static enum SelectRedoLogsFromListParameters {

        RESET_LOG_ID("resetLogsId"),
        CRITERIA("criteria"),
        ;

        private String parameter;

        SelectRedoLogsFromListParameters(String parameter) {
            this.parameter = parameter;
        }

        public String parameter() {
            return parameter;
        }
    }

    /**
     * Delegates to value(), which comes from PropertiesBackedEnum rather than from this enum.
     */
    public String statement() {
        return value();
    }

    /**
     * property and value are per-constant fields on an enum singleton, so a value set once is seen
     * by every user of that constant in the JVM.
     */
    private String property;
    private String value;
    /**
     * Static, so every constant returns this same instance from getProperties.
     */
    private static final Properties properties = new Properties();

    OracleCDCStatement(String property) {
        this.property = property;
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public String getKey() {
        return property;
    }

    /**
     * Ignores its argument, so the key always remains the constructor's property string.
     */
    @Override
    public void setKey(String key) {

    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        // Overwrites the statement text for all users of this constant.
        this.value = value;
    }

}
