package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation;

/**
 * Wal version one operation codes.
 */
public enum WalVersionOneCode {
  INSERT("INSERT", PostgresCode.INSERT),
  DELETE("DELETE", PostgresCode.DELETE),
  UPDATE("UPDATE", PostgresCode.UPDATE);

  private final String walCode;
  private final PostgresCode sdcCode;

  WalVersionOneCode(String walCode, PostgresCode sdcCode){
    this.walCode = walCode;
    this.sdcCode = sdcCode;

    // add new instance to walVersionOneToCodeMap
    PostgresSQLOperationCode.walVersionOneToCodeMap.put(this.walCode, this);
  }

  /**
   * Get the wal version one code
   * @return return wal one code
   */
  public String getWalCode(){
    return walCode;
  }

  /**
   * Get the SDC CDC operation code
   * @return enum from {@link PostgresCode}
   */
  public PostgresCode getSdcCode(){
    return sdcCode;
  }
}
