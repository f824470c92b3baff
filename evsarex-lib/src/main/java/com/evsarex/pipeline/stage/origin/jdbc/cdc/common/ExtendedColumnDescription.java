/*
 * Immutable description of a column: its JDBC type code, size, precision, scale, sign and currency
 * flags. The readable type name is resolved once, in the constructor, rather than on each call to
 * getDatatype.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.common;

import java.sql.JDBCType;

public class ExtendedColumnDescription {
    private final int type;
    private final String datatype;
    private final int size;
    private final int precision;
    private final int scale;
    private final boolean signed;
    private final boolean currency;

    public ExtendedColumnDescription(int type, int size, int precision, int scale, boolean signed, boolean currency) {

        this.type = type;
        String _datatype;
        // JDBCType.valueOf throws IllegalArgumentException for a code with no matching constant,
        // so such codes get the name UNKNOWN instead of failing construction; for example, 4
        // resolves to INTEGER.
        try {
            _datatype = JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException illegalArgumentException) {
            _datatype = "UNKNOWN";
        }
        datatype = _datatype;
        this.size = size;
        this.precision = precision;
        this.scale = scale;
        this.signed = signed;
        this.currency = currency;
    }

    public int getType() {
        return type;
    }

    public String getDatatype() {
        return datatype;
    }

    public int getSize() {
        return size;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // Unlike ColumnDescription, every field including the last is followed by a comma, so the
        // text ends with something like currency='false',.
        return
        "type" + '=' + '\'' + getType() + '\'' + ',' +
        "datatype" + '=' + '\'' + getDatatype() + '\'' + ',' +
        "size" + '=' + '\'' + getSize() + '\'' + ',' +
        "precision" + '=' + '\'' + getPrecision() + '\'' + ',' +
        "scale" + '=' + '\'' + getScale() + '\'' + ',' +
        "signed" + '=' + '\'' + isSigned() + '\'' + ',' +
        "currency" + '=' + '\'' + isCurrency() + '\'' + ','
        ;
    }
}
