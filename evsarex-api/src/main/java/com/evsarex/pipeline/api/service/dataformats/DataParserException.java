package com.evsarex.pipeline.api.service.dataformats;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.StageException;

/**
 * Exception thrown when an error occurred while parsing the specified format.
 */
public class DataParserException extends StageException {

  /**
   * The error code and params are handed to StageException as given.
   */
  public DataParserException(ErrorCode errorCode, Object... params) {
    super(errorCode, params);
  }

}
