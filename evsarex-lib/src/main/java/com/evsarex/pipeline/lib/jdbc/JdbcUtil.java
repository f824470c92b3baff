package com.evsarex.pipeline.lib.jdbc;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import org.apache.commons.lang3.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC helpers of the JDBC stages; a database may need its own subclass.
 */
public class JdbcUtil {

  /**
   * Lists the tables and views of a schema whose names match a LIKE pattern.
   */
  public ResultSet getTableAndViewMetadata(Connection connection, String schema, String tableName) throws SQLException {
    return connection.getMetaData().getTables(connection.getCatalog(), schema, tableName, getMetadataTableViewType());
  }

  /**
   * The metadata table types of tables and views.
   */
  public String[] getMetadataTableViewType() {
    return new String[]{"TABLE", "VIEW"};
  }

  /**
   * Creates a read-only connection pool on the bean's connection string. It connects at once, so
   * an unreachable database fails here.
   */
  public HikariDataSource createDataSourceForRead(HikariPoolConfigBean hikariConfigBean) {
    HikariConfig config = new HikariConfig();
    config.setJdbcUrl(hikariConfigBean.getConnectionString());
    if (StringUtils.isNotEmpty(hikariConfigBean.driverClassName)) {
      config.setDriverClassName(hikariConfigBean.driverClassName);
    }
    config.setUsername(hikariConfigBean.username);
    config.setPassword(hikariConfigBean.password);
    config.setReadOnly(true);
    return new HikariDataSource(config);
  }
}
