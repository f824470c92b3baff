/*
 * Builds a Teradata table origin from command-line arguments and runs it under StageRunner for a
 * bounded time. It then prints the records read and the final offsets, or the config issues if
 * init reports any. The runner is initialised before run and destroyed on both paths.
 */
package com.evsarex.example;

import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.lib.teradata.TeradataHikariPoolConfigBean;
import com.evsarex.pipeline.runtime.StageRunner;
import com.evsarex.pipeline.stage.origin.jdbc.CommonSourceConfigBean;
import com.evsarex.pipeline.stage.origin.jdbc.table.TableJdbcConfigBean;
import com.evsarex.pipeline.stage.origin.teradata.TeradataTableJdbcDSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part for the Teradata Consumer origin, through the pipeline-runtime stand-in:
 * sets the stage's configs, reads until there is nothing new, and prints each record and the last
 * offset of each table.
 */
public class TeradataExample {

  public static void main(String[] args) throws InterruptedException {
    // The first four arguments are required; any further ones give starting offsets for individual
    // tables.
    if (args.length < 4) {
      System.err.println("Arguments: CONNECTION_STRING SCHEMA TABLE_PATTERN BATCH_SIZE [TABLE=OFFSET ...]");
      System.exit(1);
    }
    TeradataTableJdbcDSource stage = new TeradataTableJdbcDSource();
    stage.teradataHikariConfigBean = new TeradataHikariPoolConfigBean();
    stage.teradataHikariConfigBean.teradataConnectionString = args[0];
    stage.teradataHikariConfigBean.driverClassName = "com.teradata.jdbc.TeraDriver";
    stage.teradataHikariConfigBean.fastExport = true;
    stage.tableJdbcConfigBean = new TableJdbcConfigBean();
    stage.tableJdbcConfigBean.schema = args[1];
    stage.tableJdbcConfigBean.tablePattern = args[2];
    // Empty, so each table's single-column primary key serves as its offset column.
    stage.tableJdbcConfigBean.offsetColumn = "";
    stage.commonSourceConfigBean = new CommonSourceConfigBean();
    // A non-numeric fourth argument makes parseInt throw NumberFormatException.
    stage.commonSourceConfigBean.maxBatchSize = Integer.parseInt(args[3]);
    // The origin waits half a second between polls when no table had new rows.
    stage.commonSourceConfigBean.queryInterval = 500;

    Map<String, String> lastOffsets = new LinkedHashMap<>();
    for (int i = 4; i < args.length; i++) {
      // The limit of 2 splits only at the first equals sign, so ORDERS=a=b gives the offset a=b.
      // An argument with no equals sign fails when tableOffset[1] is read.
      String[] tableOffset = args[i].split("=", 2);
      lastOffsets.put(tableOffset[0], tableOffset[1]);
    }

    StageRunner runner = new StageRunner(stage);
    List<Stage.ConfigIssue> issues = runner.init();
    if (issues.isEmpty()) {
      // Passes the configured batch size as the runtime's batch limit as well.
      runner.run(lastOffsets, stage.commonSourceConfigBean.maxBatchSize, 2000);
      for (List<Record> batch : runner.getBatches()) {
        batch.forEach(System.out::println);
      }
      System.out.println("Offsets: " + runner.getOffsets());
    } else {
      issues.forEach(issue -> System.out.println("Config issue: " + issue));
    }
    // Reached after either branch, so the stage is destroyed even when init reported issues.
    runner.destroy();
  }
}
