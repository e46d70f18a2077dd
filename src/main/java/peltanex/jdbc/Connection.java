package peltanex.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import peltanex.CursorManager;
import peltanex.ConnectionContext;
import peltanex.ProtocolFactory;
import peltanex.DriverPropertiesHelper;
import peltanex.WarningChain;
import peltanex.SqlEscapeProcessor;
import peltanex.PeltanexException;
import peltanex.ConnectionUrl;

/** This class represents a JDBC DriverManager.getConnection() service. */
public class Connection implements java.sql.Connection {

	/** Nationell/internationell/setlocale informations-block. */
	public final ConnectionContext link;

	/** The wrapped factory for the concrete layer. */
	private final ProtocolFactory layer;

	/** Only recorded; it has no effect on the session. */
	private boolean readOnly = false;

	/** Overall session data. */
	protected final CursorManager session;

	/** Warning chain. */
	WarningChain warnings = new WarningChain();

	/**
	 * Constructs a connection object from the URL and the passed properties,
	 * which override the properties of the URL.
	 */

	protected Connection(String url, Properties props, ProtocolFactory layer)
			throws SQLException {
		// The URL is parsed before anything else, so an invalid URL throws 30031 before any
		// property is read or any layer state is created.
		ConnectionUrl urlInfo = new ConnectionUrl(url);
		if (!urlInfo.valid)
			throw PeltanexException.createWithArgs(30031, new String[] {
							urlInfo.url });

		// The passed parameters override the properties set by this URL
		Properties fused = new Properties(urlInfo.properties);
		// Passed properties win. Keys not given here fall back to the URL properties, which serve
		// as the defaults of fused.
		java.util.Enumeration enum_ = props.propertyNames();
		while (enum_.hasMoreElements())
		{
			// The cast assumes every key is a String. propertyNames() also walks the defaults of
			// props.
			String key = (String)enum_.nextElement();
			fused.setProperty(key, props.getProperty(key));
		}

		// determine user name and password
		String user = (String) DriverPropertiesHelper.getValue(fused, 0);
		// Both user and password are looked up by helper index in the merged properties, so URL
		// values apply unless overridden.
		String pwd = (String) DriverPropertiesHelper.getValue(fused, 1);

		// The layer of this connection has been created by the Driver.
		this.layer = layer;

		// now set the context (information block) for this connection
		link = layer.createState(urlInfo, (String) DriverPropertiesHelper.getValue(fused, 5));
		// send credentials
		link.setProperty(user, pwd);
		// The cast assumes the helper returns an Integer for index 2. The value is narrowed to
		// short for the cursor manager.
		short transLevel = ((Integer) DriverPropertiesHelper.getValue(fused, 2)).shortValue();
		// create new cursor manager for new Statements assigned to this
		// connection.
		session = new CursorManager(this, this.layer, user, link, transLevel);
		// set the escape processing flag of the session
		int escapeSyntaxInt = ((Integer) DriverPropertiesHelper.getValue(fused, 4)).intValue();
		// Escape processing is on only for the exact value 1; any other integer leaves it off.
		session.escapeProcessing = (escapeSyntaxInt == 1);
	}

	// Impl of java.sql.Connection

	public final synchronized void clearWarnings() {
		// Synchronized on the connection so that clearing does not interleave with other
		// synchronized access to this object.
		warnings.clearWarnings();
	}

	public final void close() {
		session.endSession(false);
	}

	public final void commit() {
		// Commit and rollback do nothing while getAutoCommit() is true.
		if (!getAutoCommit())
			session.commit();
	}

