/*
 * Holds shared formatters and second-based thresholds. Both formatters are fixed to English
 * symbols, so their output does not change with the host locale.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class DayLightSavingTimeHelper {

    /**
     * The "#,###" pattern groups thousands with commas, e.g. 1234567 formats as "1,234,567".
     */
    public final static DecimalFormat numericFormat = new DecimalFormat("#,###",
            new DecimalFormatSymbols(Locale.ENGLISH)
    );

    public final static DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern(
            "yyyy-MM-dd HH:mm:ss,SSS", Locale.ENGLISH
    );

    /**
     * Multiply a seconds value by this to get milliseconds, e.g. TIME_CAUTION_SECONDS 900 becomes
     * 900000.
     */
    public final static long SECOND_TO_MILLISECOND = 1000L;

    public static final long TIME_BORDER_SECONDS = 1L;
    public static final long TIME_CAUTION_SECONDS = 15L * 60L;
    public static final long TIME_BOUNDARY_SECONDS = 60L;

}
