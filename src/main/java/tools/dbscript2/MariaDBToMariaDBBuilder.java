/*
 * Supplies the MariaDB-to-MariaDB settings that GenericBuilder lets subclasses override: the type
 * mapping, foreign key update support, value conversion, name generation, field-name quoting and
 * the statement used to read rows for copying. No fields are kept, and every method answers from
 * its arguments alone.
 */
package tools.dbscript2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class MariaDBToMariaDBBuilder
  extends GenericBuilder
{
  public String toString(){ return "MariaDB to MariaDB"; }
    
  @Override
  protected TypeMapping getTypeMapping(){ return new MariaDBToMariaDBTypeMapping(); }
  
  @Override
  protected boolean isForeignKeyUpdateSupported(){ return true; }  
  
  @Override
  protected Object convertObject(int sqltype,Object value) throws SQLException
  {
    // Only a TIMESTAMP column holding an oracle.sql.TIMESTAMP is converted, to a
    // java.sql.Timestamp through timestampValue(). Every other type or value gives null.
    if(sqltype==Types.TIMESTAMP)
    {
      if(value instanceof oracle.sql.TIMESTAMP)
        return ((oracle.sql.TIMESTAMP)value).timestampValue();
    }  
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
  
  public String createDropForeignKeySql(String table,String fkname)
  {
    // Both names are concatenated unquoted, so table orders and key fk1 give ALTER TABLE orders
    // DROP FOREIGN KEY fk1.
    return "ALTER TABLE "+table+" DROP FOREIGN KEY "+fkname;
  }

  @Override
  protected String escapeFieldName(final String fieldname)
  {
    //Quote field names that are reserved words.
    if("IGNORE".equalsIgnoreCase(fieldname))
      return "`"+fieldname+"`";
    // Matching ignores case but keeps the given spelling inside the backticks, so load becomes
    // `load`. Any name other than these three is returned unchanged.
    if("CONDITION".equalsIgnoreCase(fieldname))
      return "`"+fieldname+"`";
    if("LOAD".equalsIgnoreCase(fieldname))
      return "`"+fieldname+"`";
    return fieldname;
  }
  
  @Override
  protected Statement createStatementForCopy(final Connection con) throws SQLException
  {
    // A forward-only, read-only cursor with a fetch size of 10, which asks the driver to fetch ten
    // rows per round trip.
    final Statement stmt=con.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
    stmt.setFetchSize(10);
    return stmt;
  }   
}
