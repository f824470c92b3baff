/*
 * Holds the TABLE-group settings that TableContextUtil uses to find tables and that
 * TableJdbcSource uses to qualify, order and resume each table's rows.
 */
package com.evsarex.pipeline.stage.origin.jdbc.table;

import com.evsarex.pipeline.api.ConfigDef;

/**
 * Which tables the table origin reads, and in which column's order.
 */
public class TableJdbcConfigBean {

  /**
   * Optional. When empty, queries use the bare quoted table name; the value is also passed as the
   * schema filter to the metadata lookups.
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.STRING,
      label = "Schema",
      displayPosition = 10,
      group = "TABLE"
  )
  public String schema;

  /**
   * Passed to the table metadata lookup as a LIKE pattern, so the default % matches every name.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Table Name Pattern",
      defaultValue = "%",
      description = "SQL LIKE pattern of the names of the tables and views to read",
      displayPosition = 20,
      group = "TABLE"
  )
  public String tablePattern;

  /**
   * When set, any matched table lacking this column gets no offset column, and init then reports
   * JDBC_02 for that table.
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.STRING,
      label = "Offset Column",
      description = "Column whose order the rows are read in; empty to use each table's primary key",
      displayPosition = 30,
      group = "TABLE"
  )
  public String offsetColumn;
}
