/*
 * Stands in for an SSH tunnel service without opening any tunnel. It reports itself enabled,
 * raises no config issues, and maps each requested host and port to itself, so callers get back
 * the addresses they asked for.
 */
package com.evsarex.service.sshtunnel;

import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.base.BaseService;
import com.evsarex.pipeline.api.service.sshtunnel.SshTunnelService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DummySshService extends BaseService implements SshTunnelService {

  @Override
  public List<ConfigIssue> init() {
    return Collections.emptyList();
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public Map<HostPort, HostPort> start(List<HostPort> targetHostsPorts) {
    // Return the input as they would have the same mapping
    Map<HostPort, HostPort> hostPortMapping = new HashMap<>();
    // Duplicate entries collapse into one key, and an empty list gives an empty map.
    for(HostPort entry : targetHostsPorts) {
      hostPortMapping.put(entry, entry);
    }

    return hostPortMapping;
  }

  /**
   * Health check, stop and destroy do nothing, since no tunnel state is held.
   */
  @Override
  public void healthCheck() throws StageException {
  }

  @Override
  public void stop() {
  }

  @Override
  public void destroy() {
  }
}
