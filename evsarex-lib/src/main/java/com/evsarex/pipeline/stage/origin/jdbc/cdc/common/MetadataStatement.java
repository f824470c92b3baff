/*
 * Query templates whose 1 = 0 condition matches no rows, leaving only the result's column layout.
 * get hands the {} template and its parameters to Utils.format; SELECT_FROM_TABLE takes a schema
 * and a table, the empty-schema form only a table.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.common;

import com.evsarex.pipeline.api.impl.Utils;

public enum  MetadataStatement {
    SELECT_FROM_TABLE("select * from {}.{} where 1 = 0"),
    SELECT_FROM_TABLE_EMPTY_SCHEMA("select * from {} where 1 = 0"),
    ;

    private final String statement;

    MetadataStatement(String statement) {
        this.statement = statement;
    }

    public String get(String... parameters) {
        return Utils.format(statement, parameters);
    }

}
