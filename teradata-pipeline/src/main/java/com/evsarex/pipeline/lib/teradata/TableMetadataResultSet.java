package com.evsarex.pipeline.lib.teradata;

import org.jooq.tools.jdbc.DefaultResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of a table metadata result set whose TABLE_TYPE is one of the given types; the others
 * are skipped.
 */
public class TableMetadataResultSet extends DefaultResultSet {

  private final List<String> types;

  public TableMetadataResultSet(ResultSet resultSet, String[] types) {
    super(resultSet);
    this.types = Arrays.asList(types);
  }

  @Override
  public boolean next() throws SQLException {
    while (super.next()) {
      if (types.contains(getString("TABLE_TYPE"))) {
        return true;
      }
    }
    return false;
  }
}
