/*
 * Offers the SnowpipeProtocol constants as chooser options by passing the enum class to the base
 * enum chooser.
 */
package com.evsarex.pipeline.lib.connection.snowpipe;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class SnowpipeProtocolChooserValues extends BaseEnumChooserValues<SnowpipeProtocol> {

  public SnowpipeProtocolChooserValues() { super(SnowpipeProtocol.class); }

}
