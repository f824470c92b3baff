/*
 * Converts LocalDateTime to and from a string of epoch seconds. The local time is read in the zone
 * given by the "zoneId" option, or in the JVM default zone when that option is absent. Null passes
 * through both ways.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

import com.evsarex.pipeline.api.ext.json.JsonDelegate;
import com.evsarex.pipeline.api.ext.json.JsonRule;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

public class LocalDateTimeDelegate implements JsonDelegate<LocalDateTime> {

    public interface Parameters {
        String ZONE_ID = "zoneId";
    }

    private final JsonRule annotation;

    public LocalDateTimeDelegate(JsonRule annotation) {
        this.annotation = annotation;
    }

    public JsonRule annotation() {
        return annotation;
    }

    @Override
    public String serialize(LocalDateTime value, Map<String, Object> options) {
        // toEpochSecond drops fractions of a second, so 12:00:00.750 and 12:00:00 serialize to the
        // same string. A local time that falls in a daylight-saving gap is shifted forward by
        // atZone before conversion.
        return value == null ? null : String.valueOf(value.atZone(getZoneId(options)).toEpochSecond());
    }

    @Override
    public LocalDateTime deserialize(String value, Map<String, Object> options) {
        // Long.parseLong throws NumberFormatException on text that is not a plain integer.
        return value == null ? null : LocalDateTime.ofInstant(
                Instant.ofEpochSecond(Long.parseLong(value)),
                getZoneId(options)
        );
    }

    private final ZoneId getZoneId(Map<String, Object> options) {
        Object zoneId = findOption(options, Parameters.ZONE_ID);
        // The option value must already be a ZoneId instance, because any other type fails the
        // cast with ClassCastException.
        return (zoneId == null) ? ZoneId.systemDefault() : (ZoneId) zoneId;
    }

}
