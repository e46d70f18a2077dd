package tools.dbscript2;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Get database datatype from java.sql datatype
 */
public class FirebirdToOracleTypeMapping implements TypeMapping
{
	/**
	 * Retorna el tipo de datos de la base de datos de un tipo SQL dado
	 * @param type el valor del tipo SQL (valor como @see java.sql.Types)
	 * @param size el tamaño
	 * @param digits la cantidad de digitos despues del punto decimal para datos de tipo NUMERIC y DECIMAL
	 * @param defvalue el valor default en cadena
	 * @param nullable indica si acepta null
	 * @return el tipo de datos de la base de datos
	 * @exception SQLException tipo sql no soportado para esta base de datos
	 */
	public String getType(int type, int size, int digits, String defvalue, boolean nullable) throws SQLException
	{
		String typeName = null;
		
		switch(type)
		{
			case Types.BIGINT: typeName = "NUMBER(19)"; break;
			case Types.CHAR: 	
				// More than 4000 characters becomes CLOB; 2001 to 4000 becomes VARCHAR2; up to
				// 2000 stays fixed-length CHAR.
				if(size > 4000)
					typeName = "CLOB"; 
				else if(size > 2000)
					typeName = "VARCHAR2(" + size + " CHAR)"; 
				else
					typeName = "CHAR(" + size + " CHAR)";
				break;
			case Types.DATE: typeName = "DATE"; break;
			case Types.DECIMAL:
				// DECIMAL with no fraction digits is mapped to INTEGER.
				if(digits == 0)
					typeName = "INTEGER"; 
				else	
					typeName = "NUMERIC("+(size+digits)+","+digits+")";
				break;
			case Types.INTEGER: typeName = "INTEGER"; break;
			case Types.LONGVARBINARY: typeName = "BLOB"; break;
			case Types.LONGVARCHAR: typeName = "CLOB"; break;
			case Types.NUMERIC: typeName = "NUMERIC("+(size+digits)+","+digits+")"; break;
			case Types.DOUBLE: typeName = "BINARY_DOUBLE"; break;
			case Types.FLOAT: typeName = "BINARY_FLOAT"; break;
			case Types.SMALLINT: typeName = "SMALLINT"; break;
			case Types.TIMESTAMP: typeName = "TIMESTAMP"; break;
			case Types.VARCHAR:
				if(size > 4000)
					typeName = "CLOB";
				else
					typeName = "VARCHAR2(" + size + " CHAR)";
				break;
			default:
			{
				String errstr = null;

				// This only names the type in the error message; an unlisted code gives "null" in
				// the text.
				switch (type)
				{
					case Types.BIGINT: errstr = "BIGINT"; break;
					case Types.BIT: errstr = "BIT"; break;
					case Types.BLOB: errstr = "BLOB"; break;
					case Types.BOOLEAN: errstr = "BOOLEAN"; break;
					case Types.CHAR: errstr = "CHAR"; break;
					case Types.CLOB: errstr = "CLOB"; break;
					case Types.DATALINK: errstr = "DATALINK"; break;
					case Types.DATE: errstr = "DATE"; break;
					case Types.DECIMAL: errstr = "DECIMAL"; break;
					case Types.DISTINCT: errstr = "DISTINCT"; break;
					case Types.DOUBLE: errstr = "DOUBLE"; break;
					case Types.FLOAT: errstr = "FLOAT"; break;
					case Types.INTEGER: errstr = "INTEGER"; break;
					case Types.JAVA_OBJECT: errstr = "JAVA_OBJECT"; break;
					case Types.LONGVARBINARY: errstr = "LONGVARBINARY"; break;
					case Types.LONGVARCHAR: errstr = "LONGVARCHAR"; break;
					case Types.NULL: errstr = "NULL"; break;
					case Types.NUMERIC: errstr = "NUMERIC"; break;
					case Types.OTHER: errstr = "OTHER"; break;
					case Types.REAL: errstr = "REAL"; break;
					case Types.REF: errstr = "REF"; break;
					case Types.SMALLINT: errstr = "SMALLINT"; break;
					case Types.STRUCT: errstr = "STRUCT"; break;
					case Types.TIME: errstr = "TIME"; break;
					case Types.TIMESTAMP: errstr = "TIMESTAMP"; break;
					case Types.TINYINT: errstr = "TINYINT"; break;
					case Types.VARBINARY: errstr = "VARBINARY"; break;
					case Types.VARCHAR: errstr = "VARCHAR"; break;
					case Types.ARRAY: errstr = "ARRAY"; break;
					case Types.BINARY: errstr = "BINARY"; break;
					default: break;
				}
				throw new SQLException("type mapping not defined for type: " + errstr);
			}
		}
		
		// NOT NULL is appended to every mapped type, CLOB included.
		if(!nullable)
			typeName += " NOT NULL";

		return typeName;
	}
	
}
