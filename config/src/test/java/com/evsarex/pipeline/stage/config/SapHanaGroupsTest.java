/*
 * Checks that reading the group enum through BaseEnumChooserValues gives one choice whose value
 * and caption differ.
 */
package com.evsarex.pipeline.stage.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class SapHanaGroupsTest {

  @Test
  public void groupGivesItsCaption() {
    BaseEnumChooserValues<SapHanaGroups> groups = new BaseEnumChooserValues<>(SapHanaGroups.class);
    // Comparing with singleton lists also proves that the enum declares exactly one constant.
    assertEquals(Collections.singletonList("SAP_HANA"), groups.getValues());
    assertEquals(Collections.singletonList("SAP HANA"), groups.getLabels());
  }
}
