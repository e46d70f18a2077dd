/*
 * Stand-in (stubs/): a JDBC driver for an Oracle database server, which cannot be had here; it is
 * not Oracle's driver and hands every call on to H2 in Oracle mode (details below).
 */
package oraclestandin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an Oracle database server, which cannot be had here (not the real Oracle driver).
 * <p>
 * A JDBC driver for the URL form {@code jdbc:oraclestandin:<h2-database>}, e.g.
 * {@code jdbc:oraclestandin:/tmp/testdb/ora} or {@code jdbc:oraclestandin:mem:ora}. It hands every call on to
 * H2 in {@code MODE=Oracle} and changes only what the migration tools rely on:
 * <ul>
 * <li>the database product name is "Oracle";</li>
 * <li>as on an Oracle login, a schema named like the user becomes the current schema; the metadata
 * calls ignore the catalog, and their empty schema pattern means the current schema;</li>
 * <li>{@code ALTER SESSION SET CURRENT_SCHEMA = X} becomes H2's {@code SET SCHEMA X};</li>
 * <li>the index behind a key constraint is reported under the constraint's name, as Oracle names it;</li>
 * <li>a unique key violation carries the {@code ORA-00001} text, dropping a missing constraint the
 * {@code ORA-02443} text.</li>
 * </ul>
 * Users and schemas are H2's: create them with H2's {@code CREATE USER .. PASSWORD '..' ADMIN} and
 * {@code CREATE SCHEMA .. AUTHORIZATION ..}.
 */
public class OracleStandInDriver implements Driver
{
	public static final String URL_PREFIX = "jdbc:oraclestandin:";

	private static final Pattern ALTER_SESSION = Pattern.compile("\\s*ALTER\\s+SESSION\\s+SET\\s+CURRENT_SCHEMA\\s*=\\s*(.+?)\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** H2's error codes for a duplicate key and for a constraint that was not found. */
	private static final int H2_DUPLICATE_KEY = 23505;
	private static final int H2_CONSTRAINT_NOT_FOUND = 90057;

	static
	{
		try
		{
			DriverManager.registerDriver(new OracleStandInDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(URL_PREFIX.length()) + ";MODE=Oracle", info);
		String user = info != null ? info.getProperty("user") : null;
		if (user != null && user.length() > 0)
		{
			try
			{
				h2.setSchema(user.toUpperCase());
			}
			catch (SQLException noschema)
			{
				// the user has no schema of its own: the default schema stays current
			}
		}
		return (Connection) wrap(Connection.class, h2, null);
	}

	/**
	 * Returns a proxy of the given interface that hands every call on to target.
	 */
	private static Object wrap(Class<?> type, Object target, Connection con)
	{
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type }, new Handler(target, con, null));
	}

	private static class Handler implements InvocationHandler
	{
		private final Object target;
		/** the wrapped connection that created the target, or null when the target is the connection */
		private final Connection con;
		/** for a getIndexInfo result: the constraint name of each index that backs a constraint */
		private final Map<String, String> indexNames;

		Handler(Object target, Connection con, Map<String, String> indexNames)
		{
			this.target = target;
			this.con = con;
			this.indexNames = indexNames;
		}

		@Override
		public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable
		{
			String name = method.getName();
			Connection owner = con != null ? con : (Connection) proxy;
			if (target instanceof DatabaseMetaData)
			{
				if (name.equals("getDatabaseProductName"))
					return "Oracle";
				if (name.equals("getConnection"))
					return owner;
				// the metadata queries take the catalog first, which Oracle ignores, and then the
				// schema pattern
				Class<?>[] params = method.getParameterTypes();
				if (args != null && args.length > 2 && params[0] == String.class && params[1] == String.class)
				{
					args[0] = null;
					if ("".equals(args[1]))
						args[1] = ((DatabaseMetaData) target).getConnection().getSchema();
				}
			}
			else if (name.equals("getConnection"))
				return owner;
			if (args != null && args.length > 0 && args[0] instanceof String
				&& (name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch") || name.equals("nativeSQL")))
			{
				Matcher m = ALTER_SESSION.matcher((String) args[0]);
				if (m.matches())
					args[0] = "SET SCHEMA " + m.group(1);
			}
			Object result;
			try
			{
				result = method.invoke(target, args);
			}
			catch (InvocationTargetException ite)
			{
				throw translate(ite.getCause());
			}
			if (indexNames != null && name.equals("getString") && result != null
				&& (Integer.valueOf(6).equals(args[0]) || "INDEX_NAME".equals(args[0])))
				return indexNames.getOrDefault(result, (String) result);
			if (name.equals("getIndexInfo"))
				return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { ResultSet.class },
					new Handler(result, owner, constraintIndexes(((DatabaseMetaData) target).getConnection(), (String) args[1], (String) args[2])));
			if (result instanceof DatabaseMetaData)
				return wrap(DatabaseMetaData.class, result, owner);
			if (result instanceof CallableStatement)
				return wrap(CallableStatement.class, result, owner);
			if (result instanceof PreparedStatement)
				return wrap(PreparedStatement.class, result, owner);
			if (result instanceof Statement)
				return wrap(Statement.class, result, owner);
			return result;
		}
	}

	/**
	 * Maps the names of the indexes that back the table's constraints to the constraint names.
	 */
	private static Map<String, String> constraintIndexes(Connection h2, String schema, String table) throws SQLException
	{
		Map<String, String> names = new HashMap<>();
		try (PreparedStatement stmt = h2.prepareStatement("SELECT INDEX_NAME, CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
			+ " WHERE INDEX_NAME IS NOT NULL AND TABLE_NAME = ? AND (CAST(? AS VARCHAR) IS NULL OR TABLE_SCHEMA = ?)"))
		{
			stmt.setString(1, table);
			stmt.setString(2, schema);
			stmt.setString(3, schema);
			try (ResultSet res = stmt.executeQuery())
			{
				while (res.next())
					names.put(res.getString(1), res.getString(2));
			}
		}
		return names;
	}

	/**
	 * Gives H2's duplicate key and missing constraint errors the texts of Oracle's errors.
	 */
	private static Throwable translate(Throwable t)
	{
		if (t instanceof SQLException)
		{
			SQLException e = (SQLException) t;
			if (e.getErrorCode() == H2_DUPLICATE_KEY)
				return new SQLException("ORA-00001: unique constraint violated: " + e.getMessage(), "23000", 1, e);
			if (e.getErrorCode() == H2_CONSTRAINT_NOT_FOUND)
				return new SQLException("ORA-02443: Cannot drop constraint  - nonexistent constraint: " + e.getMessage(), "42000", 2443, e);
		}
		return t;
	}

	@Override
	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion()
	{
		return 1;
	}

	@Override
	public int getMinorVersion()
	{
		return 0;
	}

	@Override
	public boolean jdbcCompliant()
	{
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
