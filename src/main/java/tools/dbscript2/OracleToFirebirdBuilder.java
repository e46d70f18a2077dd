/*
 * Adapts the generic copy to an Oracle source and a Firebird destination: it supplies its own type
 * mapping, reports foreign-key updates as supported, and returns null from each of the three
 * name-generation hooks.
 */
package tools.dbscript2;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Builder for copying contents from a Oracle database  to a Firebird database.
 */
public class OracleToFirebirdBuilder extends GenericBuilder {
  public OracleToFirebirdBuilder() {
    super();
  }
  @Override
  public String toString() {
    return "Oracle to Firebird";
  }

  @Override
  protected TypeMapping getTypeMapping() {
    return new OracleToFirebirdTypeMapping();
  }

  @Override
  protected boolean isForeignKeyUpdateSupported() {
    return true;

  }

  @Override
  protected Object convertObject(int sqltype, Object value) throws SQLException {
    // Oracle driver timestamps are unwrapped to java.sql.Timestamp; every other type and value
    // yields null.
    if(sqltype == Types.TIMESTAMP && value != null && value instanceof oracle.sql.TIMESTAMP)
      return ((oracle.sql.TIMESTAMP)value).timestampValue();
    return null;
  }
  @Override
  protected String generatePKName(String tablename, String pkname) {
    return null;
  }
  @Override
  protected String generateFKName(String tablename, String fkname, int index) {
    return null;
  }
  @Override
  protected String generateIndexAndUniqueName(String tablename, String indexname, int index, boolean nonunique) {
    return null;
  }
  @Override
  protected String convertToContentString(int sqltype, String columntypename, Object value, boolean nullable) {
    // A content string is the value's toString, or null for a null value.
    return value != null ? value.toString() : null;
  }
}
