/*
 * Turns a JDBC type code with column size, scale, default value and nullability into a Firebird
 * column type string. getType picks the base type from a switch over java.sql.Types, then appends
 * NOT NULL and a DEFAULT clause in that order. Codes without a mapping raise an SQLException whose
 * message names the JDBC type when the inner switch knows it. The class holds no state, so one
 * instance can serve any number of columns.
 */
package tools.dbscript2;

import java.sql.SQLException;
import java.sql.Types;

public class FirebirdToFirebirdTypeMapping implements TypeMapping
  {

  public FirebirdToFirebirdTypeMapping()
    {
    }

  @Override
  public String getType(int type, int size, int digits, String defvalue, boolean nullable) throws SQLException
    {
    // Stays null only on the throwing path; every mapped case assigns it before the suffixes are
    // appended.
    String result = null;
    switch (type)
      {
      // Long character data and CLOB become a text BLOB (sub type 1), while BLOB and LONGVARBINARY
      // become a binary BLOB (sub type 0), each with segment size 80.
      case (Types.LONGVARCHAR):
        result = "BLOB SUB_TYPE 1 SEGMENT SIZE 80";
        break;
      case (Types.CHAR):
        // CHAR and VARCHAR use the size from the source metadata; a size of 10 gives "CHAR(10)"
        // or "VARCHAR(10)".
        result = "CHAR(" + size + ")";
        break;
      case (Types.VARCHAR):
        result = "VARCHAR(" + size + ")";
        break;
      // Date, timestamp and the integer types map to their Firebird names without size or scale.
      case (Types.DATE):
        result = "DATE";
        break;
      case (Types.TIMESTAMP):
        result = "TIMESTAMP";
        break;
      case (Types.BLOB):
        result = "BLOB SUB_TYPE 0 SEGMENT SIZE 80";
        break;
      case (Types.CLOB):
        result = "BLOB SUB_TYPE 1 SEGMENT SIZE 80";
        break;
      case (Types.LONGVARBINARY):
        result = "BLOB SUB_TYPE 0 SEGMENT SIZE 80";
        break;
      case (Types.SMALLINT):
        result = "SMALLINT";
        break;
      case (Types.INTEGER):
        result = "INTEGER";
        break;
      // DECIMAL keeps its size; with digits 2 and size 10 it gives "NUMERIC(10,2)".
      case (Types.DECIMAL):
        result = "NUMERIC(" + size + "," + digits + ")";
        break;
      // DOUBLE becomes DOUBLE PRECISION, while FLOAT keeps its name.
      case (Types.DOUBLE):
        result = "DOUBLE PRECISION";
        break;
      case (Types.FLOAT):
        result = "FLOAT";
        break;
      // NUMERIC is written like DECIMAL; size 15 and digits 0 give "NUMERIC(15,0)".
      case (Types.NUMERIC):
        result = "NUMERIC(" + size + "," + digits + ")";
        break;
      // Any other code, such as Types.TIME, BIGINT or BOOLEAN, is rejected. The inner switch only
      // turns the code into a name for the message; a code it does not list leaves errstr null,
      // giving "type mapping not defined for type: null".
      default:
        String errstr = null;
        switch (type)
          {
          case (Types.ARRAY):
            errstr = "ARRAY";
            break;
          case (Types.BIGINT):
            errstr = "BIGINT";
            break;
          case (Types.BINARY):
            errstr = "BINARY";
            break;
          case (Types.BIT):
            errstr = "BIT";
            break;
          case (Types.BLOB):
            errstr = "BLOB";
            break;
          case (Types.CHAR):
            errstr = "CHAR";
            break;
          case (Types.CLOB):
            errstr = "CLOB";
            break;
          case (Types.DATE):
            errstr = "DATE";
            break;
          case (Types.DECIMAL):
            errstr = "DECIMAL";
            break;
          case (Types.INTEGER):
            errstr = "INTEGER";
            break;
          case (Types.LONGVARBINARY):
            errstr = "LONGVARBINARY";
            break;
          case (Types.LONGVARCHAR):
            errstr = "LONGVARCHAR";
            break;
          case (Types.NULL):
            errstr = "NULL";
            break;
          case (Types.NUMERIC):
            errstr = "NUMERIC";
            break;
          case (Types.BOOLEAN):
            errstr = "BOOLEAN";
            break;
          case (Types.DATALINK):
            errstr = "DATALINK";
            break;
          case (Types.DISTINCT):
            errstr = "DISTINCT";
            break;
          case (Types.DOUBLE):
            errstr = "DOUBLE";
            break;
          case (Types.FLOAT):
            errstr = "FLOAT";
            break;
          case (Types.JAVA_OBJECT):
            errstr = "JAVA_OBJECT";
            break;
          case (Types.OTHER):
            errstr = "OTHER";
            break;
          case (Types.REAL):
            errstr = "REAL";
            break;
          case (Types.REF):
            errstr = "REF";
            break;
          case (Types.SMALLINT):
            errstr = "SMALLINT";
            break;
          case (Types.STRUCT):
            errstr = "STRUCT";
            break;
          case (Types.TIME):
            errstr = "TIME";
            break;
          case (Types.TIMESTAMP):
            errstr = "TIMESTAMP";
            break;
          case (Types.TINYINT):
            errstr = "TINYINT";
            break;
          case (Types.VARBINARY):
            errstr = "VARBINARY";
            break;
          case (Types.VARCHAR):
            errstr = "VARCHAR";
            break;
          }
        // The exception ends the call, so no partial type string is ever returned.
        throw new SQLException("type mapping not defined for type: " + errstr);
      }
    // The suffix order is fixed: VARCHAR with size 20, not nullable, default 'x' gives
    // "VARCHAR(20) NOT NULL DEFAULT 'x'".
    if (!nullable)
      {
      result += " NOT NULL";
      }
    // defvalue is appended exactly as given, without quoting; null means no DEFAULT clause.
    if (defvalue != null)
      {
      result += (" DEFAULT " + defvalue);
      }
    return result;
    }

  }
