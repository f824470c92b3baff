package com.evsarex.pipeline.api.base;

import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.service.Service;

import java.util.Collections;
import java.util.List;

/**
 * Base for services: keeps the context handed to init and leaves the work to init().
 */
public abstract class BaseService implements Service {

  private Context context;

  @Override
  public List<ConfigIssue> init(Context context) {
    this.context = context;
    return init();
  }

  /**
   * Initializes the service once the context is kept; no issues by default.
   */
  protected List<ConfigIssue> init() {
    return Collections.emptyList();
  }

  @Override
  public void destroy() {
  }

}
