/*
 * Holds the ADVANCED-group settings shared by the JDBC origins. Each ConfigDef annotation gives
 * the setting's default and its place in the pipeline's config screen.
 */
package com.evsarex.pipeline.stage.origin.jdbc;

import com.evsarex.pipeline.api.ConfigDef;

/**
 * Configs shared by the JDBC origins.
 */
public class CommonSourceConfigBean {

  /**
   * TableJdbcSource.produce sleeps this many milliseconds after a full pass in which no table
   * returned rows. A pass that read data is followed at once by the next pass.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      label = "Query Interval (ms)",
      defaultValue = "10000",
      description = "Time to wait before querying the tables again once they had no new rows",
      displayPosition = 10,
      group = "ADVANCED"
  )
  public long queryInterval;

  /**
   * Caps the rows per query together with the runtime's own limit, because TableJdbcSource takes
   * the smaller of the two. For example, 1000 here against 500 from the runtime gives 500.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      label = "Max Batch Size (Records)",
      defaultValue = "1000",
      displayPosition = 20,
      group = "ADVANCED"
  )
  public int maxBatchSize;

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.BOOLEAN,
      label = "Allow Late Table Processing",
      defaultValue = "false",
      displayPosition = 30,
      group = "ADVANCED"
  )
  public boolean allowLateTable;

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.BOOLEAN,
      label = "Enable Schema Changes Event",
      defaultValue = "false",
      displayPosition = 40,
      group = "ADVANCED"
  )
  public boolean enableSchemaChanges;

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      label = "Transaction Window",
      defaultValue = "0",
      displayPosition = 50,
      group = "ADVANCED"
  )
  public int txnWindow;
}
