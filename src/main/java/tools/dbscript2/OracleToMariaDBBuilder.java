package tools.dbscript2;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Builder for copies from Oracle to MariaDB: uses the MariaDB type mapping, leaves constraint and
 * index names to the database, and quotes some column names.
 */
public class OracleToMariaDBBuilder extends GenericBuilder
{

//----------------------------------------------------------------------------------------------------------------------
// Implementation
//----------------------------------------------------------------------------------------------------------------------

    
    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#toString()
     */
    @Override
    public String toString() {
        return "Oracle to MariaDB";
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#getTypeMapping()
     */
    @Override
    protected TypeMapping getTypeMapping() {
        return new OracleToMariaDBTypeMapping();
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#isForeignKeyUpdateSupported()
     */
    @Override
    protected boolean isForeignKeyUpdateSupported() {
        return true;
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#convertObject(int, java.lang.Object)
     */
    @Override
    protected Object convertObject(int sqltype, Object value) throws SQLException {
        // Oracle TIMESTAMP objects become java.sql.Timestamp; for every other value null is
        // returned.
        if((sqltype == Types.TIMESTAMP) && (value != null) && (value instanceof oracle.sql.TIMESTAMP)) {
            // convert Oracle time stamps to Java time stamps
            return ((oracle.sql.TIMESTAMP)value).timestampValue();
        }
        return null;
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#generatePKName(java.lang.String, java.lang.String)
     */
    @Override
    protected String generatePKName(String tablename, String pkname) {
        // do not generate a primary key name
        return null;
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#generateFKName(java.lang.String, java.lang.String, int)
     */
    @Override
    protected String generateFKName(String tablename, String fkname, int index) {
        // do not generate a foreign key name
        return null;
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#generateIndexAndUniqueName(java.lang.String, java.lang.String, int, boolean)
     */
    @Override
    protected String generateIndexAndUniqueName(String tablename, String indexname, int index, boolean nonunique) {
        // do not generate an index name
        return null;
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#convertToContentString(int, java.lang.String, java.lang.Object, boolean)
     */
    @Override
    protected String convertToContentString(int sqltype, String columntypename, Object value, boolean nullable) {
        // Values are written with toString(); null stays null.
        return (value != null) ? value.toString() : null;
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#createDropForeignKeySql(java.lang.String, java.lang.String)
     */
    @Override
    public String createDropForeignKeySql(String table, String fkname) {
        // MariaDB drops a foreign key with DROP FOREIGN KEY, not DROP CONSTRAINT.
        return "ALTER TABLE " + table + " DROP FOREIGN KEY " + fkname;
    }


    /* (non-Javadoc)
     * @see tools.dbscript2.GenericBuilder#escapeFieldName(java.lang.String)
     */
    @Override
    protected String escapeFieldName(String fieldname) {
        // IGNORE, CONDITION and LOAD are put in backquotes in any letter case, because these words
        // are reserved in MariaDB; every other name is returned unchanged.
        if("IGNORE".equalsIgnoreCase(fieldname)) {
            return '`' + fieldname + '`';
        }
        if("CONDITION".equalsIgnoreCase(fieldname)) {
            return '`' + fieldname + '`';
        }
        if("LOAD".equalsIgnoreCase(fieldname)) {
            return '`' + fieldname + '`';
        }
        return fieldname;
    }
    

} // OracleToMariaDBBuilder
