package com.evsarex.pipeline.api;

import com.evsarex.pipeline.api.impl.Utils;

/**
 * Error raised by stages and services. The message is the error code followed by the code's
 * message with its {} filled from the parameters.
 */
public class StageException extends RuntimeException {

  private final ErrorCode errorCode;

  public StageException(ErrorCode errorCode, Object... params) {
    super(errorCode.getCode() + " - " + Utils.format(errorCode.getMessage(), params));
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

}
