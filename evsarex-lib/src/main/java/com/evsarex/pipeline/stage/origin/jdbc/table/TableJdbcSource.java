/*
 * A push origin over JDBC. init opens a Hikari pool, lists the matching tables with their offset
 * columns once, and reports config issues. produce then loops over that fixed table list, runs one
 * ordered query per table per pass and hands each non-empty batch to the runtime with the table's
 * new offset. Offsets live in a copy of the runtime's last offsets and are updated after each
 * batch, so the next pass resumes after the last row read. produce depends on the pool and table
 * map that a successful init sets up, and destroy closes the pool.
 */
package com.evsarex.pipeline.stage.origin.jdbc.table;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.PushSource;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.lib.jdbc.HikariPoolConfigBean;
import com.evsarex.pipeline.lib.jdbc.JdbcErrors;
import com.evsarex.pipeline.lib.jdbc.UtilsProvider;
import com.evsarex.pipeline.lib.jdbc.multithread.TableContextUtil;
import com.evsarex.pipeline.stage.origin.jdbc.CommonSourceConfigBean;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.pool.HikariPool;
import org.apache.commons.lang3.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the tables and views a table config names. Each row becomes a record of one field per
 * column, read in the order of its table's offset column from the table's last offset, and each
 * batch goes to the runtime with its table's new offset. Polls for new rows until stopped.
 */
public class TableJdbcSource implements PushSource {

  /**
   * Header attribute naming the table a record was read from.
   */
  public static final String TABLE_HEADER = "jdbc.table";

  private final HikariPoolConfigBean hikariConfigBean;
  private final CommonSourceConfigBean commonSourceConfigBean;
  private final TableJdbcConfigBean tableJdbcConfigBean;
  private final TableContextUtil tableContextUtil;

  /**
   * Set by init; produce uses it for stop checks, record creation and batch delivery.
   */
  private Context context;
  /**
   * Created in init. It stays null if creation threw, which destroy checks for.
   */
  private HikariDataSource dataSource;
  /**
   * Maps each table name to its offset column, in listing order. It is filled once in init, so
   * tables created later are not read.
   */
  private Map<String, String> offsetColumns;

  public TableJdbcSource(
      HikariPoolConfigBean hikariConfigBean,
      CommonSourceConfigBean commonSourceConfigBean,
      TableJdbcConfigBean tableJdbcConfigBean,
      TableContextUtil tableContextUtil
  ) {
    this.hikariConfigBean = hikariConfigBean;
    this.commonSourceConfigBean = commonSourceConfigBean;
    this.tableJdbcConfigBean = tableJdbcConfigBean;
    this.tableContextUtil = tableContextUtil;
  }

  @Override
  public List<ConfigIssue> init(Info info, Context context) {
    this.context = context;
    List<ConfigIssue> issues = new ArrayList<>();
    try {
      // Goes through UtilsProvider, so a database-specific JdbcUtil installed there is the one
      // used to build the pool.
      dataSource = UtilsProvider.getJdbcUtil().createDataSourceForRead(hikariConfigBean);
      // This connection only serves the metadata lookups and goes back to the pool as soon as they
      // finish.
      try (Connection connection = dataSource.getConnection()) {
        offsetColumns = tableContextUtil.listTablesForConfig(connection, tableJdbcConfigBean);
      }
    } catch (SQLException | HikariPool.PoolInitializationException e) {
      issues.add(context.createConfigIssue(Groups.JDBC.name(), "hikariConfigBean.connectionString",
          JdbcErrors.JDBC_00, e.getMessage()));
      return issues;
    }
    // An empty listing means the schema and pattern matched no table or view.
    if (offsetColumns.isEmpty()) {
      issues.add(context.createConfigIssue(Groups.TABLE.name(), "tableJdbcConfigBean.tablePattern",
          JdbcErrors.JDBC_01, tableJdbcConfigBean.schema, tableJdbcConfigBean.tablePattern));
    }
    // Each table without a usable offset column gets its own issue, so two such tables give two
    // issues. A column is unusable when the configured one is missing or, with none configured,
    // when the table has no single-column primary key.
    offsetColumns.forEach((table, offsetColumn) -> {
      if (offsetColumn == null) {
        issues.add(context.createConfigIssue(Groups.TABLE.name(), "tableJdbcConfigBean.offsetColumn",
            JdbcErrors.JDBC_02, table));
      }
    });
    return issues;
  }

