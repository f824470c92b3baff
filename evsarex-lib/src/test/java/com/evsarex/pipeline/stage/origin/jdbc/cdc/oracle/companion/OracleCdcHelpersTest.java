/*
 * Checks several small Oracle CDC helpers by their outputs: placeholder binding, TO_CHAR text and
 * timestamp parsing, offset version names, retry delays, metadata statements, column type names, a
 * statement's settable text, and which permission errors apply for a given database version and
 * multitenancy.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion;

import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.lib.jdbc.JdbcErrors;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.common.ExtendedColumnDescription;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.common.MetadataStatement;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.EnumPermissions;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCConstants.RetryPolicy;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCOffsetError;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement;
import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class OracleCdcHelpersTest {

  @Test
  public void queryBuilderBindsPlaceholders() {
    // The second bind of scn replaces the first, as the expected 2 shows. :(x) is left in place
    // because nothing binds x.
    String query = new QueryBuilder()
        .query("SELECT * FROM T WHERE ID = :(id) AND SCN > :(scn) AND X = :(x)")
        .bind("id", "5")
        .bind("scn", "1")
        .bind("scn", "2")
        .build();
    assertEquals("SELECT * FROM T WHERE ID = 5 AND SCN > 2 AND X = :(x)", query);
  }

  @Test
  public void toCharCallsAndTheirOutput() {
    // Parsing accepts the space-separated form shown and returns null for null. A slash-separated
    // date throws DateTimeParseException.
    assertEquals("TO_CHAR(COMMIT_TIMESTAMP, 'YYYY-MM-DD HH24:MI:SS')", OracleCDCHelper.toCharFunction("COMMIT_TIMESTAMP"));
    assertEquals(LocalDateTime.of(2024, 1, 2, 3, 4, 5), OracleCDCHelper.toLocalDateTime("2024-01-02 03:04:05"));
    assertNull(OracleCDCHelper.toLocalDateTime(null));
    assertThrows(DateTimeParseException.class, () -> OracleCDCHelper.toLocalDateTime("02/01/2024"));
  }

  @Test
  public void offsetVersionToMode() {
    // Only the exact lowercase v2 and v3 map to modes. V2 throws with ORACLE_CDC_OFFSET_00 and the
    // message checked below.
    assertEquals("committed", OffsetHelper.versionToMode("v2"));
    assertEquals("uncommitted", OffsetHelper.versionToMode("v3"));
    assertNull(OffsetHelper.versionToMode(null));
    StageException ex = assertThrows(StageException.class, () -> OffsetHelper.versionToMode("V2"));
    assertEquals(OracleCDCOffsetError.ORACLE_CDC_OFFSET_00, ex.getErrorCode());
    assertEquals("ORACLE_CDC_OFFSET_00 - Unrecognized Oracle CDC mode: V2", ex.getMessage());
  }

  @Test
  public void retryTimes() {
    // Session recovery doubles from one second, so attempts 1, 2 and 3 wait 1000, 2000 and 4000
    // ms. Produce retries double from five seconds, giving 5000 and 10000 ms.
    assertEquals(Arrays.asList(1000L, 2000L, 4000L), Stream.of(1L, 2L, 3L)
        .map(RetryPolicy.RECOVER_DATABASE_SESSION::time).collect(Collectors.toList()));
    assertEquals(Arrays.asList(5000L, 10000L), Stream.of(1L, 2L)
        .map(RetryPolicy.PRODUCE::time).collect(Collectors.toList()));
  }

  @Test
  public void statementsAndColumnTypes() {
    // The where 1 = 0 form returns no rows, only column metadata. An empty schema drops the SALES.
    // prefix.
    assertEquals("select * from SALES.ORDERS where 1 = 0", MetadataStatement.SELECT_FROM_TABLE.get("SALES", "ORDERS"));
    assertEquals("select * from ORDERS where 1 = 0", MetadataStatement.SELECT_FROM_TABLE_EMPTY_SCHEMA.get("ORDERS"));
    assertEquals("VARCHAR", new ExtendedColumnDescription(Types.VARCHAR, 10, 10, 0, false, false).getDatatype());
    // A type code that is not a known JDBC type yields UNKNOWN.
    assertEquals("UNKNOWN", new ExtendedColumnDescription(123456, 0, 0, 0, false, false).getDatatype());

    // The statement text is null until setValue runs. Because enum constants are single instances,
    // setting it changes shared state for the rest of this JVM.
    assertNull(OracleCDCStatement.SELECT_CURRENT_INSTANCE.statement());
    OracleCDCStatement.SELECT_CURRENT_INSTANCE.setValue("SELECT INSTANCE_NAME FROM V$INSTANCE");
    assertEquals("SELECT INSTANCE_NAME FROM V$INSTANCE", OracleCDCStatement.SELECT_CURRENT_INSTANCE.statement());
  }

  @Test
  public void permissionsByVersion() {
    // Version 11 without multitenancy yields 619, 623 and 624, in enum order. Version 19 yields
    // 619 and 621, and multitenancy adds 622.
    assertEquals(Arrays.asList(JdbcErrors.JDBC_619, JdbcErrors.JDBC_623, JdbcErrors.JDBC_624), permissionErrors(11, false));
    assertEquals(Arrays.asList(JdbcErrors.JDBC_619, JdbcErrors.JDBC_621), permissionErrors(19, false));
    assertEquals(Arrays.asList(JdbcErrors.JDBC_619, JdbcErrors.JDBC_621, JdbcErrors.JDBC_622), permissionErrors(19, true));
    // Every permission has JDBC_614 as its non-SQL error.
    assertEquals(Arrays.asList(JdbcErrors.JDBC_614), Arrays.stream(EnumPermissions.values())
        .map(EnumPermissions::getErrorExceptSQL).distinct().collect(Collectors.toList()));
  }

  /**
   * Keeps permissions whose version range includes the version, inclusive at both ends, and drops
   * multitenant-only ones unless multitenant is set. It returns their no-result errors in enum
   * order.
   */
  private static List<JdbcErrors> permissionErrors(int version, boolean multitenant) {
    return Arrays.stream(EnumPermissions.values())
        .filter(p -> p.getMinVersion() <= version && version <= p.getMaxVersion())
        .filter(p -> multitenant || !p.getOnlyMultitenant())
        .map(EnumPermissions::getErrorNoResult)
        .collect(Collectors.toList());
  }
}
