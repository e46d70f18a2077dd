/*
 * Turns a java.sql.Types code, plus size, scale, default and nullability, into a column type
 * declaration string. Supported codes map to a base type, and then NOT NULL and a DEFAULT clause
 * are appended in that order. Unsupported codes raise an SQLException that names the type, so no
 * declaration is returned for them.
 */
package tools.dbscript2;

import java.sql.SQLException;

public class MariaDBToMariaDBTypeMapping
  implements TypeMapping
{
  /**
   * Size and digits are used only by CHAR, VARCHAR, DECIMAL and NUMERIC, and other types ignore
   * them. Example: VARCHAR with size 40, not nullable, and default 'x' gives VARCHAR(40) NOT NULL
   * DEFAULT 'x'.
   */
  public String getType(int type,int size,int digits,String defvalue,boolean nullable) throws SQLException
  {    
    String typeStr;
    switch(type)
    {
        case java.sql.Types.INTEGER:       typeStr="INTEGER"; break;
        case java.sql.Types.SMALLINT:      typeStr="SMALLINT"; break;
        case java.sql.Types.CHAR:          typeStr="CHAR("+size+")"; break;
        // DECIMAL keeps its size: DECIMAL(10,0) gives DECIMAL(10,0), DECIMAL(10,2) gives NUMERIC(10,2).
        case java.sql.Types.DECIMAL:
          if(digits==0)
            typeStr="DECIMAL("+size+",0)";
          else
            typeStr="NUMERIC("+size+","+digits+")";
          break;
        case java.sql.Types.VARCHAR:       typeStr="VARCHAR("+size+")"; break;
        case java.sql.Types.TIMESTAMP:     typeStr="TIMESTAMP"; break;
        case java.sql.Types.BLOB:
        // BLOB and LONGVARBINARY fall through to the same LONGBLOB, just as CLOB and LONGVARCHAR
        // share LONGTEXT below.
        case java.sql.Types.LONGVARBINARY: typeStr="LONGBLOB"; break;
        case java.sql.Types.DATE:          typeStr="DATE"; break;
        case java.sql.Types.CLOB:
        case java.sql.Types.LONGVARCHAR:   typeStr="LONGTEXT"; break;
        case java.sql.Types.DOUBLE:        typeStr="DOUBLE"; break;
        // NUMERIC keeps both size and digits even when digits is zero, so NUMERIC(8,0) stays
        // NUMERIC(8,0), unlike DECIMAL with zero digits.
        case java.sql.Types.NUMERIC:       typeStr="NUMERIC("+size+","+digits+")"; break;
        default:
          // The inner switch only builds a readable type name for the error message. A code not
          // listed here leaves errstr null, and the message then reads "null".
          String errstr=null;
          switch(type)
          {
            case java.sql.Types.ARRAY:         errstr="ARRAY"; break;
            case java.sql.Types.BIGINT:        errstr="BIGINT"; break;
            case java.sql.Types.BINARY:        errstr="BINARY"; break;
            case java.sql.Types.BIT:           errstr="BIT"; break;
            case java.sql.Types.BLOB:          errstr="BLOB"; break;
            case java.sql.Types.BOOLEAN:       errstr="BOOLEAN"; break;
            case java.sql.Types.CHAR:          errstr="CHAR"; break;
            case java.sql.Types.CLOB:          errstr="CLOB"; break;
            case java.sql.Types.DATALINK:      errstr="DATALINK"; break;
            case java.sql.Types.DATE:          errstr="DATE"; break;
            case java.sql.Types.DECIMAL:       errstr="DECIMAL"; break;
            case java.sql.Types.DISTINCT:      errstr="DISTINCT"; break;
            case java.sql.Types.DOUBLE:        errstr="DOUBLE"; break;
            case java.sql.Types.FLOAT:         errstr="FLOAT"; break;
            case java.sql.Types.INTEGER:       errstr="INTEGER"; break;
            case java.sql.Types.JAVA_OBJECT:   errstr="JAVA_OBJECT"; break;
            case java.sql.Types.LONGVARBINARY: errstr="LONGVARBINARY"; break;
            case java.sql.Types.LONGVARCHAR:   errstr="LONGVARCHAR"; break;
            case java.sql.Types.NULL:          errstr="NULL"; break;
            case java.sql.Types.NUMERIC:       errstr="NUMERIC"; break;
            case java.sql.Types.OTHER:         errstr="OTHER"; break;
            case java.sql.Types.REAL:          errstr="REAL"; break;
            case java.sql.Types.REF:           errstr="REF"; break;
            case java.sql.Types.SMALLINT:      errstr="SMALLINT"; break;
            case java.sql.Types.STRUCT:        errstr="STRUCT"; break;
            case java.sql.Types.TIME:          errstr="TIME"; break;
            case java.sql.Types.TIMESTAMP:     errstr="TIMESTAMP"; break;
            case java.sql.Types.TINYINT:       errstr="TINYINT"; break;
            case java.sql.Types.VARBINARY:     errstr="VARBINARY"; break;
            case java.sql.Types.VARCHAR:       errstr="VARCHAR"; break;
          }
          // Reaching this throw means no column definition is produced for TIME, BIGINT, FLOAT,
          // BIT and the other codes the outer switch does not map.
          throw new SQLException("type mapping not defined for type: "+errstr);
    }
    if(!nullable)
      typeStr+=" NOT NULL";
    // The default value is inserted verbatim, so a string default must already carry its own
    // quotes.
    if(defvalue!=null)
      typeStr+=" DEFAULT "+defvalue;

    return typeStr;
  }
}
