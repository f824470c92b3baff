package com.evsarex.pipeline.api.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for service dependencies.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ServiceDependency {

  /**
   * Service class of the dependency.
   */
  Class service();

  /**
   * Service configurations for the service.
   */
  ServiceConfiguration[] configuration() default {};

}
