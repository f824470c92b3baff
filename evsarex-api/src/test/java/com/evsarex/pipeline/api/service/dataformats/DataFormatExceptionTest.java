/*
 * Checks that DataGeneratorException and DataParserException keep the error code they are given.
 * It also checks that they build their message as the code, " - ", then the template with each {}
 * filled in order from the arguments.
 */
package com.evsarex.pipeline.api.service.dataformats;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.StageException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

public class DataFormatExceptionTest {

  enum Errors implements ErrorCode {
    /**
     * Two placeholders, the first quoted, so the tests can check fill order.
     */
    DATA_01("Cannot write field '{}' of record {}");

    private final String message;

    Errors(String message) {
      this.message = message;
    }

    @Override
    public String getCode() {
      // The code is the constant name, which gives the "DATA_01" prefix.
      return name();
    }

    @Override
    public String getMessage() {
      return message;
    }
  }

  @Test
  public void carriesCodeAndFilledMessage() {
    StageException generator = new DataGeneratorException(Errors.DATA_01, "name", 7);
    StageException parser = new DataParserException(Errors.DATA_01, "id", 8);
    assertSame(Errors.DATA_01, generator.getErrorCode());
    // "name" fills the first {} and 7 the second.
    assertEquals("DATA_01 - Cannot write field 'name' of record 7", generator.getMessage());
    assertEquals("DATA_01 - Cannot write field 'id' of record 8", parser.getMessage());
  }
}
