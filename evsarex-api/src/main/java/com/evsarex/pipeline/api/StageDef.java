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

  int version();

  String label();

  String description() default "";

  String icon() default "";

  ExecutionMode[] execution() default {};

  /**
   * Whether the stage hands records on without copying them.
   */
  boolean recordsByRef() default false;

  /**
   * Whether the user may reset the stage's offsets.
   */
  boolean resetOffset() default false;

  Class<? extends StageUpgrader> upgrader() default StageUpgrader.Default.class;

  String onlineHelpRefUrl() default "";

  boolean producesEvents() default false;

  /**
   * The explorer schema of the stage, {@link ExplorerSchema.NONE} when it has none.
   */
  Class<? extends ExplorerSchema> explorerSchema() default ExplorerSchema.NONE.class;

}
