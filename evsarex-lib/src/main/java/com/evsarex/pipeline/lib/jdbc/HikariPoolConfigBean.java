/*
 * Holds the JDBC connection settings a stage user fills in; each public field is a config in the
 * "JDBC" group, shown in displayPosition order from 10 to 40. JdbcUtil.createDataSourceForRead
 * reads these fields into a read-only Hikari pool, reading the URL through getConnectionString and
 * the rest directly.
 */
package com.evsarex.pipeline.lib.jdbc;

import com.evsarex.pipeline.api.ConfigDef;

/**
 * How to reach the database: the connection pool's configs.
 */
public class HikariPoolConfigBean {

  /**
   * The only required setting; it becomes the pool's JDBC URL.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "JDBC Connection String",
      displayPosition = 10,
      group = "JDBC"
  )
  public String connectionString;

  /**
   * JdbcUtil sets the driver class only when this is not empty; otherwise the pool finds the
   * driver from the URL.
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.STRING,
      label = "JDBC Driver Class Name",
      description = "Empty to find the driver by the connection string",
      displayPosition = 20,
      group = "JDBC"
  )
  public String driverClassName;

  /**
   * Passed to the pool as given, so it may be null when left blank.
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.CREDENTIAL,
      label = "Username",
      displayPosition = 30,
      group = "JDBC"
  )
  public String username;

  @ConfigDef(
      required = false,
      type = ConfigDef.Type.CREDENTIAL,
      label = "Password",
      displayPosition = 40,
      group = "JDBC"
  )
  public String password;

  /**
   * The URL the pool connects to.
   */
  public String getConnectionString() {
    // Plain accessor; the other fields are read directly.
    return connectionString;
  }
}
