package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Runs in a JVM of its own: the version one enum loads before the lookups, the other order of
 * initialisation than in PostgresSQLOperationCodeTest.
 */
public class WalVersionOneFirstTest {

  @Test
  public void lookupsWorkAfterVersionOneLoadsFirst() {
    assertEquals("INSERT", WalVersionOneCode.INSERT.getWalCode());
    assertEquals(1, PostgresSQLOperationCode.fromWalVersionTwoToCode("I"));
    assertEquals(2, PostgresSQLOperationCode.fromWalVersionOneToCode("DELETE"));
  }
}
