/*
 * Upgrades saved configs for the Teradata origin by reusing the generic table JDBC upgrader.
 */
package com.evsarex.pipeline.stage.origin.teradata;

import com.evsarex.pipeline.api.Config;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.pipeline.stage.origin.jdbc.table.TableJdbcSourceUpgrader;

import java.util.List;

/**
 *  @see TableJdbcSourceUpgrader
 */
public class TeradataTableJdbcSourceUpgrader extends TableJdbcSourceUpgrader {

  @Override
  public List<Config> upgrade(
      String library,
      String stageName,
      String stageInstance,
      int fromVersion,
      int toVersion,
      List<Config> configs
  ) throws StageException {
    // The base upgrade always runs from version 1 to 5, whatever fromVersion is. Its return value
    // is unused, and configs is what this method returns.
    super.upgrade(library, stageName, stageInstance, 1, 5, configs);

    switch (fromVersion) {
      default:
        // Only a target version of 1 is accepted; any other toVersion throws
        // IllegalStateException.
        if (toVersion == 1) {
          return configs;
        } else {
          throw new IllegalStateException(Utils.format("Unexpected fromVersion {}", fromVersion));
        }
    }
  }
}
