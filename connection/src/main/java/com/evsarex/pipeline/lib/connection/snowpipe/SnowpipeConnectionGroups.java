/*
 * Defines the single Snowpipe settings group, whose constant keeps the display label returned
 * through the Label interface.
 */
package com.evsarex.pipeline.lib.connection.snowpipe;

import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Label;

@GenerateResourceBundle
public enum SnowpipeConnectionGroups implements Label {

  SNOWPIPE("Snowpipe"),
  ;

  /**
   * Assigned once per constant in the constructor below.
   */
  private final String label;

  SnowpipeConnectionGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {return label;}
}
