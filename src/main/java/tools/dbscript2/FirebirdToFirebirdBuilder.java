/*
 * Configures GenericBuilder for copying between two databases of the same Firebird kind. Column
 * types come from FirebirdToFirebirdTypeMapping, and foreign-key updates are reported as
 * supported.
 */
package tools.dbscript2;

import java.sql.SQLException;

public class FirebirdToFirebirdBuilder extends GenericBuilder
  {

  public FirebirdToFirebirdBuilder()
    {
    }

  @Override
  public String toString()
    {
    return "Firebird to Firebird";
    }

  @Override
  protected TypeMapping getTypeMapping()
    {
    return new FirebirdToFirebirdTypeMapping();
    }

  @Override
  protected boolean isForeignKeyUpdateSupported()
    {
    return true;
    }

  /**
   * This hook and the three name generators return null for every input; only
   * convertToContentString passes data through.
   */
  @Override
  protected Object convertObject(int sqltype, Object value) throws SQLException
    {
    return null;
    }

  @Override
  protected String generatePKName(String tablename, String pkname)
    {
    return null;
    }

  @Override
  protected String generateFKName(String tablename, String fkname, int index)
    {
    return null;
    }

  @Override
  protected String generateIndexAndUniqueName(String tablename, String indexname, int index, boolean nonunique)
    {
    return null;
    }

  @Override
  protected String convertToContentString(int sqltype, String columntypename, Object value, boolean nullable)
    {
    // A value is passed on as its toString text, and null stays null, whatever the SQL type.
    return (value != null ? value.toString() : null);
    }

  }
