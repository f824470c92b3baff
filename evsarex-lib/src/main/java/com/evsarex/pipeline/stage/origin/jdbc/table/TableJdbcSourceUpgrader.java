package com.evsarex.pipeline.stage.origin.jdbc.table;

import com.evsarex.pipeline.api.Config;
import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.StageUpgrader;
import com.evsarex.pipeline.stage.origin.jdbc.CommonSourceConfigBean;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Upgrades the configs of the table origin in place: each config of its common source and table
 * beans that the list lacks is added with its default value; configs already there stay.
 */
public class TableJdbcSourceUpgrader implements StageUpgrader {

  @Override
  public List<Config> upgrade(
      String library,
      String stageName,
      String stageInstance,
      int fromVersion,
      int toVersion,
      List<Config> configs
  ) throws StageException {
    addMissingConfigs(configs, "commonSourceConfigBean", CommonSourceConfigBean.class);
    addMissingConfigs(configs, "tableJdbcConfigBean", TableJdbcConfigBean.class);
    return configs;
  }

  private static void addMissingConfigs(List<Config> configs, String beanName, Class<?> beanClass) {
    Set<String> names = configs.stream().map(Config::getName).collect(Collectors.toSet());
    for (Field field : beanClass.getFields()) {
      ConfigDef configDef = field.getAnnotation(ConfigDef.class);
      String name = beanName + "." + field.getName();
      if (configDef != null && !names.contains(name)) {
        configs.add(new Config(name, configDef.defaultValue()));
      }
    }
  }
}
