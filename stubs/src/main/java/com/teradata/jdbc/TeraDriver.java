/*
 * Stand-in for Teradata's JDBC driver: no Teradata server runs here. It serves
 * jdbc:teradata://HOST/DATABASE=name[,PARAM=value...] URLs from an H2 database kept in files under
 * the folder that the system property teradata.stub.dir names (default ./teradata-db), whatever
 * HOST says. DATABASE is the default schema; other parameters, such as TYPE=FASTEXPORT, are
 * accepted and have no effect. The database must exist: create it, and fill it, with H2's shell on
 * jdbc:h2:file:<folder>/teradata. Like Teradata's driver, its metadata gives the driver name
 * com.teradata.jdbc.TeraDriver and the table types TABLE and VIEW.
 */
package com.teradata.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class TeraDriver implements Driver {

  private static final String PREFIX = "jdbc:teradata://";

  static {
    try {
      DriverManager.registerDriver(new TeraDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    StringBuilder h2Url = new StringBuilder("jdbc:h2:file:")
        .append(Paths.get(System.getProperty("teradata.stub.dir", "teradata-db"), "teradata").toAbsolutePath())
        .append(";IFEXISTS=TRUE");
    String path = url.substring(PREFIX.length());
    String parameters = path.contains("/") ? path.substring(path.indexOf('/') + 1) : "";
    for (String parameter : parameters.split(",")) {
      String[] keyValue = parameter.split("=", 2);
      if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase("DATABASE")) {
        h2Url.append(";SCHEMA=").append(keyValue[1].trim());
      }
    }
    Connection connection = DriverManager.getConnection(h2Url.toString(), info);
    return (Connection) proxy(Connection.class, connection, (method, result) ->
        method.getName().equals("getMetaData") ? proxy(DatabaseMetaData.class, result, TeraDriver::metaData) : result);
  }

  /**
   * Teradata's names in the metadata: its driver name, and TABLE where H2 says BASE TABLE.
   */
  private static Object metaData(Method method, Object result) {
    switch (method.getName()) {
      case "getDriverName":
        return "com.teradata.jdbc.TeraDriver";
      case "getTables":
        return proxy(ResultSet.class, result, (getter, value) ->
            getter.getName().equals("getString") && "BASE TABLE".equals(value) ? "TABLE" : value);
      default:
        return result;
    }
  }

  private interface ResultMapper {
    Object map(Method method, Object result);
  }

  /**
   * Passes every call on to the target and maps what it returns.
   */
  private static Object proxy(Class<?> type, Object target, ResultMapper mapper) {
    return Proxy.newProxyInstance(TeraDriver.class.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
      try {
        return mapper.map(method, method.invoke(target, args));
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
    });
  }

  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
