package com.evsarex.pipeline.api;

/**
 * An entity configured by the runtime, such as a stage or a service.
 */
public interface ProtoConfigurableEntity {

  /**
   * Context the runtime hands the entity; it creates configuration issues.
   */
  interface Context extends ConfigIssueContext {
  }

}
