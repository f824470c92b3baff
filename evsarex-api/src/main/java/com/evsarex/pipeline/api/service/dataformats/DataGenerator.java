package com.evsarex.pipeline.api.service.dataformats;

import com.evsarex.pipeline.api.Record;

import java.io.Closeable;
import java.io.IOException;

/**
 * Data generator created from a {@link com.evsarex.pipeline.api.service.dataformats.DataFormatGeneratorService}
 */
public interface DataGenerator extends Closeable {

  /**
   * Write a record, this does not guarantee the record will be visible
   * on the target system until the <code>flush()</code> method is invoked.
   *
   * @param record the record to be written
   *
   * @throws java.io.IOException if an unrecoverable problem occurred with the target system.
   */
  public void write(Record record) throws IOException, DataGeneratorException;

  /**
   * Forces a flush of all the records written since the creation of the generator or the last time
   * a <code>flush()</code> was invoked.
   *
   * @throws IOException
   */
  public void flush() throws IOException;

  /**
   * Closes the generator.
   *
   * @throws IOException
   */
  @Override
  public void close() throws IOException;

}
