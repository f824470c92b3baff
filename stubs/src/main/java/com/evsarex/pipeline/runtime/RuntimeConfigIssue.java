/*
 * Stand-in for the config issue of the pipeline runtime: the config it is about, and the error
 * with its message filled.
 */
package com.evsarex.pipeline.runtime;

import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.impl.Utils;

public class RuntimeConfigIssue implements ConfigIssue {

  private final String configGroup;
  private final String configName;
  private final ErrorCode errorCode;
  private final String message;

  public RuntimeConfigIssue(String configGroup, String configName, ErrorCode errorCode, Object... args) {
    this.configGroup = configGroup;
    this.configName = configName;
    this.errorCode = errorCode;
    this.message = errorCode.getCode() + " - " + Utils.format(errorCode.getMessage(), args);
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  @Override
  public String toString() {
    return configGroup + "/" + configName + ": " + message;
  }
}
