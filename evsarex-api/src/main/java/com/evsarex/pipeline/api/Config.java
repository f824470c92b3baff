package com.evsarex.pipeline.api;

/**
 * A config of a stage: its name and its value.
 */
public class Config {

  private final String name;
  private final Object value;

  public Config(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }
}
