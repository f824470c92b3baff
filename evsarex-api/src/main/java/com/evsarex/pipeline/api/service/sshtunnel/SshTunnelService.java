package com.evsarex.pipeline.api.service.sshtunnel;

import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.service.Service;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Service that opens SSH tunnels to hosts and ports.
 */
public interface SshTunnelService extends Service {

  boolean isEnabled();

  /**
   * Starts the tunnels and returns, for each target host and port, the one to connect to instead.
   */
  Map<HostPort, HostPort> start(List<HostPort> targetHostsPorts);

  void healthCheck() throws StageException;

  void stop();

  /**
   * A host and a port; two are equal when both are.
   */
  class HostPort {
    private final String host;
    private final int port;

    public HostPort(String host, int port) {
      this.host = host;
      this.port = port;
    }

    public String getHost() {
      return host;
    }

    public int getPort() {
      return port;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      HostPort hostPort = (HostPort) o;
      return port == hostPort.port && Objects.equals(host, hostPort.host);
    }

    @Override
    public int hashCode() {
      return Objects.hash(host, port);
    }
  }

}
