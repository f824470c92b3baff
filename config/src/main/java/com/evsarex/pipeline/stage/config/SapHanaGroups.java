/*
 * A one-constant enum whose getLabel returns the text passed to each constant's constructor.
 */
package com.evsarex.pipeline.stage.config;

import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Label;

@GenerateResourceBundle
public enum SapHanaGroups implements Label {
  SAP_HANA("SAP HANA");

  /**
   * Set once per constant by the constructor and never changed afterwards.
   */
  private final String label;

  SapHanaGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}
