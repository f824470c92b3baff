package com.evsarex.pipeline.api;

/**
 * A stage of a pipeline.
 */
public interface Stage extends ProtoConfigurableEntity {

  /**
   * Information about the stage instance.
   */
  interface Info {
  }

  /**
   * Context the runtime hands the stage.
   */
  interface Context extends ProtoConfigurableEntity.Context {
  }

  /**
   * A configuration issue reported by a stage; {@link com.evsarex.pipeline.api.ConfigIssue} is the
   * same thing.
   */
  interface ConfigIssue {
  }

}
