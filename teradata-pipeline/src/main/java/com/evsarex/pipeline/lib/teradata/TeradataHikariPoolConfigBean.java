/*
 * Builds the JDBC URL for the Teradata pool from the user-entered connection string, and appends
 * the Fast Export option when it is enabled and not already present.
 */
package com.evsarex.pipeline.lib.teradata;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.lib.jdbc.HikariPoolConfigBean;

/**
 * Teradata - specific info.
 */
public class TeradataHikariPoolConfigBean extends HikariPoolConfigBean {

  private static final String FAST_EXPORT = "TYPE=FASTEXPORT";

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "JDBC Connection String",
      defaultValue = "jdbc:teradata://",
      displayPosition = 10,
      group = "JDBC"
  )
  public String teradataConnectionString;

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.BOOLEAN,
      defaultValue = "true",
      label = "Fast Export",
      description = "Enables Teradata Fast Export functionality",
      displayPosition = 13,
      group = "JDBC"
  )
  public boolean fastExport;

  @Override
  public String getConnectionString() {
    // A null or empty string is returned as is, so no option is ever appended to a blank URL.
    if (teradataConnectionString == null || teradataConnectionString.isEmpty()) {
      return teradataConnectionString;
    }
    String extraUrlOptions = "";

    // Add Fast Export option if it's not already there
    if (fastExport && !teradataConnectionString.contains(FAST_EXPORT)) {
      if (teradataConnectionString.endsWith("/")) {
        extraUrlOptions += FAST_EXPORT;
      } else {
        extraUrlOptions += "," + FAST_EXPORT;
      }
    }
    return teradataConnectionString + extraUrlOptions;
  }
}
