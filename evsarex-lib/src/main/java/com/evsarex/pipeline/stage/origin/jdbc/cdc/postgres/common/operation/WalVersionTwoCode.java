package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation;

public enum WalVersionTwoCode {
  /**
   * Transaction markers carry no operation name and no SDC code.
   */
  BEGIN("B", null, null), // BEGIN
  COMMIT("C", null, null), // COMMIT
  /**
   * Reading WalVersionOneCode here initializes that enum, which also fills the version one map.
   * The name reuses the version one string, e.g. "I" is named "INSERT".
   */
  INSERT("I", WalVersionOneCode.INSERT.getWalCode(), PostgresCode.INSERT),
  DELETE("D", WalVersionOneCode.DELETE.getWalCode(), PostgresCode.DELETE),
  UPDATE("U", WalVersionOneCode.UPDATE.getWalCode(), PostgresCode.UPDATE);

  public final String walCode;
  public final String walName;
  public final PostgresCode sdcCode;

  WalVersionTwoCode(String walCode, String walName, PostgresCode sdcCode){
    this.walCode = walCode;
    this.walName = walName;
    this.sdcCode = sdcCode;

    // add new instance to walVersionTwoToCodeMap
    PostgresSQLOperationCode.walVersionTwoToCodeMap.put(this.walCode, this);
  }

  /**
   * Get the wal version two code
   * @return wal code
   */
  public String getWalCode(){
    return walCode;
  }

  /**
   * The SDC CDC code
   * @return The SDC CDC code
   */
  public PostgresCode getSdcCode(){
    return sdcCode;
  }

}
