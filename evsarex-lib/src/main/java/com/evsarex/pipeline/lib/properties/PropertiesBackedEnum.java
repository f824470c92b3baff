package com.evsarex.pipeline.lib.properties;

import java.util.Properties;

/**
 * An enum whose constants each hold a text under a key of a shared Properties object.
 */
public interface PropertiesBackedEnum {

  Properties getProperties();

  String getKey();

  void setKey(String key);

  String getValue();

  void setValue(String value);

  /**
   * The constant's text: null until setValue runs.
   */
  default String value() {
    return getValue();
  }

}
