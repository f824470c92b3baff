/*
 * Gives an explorer request its schema and its configuration object of type C.
 */
package com.evsarex.systemexplorer.api;

import com.evsarex.pipeline.api.ConfigIssueContext;

public interface ExplorerRequestContext<C> extends ConfigIssueContext {

  ExplorerSchema getExplorerSchema();

  C getConfigs();

}
