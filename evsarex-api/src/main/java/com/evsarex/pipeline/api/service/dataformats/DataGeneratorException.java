package com.evsarex.pipeline.api.service.dataformats;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.StageException;

/**
 * Exception thrown by the {@link DataGenerator} when an error occurred while creating
 * the specified format.
 */
public class DataGeneratorException extends StageException {

  /**
   * The error code and message params go straight to StageException; nothing is added here.
   */
  public DataGeneratorException(ErrorCode errorCode, Object... params) {
    super(errorCode, params);
  }

}
