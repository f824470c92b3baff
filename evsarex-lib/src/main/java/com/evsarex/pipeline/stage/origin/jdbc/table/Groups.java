package com.evsarex.pipeline.stage.origin.jdbc.table;

import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Label;

/**
 * The config groups of the table origins, captioned by their labels.
 */
@GenerateResourceBundle
public enum Groups implements Label {
  JDBC("JDBC"),
  TABLE("Tables"),
  ADVANCED("Advanced"),
  ;

  private final String label;

  Groups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}
