/*
 * Shared character constants for a single quote, an equals sign and a comma.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

public final class StringHelper {

    public static final char QUOTE = '\'';
    public static final char EQUAL = '=';
    public static final char COMMA = ',';
}
