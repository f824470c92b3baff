package com.evsarex.pipeline.api.service.dataformats;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Offers only the generator factory. Unlike DataFormatGeneratorService, it exposes no charset or
 * whole-file settings.
 */
public interface SdcRecordGeneratorService {

  /**
   * Returns the data generator.
   *
   * Note: generators should be created before use and discarded right after.
   *
   * @param os output stream the data generator writes bytes to.
   * @return a data generator writing to the given output stream
   * @throws IOException thrown if the data generator could not be created
   */
  public DataGenerator getGenerator(OutputStream os) throws IOException;

}
