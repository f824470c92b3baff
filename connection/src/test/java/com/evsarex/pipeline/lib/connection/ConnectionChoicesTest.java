/*
 * Tests the Snowflake and Snowpipe connection choices: values must be constant names in
 * declaration order, labels must line up with them, and each connection's group enum must give a
 * single caption.
 */
package com.evsarex.pipeline.lib.connection;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;
import com.evsarex.pipeline.lib.connection.snowflake.SnowflakeConnectionGroups;
import com.evsarex.pipeline.lib.connection.snowflake.SnowflakeRegion;
import com.evsarex.pipeline.lib.connection.snowflake.SnowflakeRegionChooserValues;
import com.evsarex.pipeline.lib.connection.snowpipe.SnowpipeConnectionGroups;
import com.evsarex.pipeline.lib.connection.snowpipe.SnowpipeProtocolChooserValues;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class ConnectionChoicesTest {

  @Test
  public void choicesListNamesAndLabelsInOrder() {
    SnowflakeRegionChooserValues regions = new SnowflakeRegionChooserValues();
    // Building the expected list from SnowflakeRegion.values() keeps this check valid as regions
    // are added; only the first label is pinned.
    assertEquals(Arrays.stream(SnowflakeRegion.values()).map(Enum::name).collect(Collectors.toList()), regions.getValues());
    assertEquals("AWS - US West (Oregon)", regions.getLabels().get(0));
    // Equal sizes mean each value has a label at the same index.
    assertEquals(regions.getValues().size(), regions.getLabels().size());

    SnowpipeProtocolChooserValues protocols = new SnowpipeProtocolChooserValues();
    // Values are the uppercase constant names and labels the lowercase captions, so the lists
    // differ only in case.
    assertEquals(Arrays.asList("HTTP", "HTTPS"), protocols.getValues());
    assertEquals(Arrays.asList("http", "https"), protocols.getLabels());
  }

  @Test
  public void groupsGiveTheirCaptions() {
    assertEquals(Collections.singletonList("Snowflake Connection Info"),
        new BaseEnumChooserValues<>(SnowflakeConnectionGroups.class).getLabels());
    assertEquals(Collections.singletonList("Snowpipe"),
        new BaseEnumChooserValues<>(SnowpipeConnectionGroups.class).getLabels());
  }
}
