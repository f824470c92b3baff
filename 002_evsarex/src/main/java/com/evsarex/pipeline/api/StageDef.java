package com.evsarex.pipeline.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a stage class to the runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface StageDef {

  /**
   * The explorer schema of the stage, {@link ExplorerSchema.NONE} when it has none.
   */
  Class<? extends ExplorerSchema> explorerSchema() default ExplorerSchema.NONE.class;

}
