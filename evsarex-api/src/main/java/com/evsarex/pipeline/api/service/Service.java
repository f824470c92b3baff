package com.evsarex.pipeline.api.service;

import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.ProtoConfigurableEntity;

import java.util.List;

/**
 * Service interfaces are used by stages and other services to call common subsystems.
 */
public interface Service extends ProtoConfigurableEntity {

  /**
   * Initialization method invoked by the runtime.
   *
   * @param context the service context
   *
   * @return the list of initialization issues, empty if none.
   */
  public List<ConfigIssue> init(Context context);

  /**
   * Destroy method invoked by the runtime.
   */
  public void destroy();

  /**
   * Context handed to init. It adds nothing to the configurable-entity context, so a service sees
   * only what that context offers.
   */
  public interface Context extends ProtoConfigurableEntity.Context {
  }

}
