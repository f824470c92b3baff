/*
 * Converts BigDecimal values to and from strings and keeps the JsonRule it was built with for
 * callers to read back. Both directions pass null through unchanged and never read the options
 * map.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

import com.evsarex.pipeline.api.ext.json.JsonDelegate;
import com.evsarex.pipeline.api.ext.json.JsonRule;

import java.math.BigDecimal;
import java.util.Map;

public class BigDecimalDelegate implements JsonDelegate<BigDecimal> {

    private final JsonRule annotation;

    public BigDecimalDelegate(JsonRule annotation) {
        this.annotation = annotation;
    }

    public JsonRule annotation() {
        return annotation;
    }

    @Override
    public String serialize(BigDecimal value, Map<String, Object> options) {
        // toPlainString avoids exponent notation, so new BigDecimal("1E+3") serializes as "1000"
        // rather than "1E+3".
        return value == null ? null : value.toPlainString();
    }

    @Override
    public BigDecimal deserialize(String value, Map<String, Object> options) {
        // Text that is not a valid decimal makes the BigDecimal constructor throw
        // NumberFormatException.
        return value == null ? null : new BigDecimal(value);
    }

}
