/*
 * Lists the algorithms offered for a whole-file checksum; each constant's label, returned by
 * getLabel, is the same text as its constant name.
 */
package com.evsarex.pipeline.api.service.dataformats;

import com.evsarex.pipeline.api.Label;

public enum WholeFileChecksumAlgorithm implements Label {

  MD5("MD5"),
  SHA1("SHA1"),
  SHA256("SHA256"),
  SHA512("SHA512"),
  MURMUR3_32("MURMUR3_32"),
  MURMUR3_128("MURMUR3_128")
  ;

  private final String label;

  WholeFileChecksumAlgorithm(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}
