package com.evsarex.pipeline.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a field of a stage or config bean as a config the runtime fills.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ConfigDef {

  enum Type {
    BOOLEAN,
    NUMBER,
    STRING,
    CREDENTIAL,
  }

  boolean required();

  Type type();

  String label();

  /**
   * The value the config gets when none is set, as text.
   */
  String defaultValue() default "";

  String description() default "";

  int displayPosition() default 0;

  String group() default "";

}