	public final java.sql.Statement createStatement() {
		return (createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY));
	}

	public final boolean getAutoCommit() {
		// The session is in auto-commit unless setAutoCommit(false) put it into mode 3.
		return session.isAutoCommit();
	}

	public final String getCatalog() {
		return null;
	}

	public final java.sql.DatabaseMetaData getMetaData() {
		return (new DatabaseMetaData(this, session));
	}

	/**
	 * Isolation levels 1, 2 and 3 map to READ_UNCOMMITTED, READ_COMMITTED and SERIALIZABLE; any
	 * other value is reported as TRANSACTION_NONE.
	 */
	public final int getTransactionIsolation() {
		int info = session.state.getAccessMode();
		switch (info) {
		case 1:
			return (java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);
		case 2:
			return (java.sql.Connection.TRANSACTION_READ_COMMITTED);
		case 3:
			return (java.sql.Connection.TRANSACTION_SERIALIZABLE);
		}
		return (java.sql.Connection.TRANSACTION_NONE);
	}

	public final SQLWarning getWarnings() {
		return (warnings.getWarnings());
	}

	public final boolean isClosed() {
		return (session.isClosed());
	}

	public final boolean isReadOnly() {
		return (readOnly);
	}

	public final String nativeSQL(String sql) {
		return new SqlEscapeProcessor(sql, session).getResult();
	}

	public final java.sql.CallableStatement prepareCall(String sql) {
		return (prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY));
	}

	public final java.sql.PreparedStatement prepareStatement(String sql) {
		return (prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY));
	}

	public final void rollback() {
		if (!getAutoCommit())
			session.rollback();
	}

	public final void setAutoCommit(boolean flag) {
		session.setAutoCommit(flag);
	}

	/** Ignore. */
	public final void setCatalog(String catalog) {
	}

	/** Only records the flag. */
	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public final void setTransactionIsolation(int level) {
		// The JDBC level is handed to the session unchanged.
		session.setLockMode(level);
	}

	@lombok.SneakyThrows
	public final java.sql.Statement createStatement(int resultSetType,
			int resultSetConcurrency) {
		return (new Statement(session, resultSetType, resultSetConcurrency,
				java.sql.Statement.NO_GENERATED_KEYS));
	}

	@lombok.SneakyThrows
	public final java.sql.PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency) {
		return (new PreparedStatement(session, sql, resultSetType,
				resultSetConcurrency, java.sql.Statement.NO_GENERATED_KEYS));
	}

	@lombok.SneakyThrows
	public final java.sql.CallableStatement prepareCall(String sql,
			int resultSetType, int resultSetConcurrency) {
		return (new CallableStatement(session, sql, resultSetType,
				resultSetConcurrency));
	}

	public final Map getTypeMap() {
		// User defined types in objects and tables are not supported by
		// Peltanex. An empty map is returned to signal that.
		return (new Hashtable());
	}

	/**
	 * An empty map is accepted silently; a non-empty map throws 30201. A null map throws
	 * NullPointerException.
	 */
	public final void setTypeMap(Map map) throws SQLException {
		// User defined types in objects and tables are not supported by
		// Peltanex. An exception is thrown if that capability is requested.
		if (map.size() > 0)
			throw new PeltanexException(30201);
	}

	/** Rolls back the current transaction out of band. */
	public final void rollbackOutband() {
		session.finish();
	}

	/** Passes the plan setting to the connection link. */
	public final void setPlans(int plans) {
		link.setPlans(plans);
	}

	public final int getHoldability() {
		return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * Every holdability-taking factory method calls this first, so an unsupported value throws
	 * before any statement is created.
	 */
	public final void setHoldability(int holdability) throws SQLException {
		// Only CLOSE_CURSORS_AT_COMMIT is accepted; Peltanex does not support
		// holdable cursors.
		if (holdability != java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT)
			throw new PeltanexException(30301);
	}

	public final Savepoint setSavepoint() throws SQLException {
		throw new PeltanexException(30302);
	}

	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new PeltanexException(30302);
	}

	public final void rollback(Savepoint savepoint) throws SQLException {
		throw new PeltanexException(30302);
	}

	public final java.sql.Statement createStatement(int resultSetType,
			int resultSetConcurrency, int holdability) throws SQLException {
		setHoldability(holdability);
		return createStatement(resultSetType, resultSetConcurrency);
	}

	public final java.sql.CallableStatement prepareCall(String sql,
			int resultSetType, int resultSetConcurrency, int holdability)
			throws SQLException {
		setHoldability(holdability);
		return prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	@lombok.SneakyThrows
	public final java.sql.PreparedStatement prepareStatement(String sql,
			int autoGeneratedKeys) {
		return new PreparedStatement(session, sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY, autoGeneratedKeys);
	}

	public final java.sql.PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency, int holdability)
			throws SQLException {
		setHoldability(holdability);
		return prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	/**
	 * The column indexes are ignored; the call only requests generated keys.
	 */
	public final java.sql.PreparedStatement prepareStatement(String sql,
			int[] columnIndexes) {
		return prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
	}

	public final java.sql.Savepoint setSavepoint(String name) throws SQLException {
		throw new PeltanexException(30302);
	}

	/**
	 * The column names are ignored in the same way.
	 */
	public final java.sql.PreparedStatement prepareStatement(String sql,
			String[] columnNames) {
		return prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
	}

	// JDBC 4 and later: features this driver does not support (error 30226)
	public boolean isValid(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isValid"); }
	public void abort(java.util.concurrent.Executor p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "abort"); }
	public java.sql.Clob createClob() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "createClob"); }
	public java.sql.Blob createBlob() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "createBlob"); }
	public java.sql.NClob createNClob() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "createNClob"); }
	public java.sql.SQLXML createSQLXML() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "createSQLXML"); }
	@lombok.SneakyThrows public void setClientInfo(java.util.Properties p0) { throw peltanex.PeltanexException.create(30226, "setClientInfo"); }
	@lombok.SneakyThrows public void setClientInfo(java.lang.String p0, java.lang.String p1) { throw peltanex.PeltanexException.create(30226, "setClientInfo"); }
	public java.util.Properties getClientInfo() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getClientInfo"); }
	public java.lang.String getClientInfo(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getClientInfo"); }
	public java.sql.Array createArrayOf(java.lang.String p0, java.lang.Object[] p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "createArrayOf"); }
	public java.sql.Struct createStruct(java.lang.String p0, java.lang.Object[] p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "createStruct"); }
	public void setSchema(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setSchema"); }
	public java.lang.String getSchema() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getSchema"); }
	public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setNetworkTimeout"); }
	public int getNetworkTimeout() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNetworkTimeout"); }
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
