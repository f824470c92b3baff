package com.evsarex.pipeline.lib.jdbc.multithread;

import com.evsarex.pipeline.lib.jdbc.JdbcUtil;
import com.evsarex.pipeline.stage.origin.jdbc.table.TableJdbcConfigBean;
import org.apache.commons.lang3.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the tables a table config names, through its JdbcUtil.
 */
public class TableContextUtil {

  private final JdbcUtil jdbcUtil;

  public TableContextUtil(JdbcUtil jdbcUtil) {
    this.jdbcUtil = jdbcUtil;
  }

  /**
   * Maps the name of each table and view of the config's schema that matches its pattern to the
   * table's offset column, or to null when the table has none.
   */
  public Map<String, String> listTablesForConfig(
      Connection connection,
      TableJdbcConfigBean tableJdbcConfigBean
  ) throws SQLException {
    Map<String, String> tables = new LinkedHashMap<>();
    try (ResultSet rs = jdbcUtil.getTableAndViewMetadata(
        connection,
        tableJdbcConfigBean.schema,
        tableJdbcConfigBean.tablePattern
    )) {
      while (rs.next()) {
        String table = rs.getString("TABLE_NAME");
        tables.put(table, getOffsetColumn(connection, tableJdbcConfigBean, table));
      }
    }
    return tables;
  }

  /**
   * The configured offset column when the table has it; with none configured, the table's primary
   * key when it is a single column.
   */
  private String getOffsetColumn(
      Connection connection,
      TableJdbcConfigBean tableJdbcConfigBean,
      String table
  ) throws SQLException {
    DatabaseMetaData metaData = connection.getMetaData();
    if (StringUtils.isNotEmpty(tableJdbcConfigBean.offsetColumn)) {
      try (ResultSet rs = metaData.getColumns(
          connection.getCatalog(),
          tableJdbcConfigBean.schema,
          table,
          tableJdbcConfigBean.offsetColumn
      )) {
        return rs.next() ? tableJdbcConfigBean.offsetColumn : null;
      }
    }
    List<String> keyColumns = new ArrayList<>();
    try (ResultSet rs = metaData.getPrimaryKeys(connection.getCatalog(), tableJdbcConfigBean.schema, table)) {
      while (rs.next()) {
        keyColumns.add(rs.getString("COLUMN_NAME"));
      }
    }
    return keyColumns.size() == 1 ? keyColumns.get(0) : null;
  }
}
