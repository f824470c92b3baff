package com.evsarex.systemexplorer.api;

import com.evsarex.pipeline.api.impl.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines the data boundaries for an exploration data page request.
 */
public class ExplorerDataBoundaries {

  /**
   * Boundaries with no element and no fixed elements.
   */
  public static final ExplorerDataBoundaries NONE = new ExplorerDataBoundaries("", Collections.emptyMap());

  private final String element;
  private final Map<String, String> fixedElements;

  /**
   * Both arguments are required. NONE uses an empty element and an empty map to mean no
   * boundaries.
   */
  public ExplorerDataBoundaries(String element, Map<String, String> fixedElements) {
    Utils.checkNotNull(element, "element");
    Utils.checkNotNull(fixedElements, "fixedElements");
    this.element = element;
    // The map is copied and then wrapped, so later changes to the caller's map do not show here,
    // and the getter's map cannot be modified.
    this.fixedElements = Collections.unmodifiableMap(new HashMap<>(fixedElements));
  }

  public String getElement() {
    return element;
  }

  public Map<String, String> getFixedElements() {
    return fixedElements;
  }
}
