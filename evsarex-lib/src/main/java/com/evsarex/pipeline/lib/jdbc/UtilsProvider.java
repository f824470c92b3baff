/*
 * Holds two process-wide JDBC helpers, a JdbcUtil and a TableContextUtil built over it. Callers
 * fetch them through the getters, and a stage may replace either one through the setters.
 */
package com.evsarex.pipeline.lib.jdbc;

import com.evsarex.pipeline.lib.jdbc.multithread.TableContextUtil;

/**
 * The process-wide JDBC utilities; a stage for a particular database may replace them.
 */
public final class UtilsProvider {

  private static JdbcUtil jdbcUtil = new JdbcUtil();
  /**
   * Built from the initial jdbcUtil. setJdbcUtil does not rebuild it, so a replacement JdbcUtil
   * reaches table listing only if setTableContextUtil is also given an instance made with that
   * replacement.
   */
  private static TableContextUtil tableContextUtil = new TableContextUtil(jdbcUtil);

  private UtilsProvider() {
  }

  public static JdbcUtil getJdbcUtil() {
    return jdbcUtil;
  }

  public static void setJdbcUtil(JdbcUtil jdbcUtil) {
    UtilsProvider.jdbcUtil = jdbcUtil;
  }

  public static TableContextUtil getTableContextUtil() {
    return tableContextUtil;
  }

  public static void setTableContextUtil(TableContextUtil tableContextUtil) {
    UtilsProvider.tableContextUtil = tableContextUtil;
  }
}
