package com.evsarex.pipeline.api.service.dataformats;

import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.StageException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A service that turns records into bytes in its configured data format. It also reports the
 * charset and the whole-file settings writers need.
 */
public interface DataFormatGeneratorService {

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

  /**
   * Returns if the data format is plain text compatible or not.
   *
   * @return if the data format is plain text compatible or not.
   */
  boolean isPlainTextCompatible();


  /**
   * Returns the character set used for the data format.
   *
   * @return the data format character set.
   */
  String getCharset();

  /**
   * Returns the file format of the data.
   *
   * @return the file format of the data.
   */
  default String getFileFormat() {
    // Used by implementations that name no file format. The result is an empty string, never null.
    return "";
  }

  /**
   * Returns if the data format is the whole file format.
   *
   * @return true if the data format is the whole file format.
   */
  boolean isWholeFileFormat();

  /**
   * Returns the file name for the whole file.
   *
   * @param record Record containing information to build the file name.
   * @return The file name for the whole file.
   * @throws StageException
   */
  String wholeFileFilename(Record record) throws StageException;

  /**
   * Returns the action to execute if the whole file already exists.
   *
   * @return the action to execute if the whole file already exists.
   */
  public WholeFileExistsAction wholeFileExistsAction();

  /**
   * Returns if the size and checksums should be included in the events.
   *
   * @return if the size and checksums should be included in the events.
   */
  public boolean wholeFileIncludeChecksumInTheEvents();

  /**
   * Returns the algorithm to use for the whole file checksum.
   * @return the algorithm to use for the whole file checksum.
   */
  public WholeFileChecksumAlgorithm wholeFileChecksumAlgorithm();

}
