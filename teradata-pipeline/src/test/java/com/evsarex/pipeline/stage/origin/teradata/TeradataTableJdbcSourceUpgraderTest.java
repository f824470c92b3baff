/*
 * Checks TeradataTableJdbcSourceUpgrader on a config list that holds only two settings. The
 * upgrade adds the six missing configs with string defaults and keeps the given values. It edits
 * the list it is passed and returns that same list. A second test shows that a target version
 * other than 1 is refused.
 */
package com.evsarex.pipeline.stage.origin.teradata;

import com.evsarex.pipeline.api.Config;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class TeradataTableJdbcSourceUpgraderTest {

  @Test
  public void addsMissingConfigsWithDefaults() {
    List<Config> configs = new ArrayList<>(Arrays.asList(
        new Config("tableJdbcConfigBean.schema", "SALES"),
        new Config("commonSourceConfigBean.maxBatchSize", 10)
    ));
    // This upgrades from version 3 to the target version 1.
    List<Config> upgraded = new TeradataTableJdbcSourceUpgrader().upgrade("lib", "stage", "stage1", 3, 1, configs);

    // The result is the very list passed in, so the upgrader adds to it in place.
    assertSame(configs, upgraded);
    // toMap throws on a repeated name, so this also shows that no config is added twice.
    Map<String, Object> values = upgraded.stream().collect(Collectors.toMap(Config::getName, Config::getValue));
    // The 2 given configs plus 6 defaults make 8.
    assertEquals(8, upgraded.size());
    assertEquals("SALES", values.get("tableJdbcConfigBean.schema"));
    assertEquals(10, values.get("commonSourceConfigBean.maxBatchSize"));
    assertEquals("%", values.get("tableJdbcConfigBean.tablePattern"));
    assertEquals("", values.get("tableJdbcConfigBean.offsetColumn"));
    // Defaults are strings even for flags and numbers, while the given maxBatchSize stays the
    // Integer 10.
    assertEquals("false", values.get("commonSourceConfigBean.allowLateTable"));
    assertEquals("false", values.get("commonSourceConfigBean.enableSchemaChanges"));
    assertEquals("0", values.get("commonSourceConfigBean.txnWindow"));
    assertEquals("10000", values.get("commonSourceConfigBean.queryInterval"));
  }

  @Test
  public void onlyTargetVersionOneIsAccepted() {
    // Target version 2 throws IllegalStateException.
    assertThrows(IllegalStateException.class,
        () -> new TeradataTableJdbcSourceUpgrader().upgrade("lib", "stage", "stage1", 1, 2, new ArrayList<>()));
  }
}
