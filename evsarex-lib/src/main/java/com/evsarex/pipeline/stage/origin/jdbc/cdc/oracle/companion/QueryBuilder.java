/*
 * Fills placeholders written as ":(name)" in a text template. query sets the template, bind
 * records name/value pairs, and build substitutes them with StrSubstitutor. Calls chain, and
 * bindings persist across builds on the same instance.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.StrSubstitutor;

public class QueryBuilder {

    public static final String MARKER = ":";
    public static final String LEFT = "(";
    public static final String RIGHT = ")";

    public static final String PREFIX = MARKER + LEFT;
    public static final String SUFFIX = RIGHT;

    private String query;
    private final Map<String, String> bindings = new HashMap<>();

    public QueryBuilder query(String query) {
        this.query = query;
        return this;
    }

    public QueryBuilder bind(String name, String value) {
        // Binding the same name again replaces its earlier value.
        bindings.put(name, value);
        return this;
    }

    public String build(){
        StrSubstitutor strSubstitutor = new StrSubstitutor(bindings, PREFIX, SUFFIX);
        // A placeholder with no binding stays literal, e.g. ":(scnNext)" remains in the output if
        // scnNext was never bound.
        return strSubstitutor.replace(query);
    }

}
