/*
 * Defines the Teradata table-reading pipeline origin, which hands all reading to TableJdbcSource
 * with Teradata-specific JDBC utilities and connection settings. At class load, the static block
 * installs these utilities in the shared UtilsProvider. Later, createPushSource passes the table
 * context util and the three config beans to the source. The base connectionString setting is
 * hidden because the Teradata bean builds the URL from its own fields.
 */
package com.evsarex.pipeline.stage.origin.teradata;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.ExecutionMode;
import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.PushSource;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.base.configurablestage.DPushSource;
import com.evsarex.pipeline.lib.jdbc.UtilsProvider;
import com.evsarex.pipeline.lib.jdbc.multithread.TableContextUtil;
import com.evsarex.pipeline.lib.teradata.TeradataHikariPoolConfigBean;
import com.evsarex.pipeline.lib.teradata.TeradataJdbcUtil;
import com.evsarex.pipeline.stage.origin.jdbc.CommonSourceConfigBean;
import com.evsarex.pipeline.stage.origin.jdbc.table.Groups;
import com.evsarex.pipeline.stage.origin.jdbc.table.TableJdbcConfigBean;
import com.evsarex.pipeline.stage.origin.jdbc.table.TableJdbcSource;

@StageDef(
    version = 1,
    label = "Teradata Consumer",
    description = "Reads data from Teradata",
    icon = "teradata.png",
    execution = ExecutionMode.STANDALONE,
    recordsByRef = true,
    resetOffset = true,
    upgrader = TeradataTableJdbcSourceUpgrader.class,
    onlineHelpRefUrl = "index.html?contextID=task_xrj_z5p_1fb",
    producesEvents = true
)
@ConfigGroups(Groups.class)
@GenerateResourceBundle
@HideConfigs(
    value = {
        "commonSourceConfigBean.allowLateTable",
        "commonSourceConfigBean.enableSchemaChanges",
        "commonSourceConfigBean.txnWindow",
        "teradataHikariConfigBean.connectionString",
    }
)
public final class TeradataTableJdbcDSource extends DPushSource {

  static {
      // Runs once at class load and replaces the process-wide JdbcUtil, so later UtilsProvider
      // callers get the Teradata version.
      UtilsProvider.setJdbcUtil(new TeradataJdbcUtil());
      // Must come after the line above, because this TableContextUtil is built from the JdbcUtil
      // just installed.
      UtilsProvider.setTableContextUtil(new TableContextUtil(UtilsProvider.getJdbcUtil()));
  }

  @ConfigDefBean
  public TableJdbcConfigBean tableJdbcConfigBean;

  @ConfigDefBean
  public CommonSourceConfigBean commonSourceConfigBean;

  @ConfigDefBean
  public TeradataHikariPoolConfigBean teradataHikariConfigBean;

  @Override
  protected PushSource createPushSource() {
    // Because the Teradata pool bean is passed here, the source gets its URL from the overridden
    // getConnectionString.
    return new TableJdbcSource(
        teradataHikariConfigBean,
        commonSourceConfigBean,
        tableJdbcConfigBean,
        UtilsProvider.getTableContextUtil()
    );
  }
}
