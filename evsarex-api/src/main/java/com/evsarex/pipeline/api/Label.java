package com.evsarex.pipeline.api;

/**
 * Gives an enum constant the caption shown for it.
 */
public interface Label {

  String getLabel();

}
