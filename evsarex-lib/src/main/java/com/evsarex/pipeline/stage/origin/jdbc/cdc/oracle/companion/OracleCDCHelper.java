/*
 * Keeps Java and Oracle timestamp text in the same layout. It parses "yyyy-MM-dd HH:mm:ss" strings
 * into LocalDateTime, and it wraps an SQL expression in TO_CHAR with the equivalent Oracle
 * pattern.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

public final class OracleCDCHelper {

    public static final String ORACLE_DATE_TIME_FORMAT = "YYYY-MM-DD HH24:MI:SS";

    public static final String ORACLE_DATE_TIME_FORMATTER = "'" + ORACLE_DATE_TIME_FORMAT + "'";

    /**
     * toCharFunction("SYSDATE") yields "TO_CHAR(SYSDATE, 'YYYY-MM-DD HH24:MI:SS')". The argument
     * is inserted verbatim, with no quoting.
     */
    public static final String ORACLE_TO_CHAR_FUNCTION = "TO_CHAR(%s, " + ORACLE_DATE_TIME_FORMATTER + ")";

    public static final String JAVA_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public final static DateTimeFormatter JAVA_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(JAVA_DATE_TIME_FORMAT, Locale.ENGLISH);

    public static LocalDateTime toLocalDateTime(String timestamp) {
        // Text that does not match the pattern exactly, including text with fractional seconds,
        // throws DateTimeParseException. Null returns null.
        return timestamp == null ? null : LocalDateTime.parse(
                timestamp,
                JAVA_DATE_TIME_FORMATTER
        ).truncatedTo(ChronoUnit.SECONDS);
    }

    public static String toCharFunction(String timestamp){
        return String.format(ORACLE_TO_CHAR_FUNCTION, timestamp);
    }

}
