/*
 * Supplies the MariaDB-to-Oracle settings that MariaDBToOracle relies on. It reuses
 * OracleToOracleTypeMapping, reports foreign key updates as unsupported, converts no values and
 * generates no names, and writes content through toString. Rows are read with a forward-only,
 * read-only statement that fetches ten rows at a time.
 */
package tools.dbscript2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MariaDBToOracleBuilder
  extends GenericBuilder
{
  public String toString(){ return "MariaDB to Oracle"; }

  @Override
  protected TypeMapping getTypeMapping(){ return new OracleToOracleTypeMapping(); }
  
  @Override
  protected boolean isForeignKeyUpdateSupported(){ return false; }  

  @Override
  protected Object convertObject(int sqltype,Object value)
  {
    // Unlike the MariaDB-to-MariaDB builder, no TIMESTAMP conversion is done here, and every value
    // gives null.
    return null;
  }

  @Override
  protected String generatePKName(String tablename,String pkname)
  {
	return null;
  }

  @Override
  protected String generateFKName(String tablename,String fkname,int index)
  {
	return null;
  }

  @Override
  protected String generateIndexAndUniqueName(String tablename,String indexname,int index,boolean nonunique)
  {
	  return null;
  }

  @Override
  protected String convertToContentString(int sqltype,String columntypename,Object value,boolean nullable)
  {
	  //This should work for most common types.
	  return value!=null?value.toString():null;
  }
  
  @Override
  protected Statement createStatementForCopy(final Connection con) throws SQLException
  {
    final Statement stmt=con.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
    stmt.setFetchSize(10);
    return stmt;
  }
}
