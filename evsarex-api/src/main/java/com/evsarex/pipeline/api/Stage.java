package com.evsarex.pipeline.api;

import java.util.List;

/**
 * A stage of a pipeline: the runtime initialises it with its info and context, runs it, and
 * destroys it at the end.
 */
public interface Stage<C extends Stage.Context> extends ProtoConfigurableEntity {

  /**
   * Information about the stage instance.
   */
  interface Info {
  }

  /**
   * Context the runtime hands the stage.
   */
  interface Context extends ProtoConfigurableEntity.Context {

    /**
     * Whether the pipeline has been stopped.
     */
    boolean isStopped();

  }

  /**
   * A configuration issue reported by a stage; {@link com.evsarex.pipeline.api.ConfigIssue} is the
   * same thing.
   */
  interface ConfigIssue {
  }

  /**
   * Initializes the stage.
   *
   * @return the configuration issues, empty if none.
   */
  List<ConfigIssue> init(Info info, C context);

  /**
   * Releases what the stage holds.
   */
  void destroy();

}
