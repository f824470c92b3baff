package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Surefire gives each test class a JVM of its own, so the first lookup here is the first use of
 * the operation codes.
 */
public class PostgresSQLOperationCodeTest {

  @Test
  public void lookupsWorkAsFirstCall() {
    assertEquals(1, PostgresSQLOperationCode.fromWalVersionTwoToCode("I"));
    assertEquals(2, PostgresSQLOperationCode.fromWalVersionTwoToCode("D"));
    assertEquals(3, PostgresSQLOperationCode.fromWalVersionTwoToCode("U"));
    assertEquals(WalVersionTwoCode.COMMIT, PostgresSQLOperationCode.fromWalVersionTwoToEnum("C"));
    assertEquals(3, PostgresSQLOperationCode.fromWalVersionOneToCode("UPDATE"));
    assertEquals(WalVersionOneCode.DELETE, PostgresSQLOperationCode.fromWalVersionOneToEnum("DELETE"));
    assertNull(PostgresSQLOperationCode.fromWalVersionOneToEnum("I"));
    assertThrows(NullPointerException.class, () -> PostgresSQLOperationCode.fromWalVersionTwoToCode("B"));
  }
}
