package com.evsarex.pipeline.stage.origin.jdbc.cdc.postgres.common.operation;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the lookup maps from PostgresSQL codes to the enums {@link WalVersionOneCode} and
 * {@link WalVersionTwoCode}; the maps are filled by the constructors of those enums.
 */
public class PostgresSQLOperationCode {
  /**
   * The maps live outside the enums because an enum constructor cannot read its own enum's static
   * fields. They stay empty until the matching enum class has been initialized, so each lookup
   * loads its enum first and works as the first use of the codes in a JVM.
   */
  protected static final Map<String, WalVersionOneCode> walVersionOneToCodeMap = new HashMap<>();
  protected static final Map<String, WalVersionTwoCode> walVersionTwoToCodeMap = new HashMap<>();

  /**
   * Get the wal version one enum from the String PostgresSQL code
   * @param code PostgresSQL code
   * @return WalVersionOneCode
   */
  public static WalVersionOneCode fromWalVersionOneToEnum(final String code){
    // Returns null for an unknown code.
    WalVersionOneCode.values();
    return walVersionOneToCodeMap.get(code);
  }

  /**
   * Get the wal version two enum from the String PostgresSQL code
   * @param code PostgresSQL code
   * @return WalVersionTwoCode
   */
  public static WalVersionTwoCode fromWalVersionTwoToEnum(final String code){
    WalVersionTwoCode.values();
    return walVersionTwoToCodeMap.get(code);
  }

  /**
   * Get the SDC CDC operation code from the PostgresSQL code for the wal version one
   * @param code PostgresSQL code
   * @return the integer code for the SDC CDC operation column
   */
  public static int fromWalVersionOneToCode(final String code){
    // An unknown code makes get return null, so this throws NullPointerException instead of
    // returning a default.
    return fromWalVersionOneToEnum(code).getSdcCode().getCode();
  }

  /**
   * Get the SDC CDC operation code from the PostgresSQL code for the wal version two
   * @param code PostgresSQL code
   * @return the integer code for the SDC CDC operation column
   */
  public static int fromWalVersionTwoToCode(final String code){
    // Only I, D and U work here. BEGIN and COMMIT have a null SDC code, so "B" or "C" throws
    // NullPointerException, as does an unknown code.
    return fromWalVersionTwoToEnum(code).getSdcCode().getCode();
  }

}