  @Override
  public void produce(Map<String, String> lastOffsets, int maxBatchSize) throws StageException {
    // Copied so the runtime's map is never written here. The copy carries each table's offset from
    // one pass to the next within this call.
    Map<String, String> offsets = new HashMap<>(lastOffsets);
    // For example, a runtime limit of 500 and a configured 1000 give 500. The result becomes
    // setMaxRows for every query.
    int batchSize = Math.min(maxBatchSize, commonSourceConfigBean.maxBatchSize);
    // Each pass visits every table once. The stop flag is checked only between passes, so a pass
    // in progress always completes.
    while (!context.isStopped()) {
      boolean read = false;
      for (Map.Entry<String, String> table : offsetColumns.entrySet()) {
        // The compound OR always evaluates produceBatch, so every table is queried even after an
        // earlier one returned rows.
        read |= produceBatch(table.getKey(), table.getValue(), offsets, batchSize);
      }
      // Sleeps only when no table returned rows in this pass.
      if (!read) {
        try {
          Thread.sleep(commonSourceConfigBean.queryInterval);
        } catch (InterruptedException e) {
          // Restores the interrupt flag and ends produce quietly instead of throwing.
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  /**
   * Reads the next batch of a table after its offset and hands it to the runtime.
   *
   * @return whether the table had new rows.
   */
  private boolean produceBatch(String table, String offsetColumn, Map<String, String> offsets, int batchSize) {
    // Null when the runtime holds no offset for this table; the query then has no WHERE clause and
    // reads from the first row.
    String offset = offsets.get(table);
    // For example, schema S, table T, column ID and offset 42 give SELECT * FROM "S"."T" WHERE
    // "ID" > ? ORDER BY "ID", with 42 bound to the placeholder.
    String query = "SELECT * FROM " + getQualifiedName(table)
        + (offset == null ? "" : " WHERE " + quote(offsetColumn) + " > ?")
        + " ORDER BY " + quote(offsetColumn);
    List<Record> batch = new ArrayList<>();
    try (Connection connection = dataSource.getConnection();
         PreparedStatement statement = connection.prepareStatement(query)) {
      // Combined with the ORDER BY, this returns the next batchSize rows after the offset.
      statement.setMaxRows(batchSize);
      if (offset != null) {
        // The offset is kept and bound as text, whatever the column's type.
        statement.setString(1, offset);
      }
      try (ResultSet rs = statement.executeQuery()) {
        ResultSetMetaData metaData = rs.getMetaData();
        while (rs.next()) {
          Map<String, Field> fields = new LinkedHashMap<>();
          // Field names are the column labels, in result-set order.
          for (int i = 1; i <= metaData.getColumnCount(); i++) {
            fields.put(metaData.getColumnLabel(i), Field.create(rs.getObject(i)));
          }
          // After the loop, offset holds the last row's value, which is the highest in ORDER BY
          // order.
          offset = String.valueOf(fields.get(offsetColumn).getValue());
          // The record id joins table and offset, for example ORDERS::42.
          Record record = context.createRecord(table + "::" + offset);
          record.getHeader().setAttribute(TABLE_HEADER, table);
          record.set(Field.create(fields));
          batch.add(record);
        }
      }
    } catch (SQLException e) {
      // Any SQL failure on one table ends produce for all tables; the error names that table.
      throw new StageException(JdbcErrors.JDBC_03, table, e.getMessage());
    }
    // With no rows, neither the offset nor the runtime is touched, and the table counts as idle
    // when the sleep is decided.
    if (batch.isEmpty()) {
      return false;
    }
    // Saved before handing the batch over, so the next pass queries after this batch's last row.
    offsets.put(table, offset);
    // The runtime receives the table name and its new offset along with the batch.
    context.processBatch(batch, table, offset);
    return true;
  }

  /**
   * Schema-qualifies the name only when a schema is configured.
   */
  private String getQualifiedName(String table) {
    return StringUtils.isEmpty(tableJdbcConfigBean.schema) ? quote(table)
        : quote(tableJdbcConfigBean.schema) + "." + quote(table);
  }

  /**
   * Wraps the name in double quotes and doubles any quote inside it, so my"t becomes "my""t".
   */
  private static String quote(String name) {
    return '"' + name.replace("\"", "\"\"") + '"';
  }

  @Override
  public void destroy() {
    // Null when init failed before the pool was created.
    if (dataSource != null) {
      dataSource.close();
    }
  }
}
