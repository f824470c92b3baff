package com.evsarex.pipeline.api;

import java.util.List;

/**
 * Upgrades the configs of a stage or service from one version to another.
 */
public interface StageUpgrader {

  List<Config> upgrade(
      String library,
      String stageName,
      String stageInstance,
      int fromVersion,
      int toVersion,
      List<Config> configs
  ) throws StageException;

  /**
   * The upgrader of an entity that has no upgrade: configs come back as they are.
   */
  class Default implements StageUpgrader {
    @Override
    public List<Config> upgrade(
        String library,
        String stageName,
        String stageInstance,
        int fromVersion,
        int toVersion,
        List<Config> configs
    ) {
      return configs;
    }
  }

}
