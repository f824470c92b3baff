/*
 * Tests the Teradata table origin end to end through the stub driver. It builds an H2 file
 * database in a temporary folder once for the whole class. Each test sets the stage's beans
 * directly and drives init, run and destroy through StageRunner. It then checks the records of
 * each table, read through the table header attribute, and the offsets the stage commits. It also
 * checks the error codes of the config issues and the table listing of TeradataJdbcUtil.
 */
package com.evsarex.pipeline.stage.origin.teradata;

import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.lib.jdbc.JdbcErrors;
import com.evsarex.pipeline.lib.teradata.TeradataHikariPoolConfigBean;
import com.evsarex.pipeline.lib.teradata.TeradataJdbcUtil;
import com.evsarex.pipeline.runtime.RuntimeConfigIssue;
import com.evsarex.pipeline.runtime.StageRunner;
import com.evsarex.pipeline.stage.origin.jdbc.CommonSourceConfigBean;
import com.evsarex.pipeline.stage.origin.jdbc.table.TableJdbcConfigBean;
import com.evsarex.pipeline.stage.origin.jdbc.table.TableJdbcSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class TeradataTableJdbcDSourceTest {

  /**
   * The stub turns DATABASE=SALES into H2's SCHEMA=SALES, so unqualified names resolve in SALES.
   */
  private static final String URL = "jdbc:teradata://localhost/DATABASE=SALES";

  /**
   * The folder is static and shared, so every test in the class sees the same database, including
   * the rows that any test inserts.
   */
  @TempDir
  static Path databaseDir;

  @BeforeAll
  static void createDatabase() throws SQLException {
    // The stub driver reads this property on each connect, so it must be set before the stage or
    // any test opens a Teradata URL.
    System.setProperty("teradata.stub.dir", databaseDir.toString());
    // IDs 10 and 11 sort before 3 as text, so the expected order 1, 2, 3, 10, 11 and the offset 11
    // hold only if IDs compare as numbers. The view and the synonym are objects other than base
    // tables for the listing and config-issue tests.
    h2(
        "CREATE SCHEMA SALES",
        "CREATE TABLE SALES.ORDERS(ID INT PRIMARY KEY, ITEM VARCHAR(20))",
        "INSERT INTO SALES.ORDERS VALUES (1, 'pen'), (2, 'ink'), (3, 'pad'), (10, 'cap'), (11, 'box')",
        "CREATE TABLE SALES.CUSTOMERS(ID INT PRIMARY KEY, NAME VARCHAR(20))",
        "INSERT INTO SALES.CUSTOMERS VALUES (7, 'Ann')",
        "CREATE VIEW SALES.ORDERS_VIEW AS SELECT * FROM SALES.ORDERS",
        "CREATE SYNONYM SALES.ORDERS_SYN FOR SALES.ORDERS"
    );
  }

  private static void h2(String... statements) throws SQLException {
    // The plain H2 URL has no IFEXISTS, so the first call creates the database file. The stub only
    // opens an existing file, at this same path.
    try (Connection connection = DriverManager.getConnection("jdbc:h2:file:" + databaseDir.resolve("teradata"));
         Statement statement = connection.createStatement()) {
      for (String sql : statements) {
        statement.execute(sql);
      }
    }
  }

  /**
   * The stage with its beans set as the runtime sets them, with a short query interval.
   */
  private static TeradataTableJdbcDSource stage(String url, String tablePattern) {
    TeradataTableJdbcDSource stage = new TeradataTableJdbcDSource();
    stage.teradataHikariConfigBean = new TeradataHikariPoolConfigBean();
    stage.teradataHikariConfigBean.teradataConnectionString = url;
    stage.teradataHikariConfigBean.fastExport = true;
    stage.tableJdbcConfigBean = new TableJdbcConfigBean();
    stage.tableJdbcConfigBean.schema = "SALES";
    stage.tableJdbcConfigBean.tablePattern = tablePattern;
    // With the offset column empty, the offsets that the tests expect are the values of each
    // table's ID primary key.
    stage.tableJdbcConfigBean.offsetColumn = "";
    stage.commonSourceConfigBean = new CommonSourceConfigBean();
    // A batch size of 2 splits ORDERS' five rows over several batches, and the check after the
    // first run keeps every batch within it.
    stage.commonSourceConfigBean.maxBatchSize = 2;
    stage.commonSourceConfigBean.queryInterval = 50;
    return stage;
  }

  private static StageRunner run(Map<String, String> lastOffsets) throws InterruptedException {
    // The pattern %S matches ORDERS and CUSTOMERS but not ORDERS_VIEW or ORDERS_SYN.
    StageRunner runner = new StageRunner(stage(URL, "%S"));
    assertEquals(Collections.emptyList(), runner.init());
    // The run ends once no batch has come for 1000 ms. It starts from lastOffsets, which
    // StageRunner also copies into the offsets it reports.
    runner.run(lastOffsets, 1000, 1000);
    runner.destroy();
    return runner;
  }

  private static List<String> rows(StageRunner runner, String table) {
    // Records are split by the table named in their header. Each record's field prints as a map,
    // such as {ID=1, ITEM=pen}.
    return runner.getBatches().stream()
        .flatMap(List::stream)
        .filter(record -> table.equals(record.getHeader().getAttribute(TableJdbcSource.TABLE_HEADER)))
        .map(record -> record.get().toString())
        .collect(Collectors.toList());
  }

  /**
   * Counts the H2 sessions, including the one this method opens itself, so a count of 1 means no
   * other connection is still open.
   */
  private static int sessions() throws SQLException {
    try (Connection connection = DriverManager.getConnection("jdbc:h2:file:" + databaseDir.resolve("teradata"));
         ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
      rs.next();
      return rs.getInt(1);
    }
  }

  @Test
  public void readsEveryRowOnceThenOnlyNewRows() throws Exception {
    StageRunner first = run(Collections.emptyMap());
    assertEquals(Arrays.asList("{ID=1, ITEM=pen}", "{ID=2, ITEM=ink}", "{ID=3, ITEM=pad}", "{ID=10, ITEM=cap}",
        "{ID=11, ITEM=box}"), rows(first, "ORDERS"));
    assertEquals(Collections.singletonList("{ID=7, NAME=Ann}"), rows(first, "CUSTOMERS"));
    assertTrue(first.getBatches().stream().allMatch(batch -> batch.size() <= 2));
    assertEquals(Map.of("ORDERS", "11", "CUSTOMERS", "7"), first.getOffsets());
    // After destroy, only this check's own session remains, so the stage has closed its
    // connections.
    assertEquals(1, sessions());

    h2("INSERT INTO SALES.ORDERS VALUES (12, 'tag'), (13, 'pin')");
    // The second run resumes from ORDERS=11 and CUSTOMERS=7, so only IDs above those are read.
    StageRunner second = run(first.getOffsets());
    assertEquals(Arrays.asList("{ID=12, ITEM=tag}", "{ID=13, ITEM=pin}"), rows(second, "ORDERS"));
    assertEquals(Collections.emptyList(), rows(second, "CUSTOMERS"));
    // CUSTOMERS produced no batch, yet its offset 7 stays, because run copies in the offsets it is
    // given.
    assertEquals(Map.of("ORDERS", "13", "CUSTOMERS", "7"), second.getOffsets());
  }

  private static List<JdbcErrors> issues(String url, String tablePattern) {
    StageRunner runner = new StageRunner(stage(url, tablePattern));
    List<Stage.ConfigIssue> issues = runner.init();
    runner.destroy();
    // StageRunner creates each issue as a RuntimeConfigIssue, which makes the cast to read its
    // error code hold.
    return issues.stream().map(issue -> (JdbcErrors) ((RuntimeConfigIssue) issue).getErrorCode())
        .collect(Collectors.toList());
  }

  @Test
  public void initReportsConfigIssues() {
    // The stub passes SCHEMA=MISSING to H2, which has no such schema.
    assertEquals(Collections.singletonList(JdbcErrors.JDBC_00), issues("jdbc:teradata://localhost/DATABASE=MISSING", "%S"));
    assertEquals(Collections.singletonList(JdbcErrors.JDBC_01), issues(URL, "NOTHING%"));
    // This pattern matches only the view, which gives a different error from matching nothing at
    // all.
    assertEquals(Collections.singletonList(JdbcErrors.JDBC_02), issues(URL, "ORDERS_VIEW"));
  }

  @Test
  public void teradataListingLeavesOutOtherTableTypes() throws SQLException {
    List<String> tables = new ArrayList<>();
    // DriverManager hands the teradata URL to the stub driver.
    try (Connection connection = DriverManager.getConnection(URL);
         ResultSet rs = new TeradataJdbcUtil().getTableAndViewMetadata(connection, "SALES", "%")) {
      while (rs.next()) {
        tables.add(rs.getString("TABLE_NAME") + ":" + rs.getString("TABLE_TYPE"));
      }
    }
    Collections.sort(tables);
    // The synonym is left out, and H2's BASE TABLE appears as TABLE through the stub's metadata.
    assertEquals(Arrays.asList("CUSTOMERS:TABLE", "ORDERS:TABLE", "ORDERS_VIEW:VIEW"), tables);
  }
}
