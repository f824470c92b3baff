/*
 * Lists the two protocols a Snowpipe connection may use, each labelled with its lowercase scheme
 * text.
 */
package com.evsarex.pipeline.lib.connection.snowpipe;

import com.evsarex.pipeline.api.Label;

public enum SnowpipeProtocol implements Label {

  HTTP("http"),
  HTTPS("https"),
  ;

  private final String label;

  SnowpipeProtocol(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {return label;}
}
