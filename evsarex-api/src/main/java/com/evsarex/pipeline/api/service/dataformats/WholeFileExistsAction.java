/*
 * Lists the two actions for a whole file that already exists; each carries the display label
 * returned by getLabel.
 */
package com.evsarex.pipeline.api.service.dataformats;

import com.evsarex.pipeline.api.Label;

public enum WholeFileExistsAction implements Label{

  TO_ERROR("Send to Error"),
  OVERWRITE("Overwrite"),
  ;

  private final String label;

  WholeFileExistsAction(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}
