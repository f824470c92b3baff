package com.evsarex.pipeline.api.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for service configurations (name/value).
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ServiceConfiguration {

  /**
   * ServiceConfiguration name/key.
   */
  String name();

  /**
   * ServiceConfiguration value.
   */
  String value();

}
