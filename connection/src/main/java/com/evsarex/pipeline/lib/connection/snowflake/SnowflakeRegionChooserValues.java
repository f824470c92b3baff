/*
 * Supplies chooser options built from the SnowflakeRegion enum by handing its class to the base
 * enum chooser constructor.
 */
package com.evsarex.pipeline.lib.connection.snowflake;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class SnowflakeRegionChooserValues extends BaseEnumChooserValues<SnowflakeRegion> {

  public SnowflakeRegionChooserValues() {
    super(SnowflakeRegion.class);
  }
}
