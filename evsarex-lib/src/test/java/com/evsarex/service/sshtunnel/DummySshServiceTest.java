/*
 * Checks that the SSH tunnel service that opens no tunnel accepts a null init with no issues and
 * reports itself enabled. It also checks that the service maps each host and port to itself and
 * runs its lifecycle calls without error.
 */
package com.evsarex.service.sshtunnel;

import com.evsarex.pipeline.api.service.sshtunnel.SshTunnelService.HostPort;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DummySshServiceTest {

  @Test
  public void mapsEachHostPortToItself() {
    DummySshService service = new DummySshService();
    assertTrue(service.init(null).isEmpty());
    assertTrue(service.isEnabled());

    HostPort db = new HostPort("db.local", 5432);
    HostPort cache = new HostPort("cache.local", 6379);
    // The repeated db entry collapses into one key, leaving two mappings, so HostPort equality
    // goes by host and port.
    Map<HostPort, HostPort> mapping = service.start(Arrays.asList(db, cache, new HostPort("db.local", 5432)));
    assertEquals(2, mapping.size());
    assertEquals(db, mapping.get(db));
    assertEquals(cache, mapping.get(cache));

    // These calls need only finish without throwing.
    service.healthCheck();
    service.stop();
    service.destroy();
  }
}
