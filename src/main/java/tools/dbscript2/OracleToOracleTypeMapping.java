/*
 * Turns a JDBC type code with size, digits, default value and nullability into an Oracle column
 * definition string; a code outside the handled set raises an SQLException that names the type.
 */
package tools.dbscript2;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps JDBC types to Oracle column type definitions.
 */
public class OracleToOracleTypeMapping implements TypeMapping {

	/**
	 * The returned definition has the form of an Oracle column type, followed by DEFAULT with
	 * defvalue as given and then NOT NULL when the column is not nullable. defvalue is inserted
	 * without quoting.
	 */
	@Override
	public String getType(int type, int size, int digits, String defvalue, boolean nullable) throws SQLException {
		String typeName = null;
		switch (type){
			case Types.CHAR:
				// Sizes use character semantics, so VARCHAR of size 50 becomes "VARCHAR2(50
				// CHAR)".
				typeName = "CHAR(" + size + " CHAR)";
				break;
			case Types.VARCHAR:
				typeName = "VARCHAR2(" + size +  " CHAR)";
				break;
			case Types.LONGVARCHAR:
			case Types.CLOB:
				typeName = "CLOB";
				break;
			case Types.NUMERIC:
				typeName = "NUMERIC(" + size +  "," + digits + ")";
				break;
	        case Types.SMALLINT:
	            typeName = "SMALLINT";
	            break;
			case Types.INTEGER:
	            typeName = "INTEGER";
	            break;
			case Types.DOUBLE:
				typeName = "BINARY_DOUBLE";
			    break;
			case Types.DECIMAL:
				// A DECIMAL without fraction digits becomes INTEGER; with size 10 and 2 digits it
				// becomes "NUMERIC(10,2)".
				if (digits == 0) {
					typeName = "INTEGER";
					break;
				}
				typeName = "NUMERIC(" + size +  "," + digits + ")";
	            break;
			case Types.DATE:
				typeName = "DATE";
				break;
			case Types.TIMESTAMP:
				typeName = "TIMESTAMP";
				break;
			case Types.LONGVARBINARY:
			case Types.BLOB:
				typeName = "BLOB";
				break;
			default:
				String errstr = null;
				// Only builds the type name for the error message; codes not listed here appear as
				// "null" in it.
				switch (type){
					case Types.NULL:
						errstr = "NULL"; break;
					case Types.BIT:
						errstr = "BIT"; break;
					case Types.TINYINT:
						errstr = "TINYINT"; break;
					case Types.SMALLINT:
						errstr = "SMALLINT"; break;
					case Types.INTEGER:
						errstr = "INTEGER"; break;
					case Types.BIGINT:
						errstr = "BIGINT"; break;
					case Types.FLOAT:
						errstr = "FLOAT"; break;
					case Types.REAL:
						errstr = "REAL"; break;
					case Types.DOUBLE:
						errstr = "DOUBLE"; break;
					case Types.NUMERIC:
						errstr = "NUMERIC"; break;
					case Types.DECIMAL:
						errstr = "DECIMAL"; break;
					case Types.CHAR:
						errstr = "CHAR"; break;
					case Types.VARCHAR:
						errstr = "VARCHAR"; break;
					case Types.LONGVARCHAR:
						errstr = "LONGVARCHAR"; break;
					case Types.DATE:
						errstr = "DATE"; break;
					case Types.TIME:
						errstr = "TIME"; break;
					case Types.TIMESTAMP:
						errstr = "TIMESTAMP"; break;
					case Types.BINARY:
						errstr = "BINARY"; break;
					case Types.VARBINARY:
						errstr = "VARBINARY"; break;
					case Types.LONGVARBINARY:
						errstr = "LONGVARBINARY"; break;
					case Types.ARRAY:
						errstr = "ARRAY"; break;
					case Types.BLOB:
						errstr = "BLOB"; break;
					case Types.BOOLEAN:
						errstr = "BOOLEAN"; break;
					case Types.CLOB:
						errstr = "CLOB"; break;
					case Types.DATALINK:
						errstr = "DATALINK"; break;
					case Types.DISTINCT:
						errstr = "DISTINCT"; break;
					case Types.JAVA_OBJECT:
						errstr = "JAVA_OBJECT"; break;
					case Types.OTHER:
						errstr = "OTHER"; break;
					case Types.REF:
						errstr = "REF"; break;
					case Types.STRUCT:
						errstr = "STRUCT"; break;
					default:
						errstr = null;
				} 
				throw new SQLException("type mapping not defined for type: " + errstr);
		}

		// DEFAULT precedes NOT NULL, so NUMERIC size 10, digits 2, default "0", not nullable gives
		// "NUMERIC(10,2) DEFAULT 0 NOT NULL"; a text default must already carry its own quotes.
		if (defvalue != null) typeName += " DEFAULT " + defvalue;
		if (!nullable) typeName += " NOT NULL";
		
		return typeName;
	}

}
