/*
 * Error codes of the JDBC stages, each with a message template. The number of {} in a template
 * sets how many arguments the caller must pass, in order.
 */
package com.evsarex.pipeline.lib.jdbc;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.GenerateResourceBundle;

/**
 * Errors of the JDBC stages. Codes are the constant names; each {} is filled in order.
 */
@GenerateResourceBundle
public enum JdbcErrors implements ErrorCode {

  /**
   * One argument: the cause of the failure.
   */
  JDBC_00("Cannot connect to the database: {}"),
  /**
   * Two arguments, in order: the schema, then the table pattern.
   */
  JDBC_01("No table or view of schema '{}' matches '{}'"),
  /**
   * One argument: the table name.
   */
  JDBC_02("Table '{}' has no offset column: configure one the table has, or give it a single-column primary key"),
  JDBC_03("Cannot read table '{}': {}"),

  /**
   * One argument: the cause of the failed check; the codes below take none.
   */
  JDBC_614("Error checking the database permissions of the user: {}"),
  JDBC_619("The user lacks the ALTER SESSION permission"),
  JDBC_621("The user lacks the LOGMINING permission"),
  JDBC_622("The user lacks the SET CONTAINER permission"),
  JDBC_623("The user lacks the SELECT ANY TRANSACTION permission"),
  JDBC_624("The user lacks the SELECT ANY TABLE permission"),
  /**
   * The lone semicolon ends the constant list, so each constant can keep its trailing comma.
   */
  ;

  private final String message;

  JdbcErrors(String message) {
    this.message = message;
  }

  @Override
  public String getCode() {
    // The code is the constant name, so renaming a constant changes the code users see.
    return name();
  }

  @Override
  public String getMessage() {
    return message;
  }
}
