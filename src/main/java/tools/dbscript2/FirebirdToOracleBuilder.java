/*
 * Supplies the Firebird-to-Oracle specifics to GenericBuilder: the column type mapping, generated
 * names for primary keys, foreign keys and indexes, and how a column value is written as an SQL
 * literal. Generated names are at most 30 characters long. A source name is replaced when it is
 * null, blank, longer than 30 characters, or carries a system prefix. Date and timestamp values
 * are written as quoted strings using the two format fields.
 */
package tools.dbscript2;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Builder for copying a firebird database to an oracle database.
 */
public class FirebirdToOracleBuilder extends GenericBuilder
{
	/**
	 * simple description.
	 * @return simple description.
	 */
	public String toString()
	{
		return "Firebird to Oracle";
	}
	
	/**
	 * Formato de fecha dd.MM.yyyy
	 */
	protected SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Formato de fecha dd.MM.yyyy HH:mm:ss
	 */
	protected SimpleDateFormat datetimeformat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	@Override
	protected TypeMapping getTypeMapping()
	{
		return new FirebirdToOracleTypeMapping();
	}

	@Override
	protected boolean isForeignKeyUpdateSupported()
	{
		return false;
	}

	@Override
	protected Object convertObject(int orgtype, Object orgvalue)
	{
		return null;
	}
	
	/**
	 * Keeps the given name unless it is null, blank, starts with INTEG_ or is over 30 characters.
	 * Otherwise it builds PK_ plus at most 27 table characters, so a 40-character table name gives
	 * a 30-character result.
	 */
	@Override
	protected String generatePKName(String tablename, String pkname)
	{
		if(pkname == null 
			|| pkname.trim().length() < 1 
			|| pkname.indexOf("INTEG_") == 0 
			|| pkname.trim().length() > 30)
			return "PK_" + (tablename.length() > 27 ? tablename.substring(0, 27) : tablename);
		else 
			return pkname;
	}

	/**
	 * Uses the same fallback rules as primary keys, built as FK_, the table name, an underscore
	 * and the index, with the table cut so table and digits fit 26 characters. For example, a
	 * 30-character table with index 12 keeps 24 characters, giving 3 + 24 + 1 + 2 = 30.
	 */
	@Override
	protected String generateFKName(String tablename, String fkname, int index)
	{
		if(fkname == null 
			|| fkname.trim().length() < 1 
			|| fkname.indexOf("INTEG_") == 0 
			|| fkname.trim().length() > 30)
		{
			StringBuilder sql = new StringBuilder();
			String numstring = Integer.toString(index);
			sql.append("FK_"); 
			sql.append(tablename.length() + numstring.length() > 26 ? tablename.substring(0, 26 - numstring.length()) : tablename); 
			sql.append("_");
			sql.append(numstring);
			return sql.toString();			
		}
		else
			return fkname;
	}

	/**
	 * RDB$ names are replaced only for unique indexes. The fallback prefix is IX_ for non-unique
	 * and UQ_ for unique, with the same truncation as foreign keys.
	 */
	@Override
	protected String generateIndexAndUniqueName(String tablename, String indexname, int index, boolean nonunique)
	{
		if(indexname == null 
			|| indexname.trim().length() < 1	
			|| indexname.trim().length() > 30
			|| (!nonunique && indexname.indexOf("RDB$") == 0))
		{
			String numstring = Integer.toString(index);
			StringBuilder sql = new StringBuilder();
					
			if(nonunique)
				sql.append("IX_");
			else
				sql.append("UQ_"); 
			
			sql.append(tablename.length() + numstring.length() > 26 ? tablename.substring(0, 26 - numstring.length()) : tablename); 
			sql.append("_");
			sql.append(numstring);
			
			return sql.toString();			
		}
		else
			return indexname;
	}

	@Override
	protected String convertToContentString(int sqltype, String columntypename, Object value, boolean nullable)
	{
		String resultstring = null;

		switch (sqltype)
		{
			// A null value leaves the result null for the date, time and numeric cases.
			case java.sql.Types.DATE:
			{
				Date date = (Date) value;

				if(date != null)
					resultstring = "'" + dateformat.format(date) + "'";
				break;
			}
			case java.sql.Types.TIMESTAMP:
			{
				Timestamp timestamp = (Timestamp) value;

				if(timestamp != null)
					resultstring = "'" + datetimeformat.format(timestamp) + "'";
				break;
			}
			case java.sql.Types.TIME:
			{
				Time time = (Time) value;

				if(time != null)
					resultstring = "'" + datetimeformat.format(time) + "'";
				break;
			}
			// Numbers are written unquoted through toString.
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
			{
				if(value != null)
					resultstring = value.toString();
				break;
			}
			// Binary and large-object columns always yield null.
			case java.sql.Types.BINARY:
			case java.sql.Types.BLOB:
			case java.sql.Types.CLOB:
				break;
			default:
			{
				// Quotes inside text are doubled, so O'Neil becomes 'O''Neil'. An empty or null
				// value becomes a single space literal for a NOT NULL column and stays null
				// otherwise.
				if (value != null && value.toString().length() > 0)
				{
					resultstring = "'" + value.toString().replace("'", "''") + "'";
				}
				else if (!nullable)
				{
					resultstring = "' '";
				}
				break;
			}
		}
		return resultstring;
	}
}
