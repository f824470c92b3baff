package com.evsarex.pipeline.api.base;

import com.evsarex.pipeline.api.Label;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Configuration choices taken from an enum: the constant names as values and their labels, in
 * declaration order.
 */
public class BaseEnumChooserValues<T extends Enum & Label> {

  private final List<String> values;
  private final List<String> labels;

  public BaseEnumChooserValues(Class<T> klass) {
    List<String> values = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    for (T constant : klass.getEnumConstants()) {
      values.add(constant.name());
      labels.add(constant.getLabel());
    }
    this.values = Collections.unmodifiableList(values);
    this.labels = Collections.unmodifiableList(labels);
  }

  public List<String> getValues() {
    return values;
  }

  public List<String> getLabels() {
    return labels;
  }

}
