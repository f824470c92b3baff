package com.evsarex.pipeline.api;

/**
 * Context that creates configuration issues.
 */
public interface ConfigIssueContext {

  /**
   * Creates an issue for a config of a group; args fill the error code's message.
   */
  ConfigIssue createConfigIssue(String configGroup, String configName, ErrorCode errorCode, Object... args);

}
