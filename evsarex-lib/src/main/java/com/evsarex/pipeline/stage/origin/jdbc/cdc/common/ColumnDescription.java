/*
 * Holds a column's SQL type code and a mutable primary-key flag. The one-argument constructor sets
 * the flag to false.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.common;

public class ColumnDescription {
    private final Integer type;
    private boolean primaryKey = false;

    public ColumnDescription(Integer type) {
        this(type,false);
    }

    public ColumnDescription(Integer type, boolean primaryKey) {
        this.type = type;
        setPrimaryKey(primaryKey);
    }

    public Integer getType() {
        return type;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public String toString() {
        // Renders as type='<type>',primaryKey='<flag>', for example type='4',primaryKey='true'. A
        // null type prints as 'null'.
        return
        "type" + '=' + '\'' + getType() + '\'' + ',' +
        "primaryKey" + '=' + '\'' + isPrimaryKey() + '\''
        ;
    }
}
