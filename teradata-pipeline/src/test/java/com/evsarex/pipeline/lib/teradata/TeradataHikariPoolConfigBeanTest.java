/*
 * Checks how getConnectionString adds TYPE=FASTEXPORT to the Teradata URL: it joins the parameters
 * after the slash with a comma, or stands alone when nothing follows the slash. A URL that already
 * has it is left unchanged, as is any URL when fastExport is false. Null stays null and an empty
 * string stays empty.
 */
package com.evsarex.pipeline.lib.teradata;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

public class TeradataHikariPoolConfigBeanTest {

  /**
   * Only these two fields are set, so every other field of the bean keeps its default.
   */
  private static String connectionString(String teradataConnectionString, boolean fastExport) {
    TeradataHikariPoolConfigBean bean = new TeradataHikariPoolConfigBean();
    bean.teradataConnectionString = teradataConnectionString;
    bean.fastExport = fastExport;
    return bean.getConnectionString();
  }

  @Test
  public void fastExportIsAddedOnce() {
    // With no parameters after the slash, no comma goes before TYPE=FASTEXPORT.
    assertEquals("jdbc:teradata://host/TYPE=FASTEXPORT", connectionString("jdbc:teradata://host/", true));
    assertEquals("jdbc:teradata://host/DATABASE=SALES,TYPE=FASTEXPORT",
        connectionString("jdbc:teradata://host/DATABASE=SALES", true));
    // TYPE=FASTEXPORT is already present, though not last, so it is neither moved nor added a
    // second time.
    assertEquals("jdbc:teradata://host/TYPE=FASTEXPORT,DATABASE=SALES",
        connectionString("jdbc:teradata://host/TYPE=FASTEXPORT,DATABASE=SALES", true));
    assertEquals("jdbc:teradata://host/DATABASE=SALES", connectionString("jdbc:teradata://host/DATABASE=SALES", false));
    assertNull(connectionString(null, true));
    assertEquals("", connectionString("", true));
  }
}
