/*
 * Defines the single group that Snowflake connection settings belong to; its constant stores the
 * label text that getLabel returns.
 */
package com.evsarex.pipeline.lib.connection.snowflake;

import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Label;

@GenerateResourceBundle
public enum SnowflakeConnectionGroups implements Label {

  SNOWFLAKE_CONNECTION("Snowflake Connection Info"),
  ;

  /**
   * Set once per constant by the constructor and never reassigned.
   */
  private final String label;

  SnowflakeConnectionGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {return label;}
}
