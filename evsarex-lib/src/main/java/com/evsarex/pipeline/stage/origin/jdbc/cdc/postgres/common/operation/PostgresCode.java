package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation;

/**
 * Enum to handle the SDC CDC codes
 */
public enum PostgresCode {

  /**
   * These numbers are the values written to the SDC CDC operation column. Renumbering them changes
   * emitted records.
   */
  INSERT(1),
  DELETE(2),
  UPDATE(3);

  private final int code;

  PostgresCode(int code){
    this.code = code;
  }

  /**
   * Get the SDC CDC code
   * @return integer representing the SDC CDC code
   */
  public int getCode(){
    return code;
  }
}
