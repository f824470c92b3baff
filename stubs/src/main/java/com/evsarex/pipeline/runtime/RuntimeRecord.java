/*
 * Stand-in for the record implementation of the pipeline runtime: a header of attributes and a
 * root field.
 */
package com.evsarex.pipeline.runtime;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;

import java.util.LinkedHashMap;
import java.util.Map;

public class RuntimeRecord implements Record {

  private final String sourceId;
  private final Map<String, String> attributes = new LinkedHashMap<>();
  private final Header header = new Header() {
    @Override
    public String getAttribute(String name) {
      return attributes.get(name);
    }

    @Override
    public void setAttribute(String name, String value) {
      attributes.put(name, value);
    }
  };
  private Field field;

  public RuntimeRecord(String sourceId) {
    this.sourceId = sourceId;
  }

  @Override
  public Header getHeader() {
    return header;
  }

  @Override
  public Field get() {
    return field;
  }

  @Override
  public void set(Field field) {
    this.field = field;
  }

  @Override
  public String toString() {
    return sourceId + " " + attributes + " " + field;
  }
}
