package com.evsarex.pipeline.api;

/**
 * The value of a record or of one of its parts; a map value holds one field per name.
 */
public class Field {

  private final Object value;

  private Field(Object value) {
    this.value = value;
  }

  public static Field create(Object value) {
    return new Field(value);
  }

  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
