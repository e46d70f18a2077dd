package tools.dbscript2;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The log writer.
 */
public interface LogWriter
{
	/**
	 * Write a message into log.
	 * @param message the log message.
	 */
	void writeLog(String message);
	
	/**
	 * Write a message into log.
	 * @param message the log message.
	 * @param exc an exception reference.
	 */
	void writeLog(String message, Exception exc);
	
	/**
	 * Display the content of a query
	 * @param resultset the query result.
	 * @param limit the result row limit of the query.
	 * @throws SQLException
	 */
	void displayResultSet(ResultSet resultset, long limit) throws SQLException;
}
