package com.evsarex.pipeline.api.service;

import com.evsarex.pipeline.api.StageUpgrader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for Services.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ServiceDef {

  /**
   * Service interface that the implementation provides.
   */
  public Class provides();

  /**
   * Service version.
   */
  int version();

  /**
   * Service label.
   */
  String label();

  /**
   * Service description.
   */
  String description() default "";

  /**
   * If the service should be loaded with a private class loader.
   */
  boolean privateClassLoader() default false;

  /**
   * Service upgrader, if its {@link StageUpgrader.Default} then no upgrade is available for the current version.
   */
  Class<? extends StageUpgrader> upgrader() default StageUpgrader.Default.class;

  /**
   * Upgrader Service YAML definition.
   */
  String upgraderDef() default "";

}
