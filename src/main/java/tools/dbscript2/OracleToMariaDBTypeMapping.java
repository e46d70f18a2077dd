/*
 * Maps a java.sql.Types code plus size, decimal digits, default value and nullability to a column
 * definition string, using LONGBLOB and LONGTEXT for large objects. A first switch builds the base
 * type. An unhandled code goes to a second switch that only names the type for the exception it
 * throws. " NOT NULL" and then " DEFAULT <value>" are appended to any mapped type, so a nullable
 * INTEGER with default 0 gives "INTEGER DEFAULT 0".
 */
package tools.dbscript2;

import java.sql.SQLException;

public class OracleToMariaDBTypeMapping implements TypeMapping
{

//----------------------------------------------------------------------------------------------------------------------
// Interface
//----------------------------------------------------------------------------------------------------------------------

    
    /* (non-Javadoc)
     * @see tools.dbscript2.TypeMapping#getType(int, int, int, java.lang.String, boolean)
     */
    @Override
    public String getType(int type, int size, int digits, String defvalue, boolean nullable) throws SQLException {

        // Left null only on the throwing default branch, so the suffix code below never sees null.
        String sqltype = null;
        
        switch(type) {

            // Binary long values and BLOBs share LONGBLOB, and their size argument is not used.
            case java.sql.Types.LONGVARBINARY:
                sqltype = "LONGBLOB";
                break;
                
            case java.sql.Types.BLOB:
                sqltype = "LONGBLOB";
                break;

            // Fixed-length text keeps the reported size, e.g. size 3 gives "CHAR(3)".
            case java.sql.Types.CHAR:
                sqltype = "CHAR(" + size + ")";
                break;

            // Both labels fall through to one body, so long character data and CLOBs become
            // LONGTEXT without a length.
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.CLOB:
                sqltype = "LONGTEXT";
                break;
                
            case java.sql.Types.DATE:
                sqltype = "DATE";
                break;
                
            case java.sql.Types.DECIMAL:
                
                // A DECIMAL keeps its size: DECIMAL(15,0) gives "DECIMAL(15,0)"; with digits 2 and
                // size 10 it gives "NUMERIC(10,2)".
                if(digits == 0) {
                    // Only a digits count of zero keeps the DECIMAL keyword; any other value,
                    // including a negative one, takes the NUMERIC branch.
                    sqltype = "DECIMAL(" + size + ",0)";
                } else {
                    sqltype = "NUMERIC(" + size + "," + digits +")";
                }
                break;
                
            // FLOAT and REAL have no case, so only DOUBLE maps to DOUBLE; the other two throw.
            case java.sql.Types.DOUBLE:
                sqltype = "DOUBLE";
                break;
                
            case java.sql.Types.INTEGER:
                sqltype = "INTEGER";
                break;
            
            // Unlike DECIMAL, NUMERIC never switches keyword: size 10 with digits 0 gives
            // "NUMERIC(10,0)".
            case java.sql.Types.NUMERIC:
                sqltype = "NUMERIC(" + size + "," + digits + ")";
                break;
            
            case java.sql.Types.SMALLINT:
                sqltype = "SMALLINT";
                break;
                
            case java.sql.Types.TIMESTAMP:
                sqltype = "TIMESTAMP";
                break;

            // VARCHAR always gets an explicit length from size, e.g. size 255 gives
            // "VARCHAR(255)".
            case java.sql.Types.VARCHAR:
                sqltype = "VARCHAR(" + size + ")";
                break;
                
           // Reached by every code without a case above; this branch ends in the throw and never
           // returns a type.
           default:
                String errstr = null;
                // Looks up the constant's name for the message, e.g. Types.TIME gives "TIME".
                switch(type) {
                    case java.sql.Types.ARRAY:
                        errstr = "ARRAY";
                        break;

                    case java.sql.Types.BIGINT:
                        errstr = "BIGINT";
                        break;

                    case java.sql.Types.BINARY:
                        errstr = "BINARY";
                        break;

                    case java.sql.Types.BIT:
                        errstr = "BIT";
                        break;

                    case java.sql.Types.BLOB:
                        errstr = "BLOB";
                        break;

                    case java.sql.Types.BOOLEAN:
                        errstr = "BOOLEAN";
                        break;

                    case java.sql.Types.CHAR:
                        errstr = "CHAR";
                        break;

                    case java.sql.Types.CLOB:
                        errstr = "CLOB";
                        break;
                        
                    case java.sql.Types.DATALINK:
                        errstr = "DATALINK";
                        break;

                    case java.sql.Types.DATE:
                        errstr = "DATE";
                        break;

                    case java.sql.Types.DECIMAL:
                        errstr = "DECIMAL";
                        break;
                        
                    case java.sql.Types.DISTINCT:
                        errstr = "DISTINCT";
                        break;

                    case java.sql.Types.DOUBLE:
                        errstr = "DOUBLE";
                        break;

                    case java.sql.Types.FLOAT:
                        errstr = "FLOAT";
                        break;

                    case java.sql.Types.INTEGER:
                        errstr = "INTEGER";
                        break;
                        
                    case java.sql.Types.JAVA_OBJECT:
                        errstr = "JAVA_OBJECT";
                        break;

                    case java.sql.Types.LONGVARBINARY:
                        errstr = "LONGVARBINARY";
                        break;

                    case java.sql.Types.LONGVARCHAR:
                        errstr = "LONGVARCHAR";
                        break;
                        
                    case java.sql.Types.NULL:
                        errstr = "NULL";
                        break;

                    case java.sql.Types.NUMERIC:
                        errstr = "NUMERIC";
                        break;
                        
                    case java.sql.Types.OTHER:
                        errstr = "OTHER";
                        break;

                    case java.sql.Types.REAL:
                        errstr = "REAL";
                        break;
                        
                    case java.sql.Types.REF:
                        errstr = "REF";
                        break;

                    case java.sql.Types.SMALLINT:
                        errstr = "SMALLINT";
                        break;
                        
                    case java.sql.Types.STRUCT:
                        errstr = "STRUCT";
                        break;

                    case java.sql.Types.TIME:
                        errstr = "TIME";
                        break;

                    case java.sql.Types.TIMESTAMP:
                        errstr = "TIMESTAMP";
                        break;
                        
                    case java.sql.Types.TINYINT:
                        errstr = "TINYINT";
                        break;

                    case java.sql.Types.VARBINARY:
                        errstr = "VARBINARY";
                        break;

                    case java.sql.Types.VARCHAR:
                        errstr = "VARCHAR";
                        break;
                        
                    // Codes missing from this list leave errstr null, so the message ends with
                    // "null".
                    default:
                        break;
                    
                } // inner switch
                // The message reports the type name but not the column it came from.
                throw new SQLException("type mapping not defined for type: " + errstr);

        } // outer switch

        // NOT NULL is added before DEFAULT, so the result reads like "VARCHAR(20) NOT NULL DEFAULT
        // 'a'".
        if(!nullable) {
            sqltype += " NOT NULL";
        }
        
        // The default value is inserted unquoted and unchanged, so it must already be valid SQL
        // text.
        if(defvalue != null) {
            sqltype += " DEFAULT " + defvalue;
        }
        
        return sqltype;
        
    } // getType(...)

} // OracleToMariaDBTypeMapping
