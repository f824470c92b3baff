/*
 * Fetches table and view metadata, and handles the Teradata driver differently, matching it by
 * exact driver name.
 */
package com.evsarex.pipeline.lib.teradata;

import com.evsarex.pipeline.lib.jdbc.JdbcUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TeradataJdbcUtil extends JdbcUtil {
  @Override
  public ResultSet getTableAndViewMetadata(Connection connection, String schema, String tableName) throws SQLException {
    boolean isTeradata = connection.getMetaData().getDriverName().equals("com.teradata.jdbc.TeraDriver");
    // For Teradata, no type filter is passed to getTables. Instead, the table and view types are
    // handed to the TableMetadataResultSet that wraps the result.
    String[] tableType = isTeradata ? null : getMetadataTableViewType();
    ResultSet res = connection.getMetaData().getTables(connection.getCatalog(), schema, tableName, tableType);
    return isTeradata ? new TableMetadataResultSet(res, getMetadataTableViewType()) : res;
  }
}
