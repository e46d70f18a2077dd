/*
 * Runs the driver's jobs as a caller would, against a local server that hands the SQL to H2.
 * Before each test, a fresh server on a free port is started and a connection as NDAT opens a
 * database named after the test method. The item table is then created; afterwards the connection
 * and server are closed. The tests cover login, plain, prepared, batch and callable statements,
 * large values, scrolling and positioned updates, and transactions. They also cover metadata,
 * error codes, pooled connections from data sources and JDBC escapes.
 */
package peltanex.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

import peltanex.PeltanexException;
import peltanex.jdbcx.ConnectionPoolDataSource;
import peltanex.jdbcx.DataSource;
import peltanex.jdbcx.naming.TBObjectFactory;
import peltanex.jdbcx.pooling.ConnectionCache;
import peltanex.server.StandInServer;

/**
 * The driver's jobs, each from a caller's start, against the stand-in server (stubs/), which hands
 * the SQL to H2. Every test starts its own server on a free port and uses its own database.
 */
class DriverJobsTest {

	private StandInServer server;
	private String url;
	private Connection con;

	@BeforeEach
	void start(TestInfo test) throws Exception {
		// Port 0 lets the server take a free port, which getPort reads back for the URL.
		server = new StandInServer(0);
		// Naming the database after the test method keeps one test's tables and rows out of the
		// others.
		url = "jdbc:peltanex://localhost:" + server.getPort() + "/" + test.getTestMethod().get().getName();
		// Loads the driver wrapper class before DriverManager is asked for a connection to the
		// peltanex URL.
		Class.forName("de.selnotec.sql.driver.PeltanexDriverWrapper");
		con = DriverManager.getConnection(url, "NDAT", "");
		try (Statement s = con.createStatement()) {
			s.executeUpdate("create table item (id integer primary key, name varchar(20), amount numeric(10,2), created timestamp, data varbinary(8))");
		}
	}

	@AfterEach
	void stop() throws Exception {
		// Closes the connection only when the test left it open.
		if (!con.isClosed()) con.close();
		server.close();
	}

	/**
	 * Joins the first column of every row with commas, giving an empty string for no rows, so a
	 * whole result compares as one string.
	 */
	private String rows(Connection c, String sql) throws SQLException {
		StringBuilder b = new StringBuilder();
		try (Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
			while (r.next()) b.append(b.length() == 0 ? "" : ",").append(r.getString(1));
		}
		return b.toString();
	}

	@Test
	void connectRefusesAWrongPasswordAndCloses() throws Exception {
		// The wrong password is refused with error code 28000.
		SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "GUEST", "WRONG"));
		assertEquals(28000, refused.getErrorCode());
		// Connects through the driver directly, passing user and password as properties instead of
		// going through DriverManager.
		Connection guest = new peltanex.jdbc.Driver().connect(url, props("GUEST", "SILVER"));
		assertEquals("0", rows(guest, "select count(*) from item"));
		guest.close();
		assertTrue(guest.isClosed());
	}

	private static java.util.Properties props(String user, String password) {
		java.util.Properties p = new java.util.Properties();
		p.setProperty("user", user);
		p.setProperty("password", password);
		return p;
	}

	@Test
	void statementsCountRowsAndWalkTheResult() throws Exception {
		Statement s = con.createStatement();
		// One insert with two row lists reports two rows.
		assertEquals(2, s.executeUpdate("insert into item values (1, 'one', 12.34, timestamp '2024-01-02 03:04:05', X'0102'),"
				+ " (2, null, null, null, null)"));
		assertEquals(1, s.executeUpdate("update item set name = 'zwei' where id = 2"));
		ResultSet r = s.executeQuery("select id, name, amount, created, data from item order by id");
		assertTrue(r.next());
		assertEquals(1, r.getInt(1));
		assertEquals("one", r.getString("NAME"));
		assertEquals(new BigDecimal("12.34"), r.getBigDecimal(3));
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), r.getTimestamp(4));
		assertArrayEquals(new byte[] { 1, 2 }, r.getBytes(5));
		// wasNull refers to the last value read: false after the bytes of row 1, true after the
		// missing amount of row 2.
		assertFalse(r.wasNull());
		assertTrue(r.next());
		assertEquals("zwei", r.getString(2));
		assertNull(r.getBigDecimal(3));
		assertTrue(r.wasNull());
		assertFalse(r.next());
		assertEquals(1, s.executeUpdate("delete from item where id = 1"));
		assertEquals("2", rows(con, "select id from item"));
		// a cancel with nothing running does nothing
		s.cancel();
		// The statement still works after the cancel.
		assertEquals(1, s.executeUpdate("delete from item where id = 2"));
	}

	@Test
	void preparedCallableAndBatchStatementsTakeParametersAndLargeValues() throws Exception {
		PreparedStatement p = con.prepareStatement("insert into item (id, name, amount) values (?, ?, ?)");
		ParameterMetaData meta = p.getParameterMetaData();
		assertEquals(3, meta.getParameterCount());
		// Parameter 1 maps to the integer id column.
		assertEquals(Types.INTEGER, meta.getParameterType(1));
		for (int i = 1; i <= 3; i++) {
			p.setInt(1, i);
			p.setString(2, "n" + i);
			p.setBigDecimal(3, BigDecimal.valueOf(i * 10));
			p.addBatch();
		}
		// Each of the three parameter sets added to the batch inserts one row.
		assertArrayEquals(new int[] { 1, 1, 1 }, p.executeBatch());
		p.setInt(1, 4);
		p.setString(2, "four");
		p.setNull(3, Types.NUMERIC);
		assertEquals(1, p.executeUpdate());
		p.close();
		PreparedStatement q = con.prepareStatement("select name from item where amount >= ? order by id");
		q.setBigDecimal(1, new BigDecimal("20"));
		// Row 1 with amount 10 fails the >= 20 test, and so does row 4 with a null amount, so only
		// n2 and n3 come back.
		ResultSet r = q.executeQuery();
		assertTrue(r.next());
		assertEquals("n2", r.getString(1));
		assertTrue(r.next());
		assertEquals("n3", r.getString(1));
		assertFalse(r.next());
		q.close();
		// a number in exponent form keeps its value
		p = con.prepareStatement("insert into item (id, amount) values (5, ?)");
		p.setBigDecimal(1, new BigDecimal("1E+3"));
		assertEquals(1, p.executeUpdate());
		// 1E+3 must arrive as 1000 for the equality to match.
		assertEquals("5", rows(con, "select id from item where amount = 1000"));
		// large values go to the server before the statement and come back in parts
		con.createStatement().executeUpdate("create table doc (id integer, body blob, note clob)");
		byte[] body = new byte[600000];
		// The byte cast repeats the values 0 to 255, so a part placed at the wrong offset changes
		// the array.
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
		PreparedStatement lob = con.prepareStatement("insert into doc values (1, ?, ?)");
		lob.setBytes(1, body);
		lob.setString(2, "grüße");
		assertEquals(1, lob.executeUpdate());
		ResultSet d = con.createStatement().executeQuery("select body, note from doc");
		assertTrue(d.next());
		assertArrayEquals(body, d.getBytes(1));
		assertEquals("grüße", d.getString(2));
		// The clob length counts characters: "grüße" has 5, where its UTF-8 form takes 7 bytes.
		assertEquals(5, d.getClob(2).length());
		PreparedStatement copy = con.prepareStatement("insert into doc (id, note) values (2, ?)");
		// A Clob from another implementation is accepted as a parameter as well.
		copy.setClob(1, new SerialClob("grüße".toCharArray()));
		assertEquals(1, copy.executeUpdate());
		assertEquals("grüße", rows(con, "select note from doc where id = 2"));
		// The call escape returns the function's result as a result set.
		CallableStatement call = con.prepareCall("{call upper(cast(? as varchar))}");
		call.setString(1, "four");
		ResultSet c = call.executeQuery();
		assertTrue(c.next());
		assertEquals("FOUR", c.getString(1));
	}

	@Test
	void preparedStatementsRunAgainWithBinaryParameters() throws Exception {
		PreparedStatement p = con.prepareStatement("insert into item (id, data) values (?, ?)");
		// The same prepared statement runs three times, with its second parameter set in turn as
		// bytes, as a binary stream and as an ASCII stream.
		for (int id = 1; id <= 3; id++) {
			p.setInt(1, id);
			if (id == 1) p.setBytes(2, new byte[] { 1 });
			else if (id == 2) p.setBinaryStream(2, new java.io.ByteArrayInputStream(new byte[] { 2 }), 1);
			else p.setAsciiStream(2, new java.io.ByteArrayInputStream(new byte[] { 3 }), 1);
			assertEquals(1, p.executeUpdate());
		}
		// getString on the binary column yields each row's single byte in hex.
		assertEquals("01,02,03", rows(con, "select data from item order by id"));
	}

	@Test
	void cursorsScrollFetchAndUpdateTheirRow() throws Exception {
		Statement s = con.createStatement();
		s.executeUpdate("insert into item (id, name) values (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd')");
		Statement scroll = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		SQLWarning warning = con.getWarnings();
		// Asking for a scroll-sensitive, updatable cursor leaves two warnings on the connection,
		// codes 30205 and 30206, and the result set comes back scroll-insensitive instead.
		assertEquals(30205, warning.getErrorCode());
		assertEquals(30206, warning.getNextWarning().getErrorCode());
		ResultSet r = scroll.executeQuery("select id from item order by id");
		assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, r.getType());
		// The moves: last reaches row 4, absolute(2) lands on id 2, previous on id 1, and
		// relative(2) from there on id 3.
		assertTrue(r.last());
		assertEquals(4, r.getRow());
		assertTrue(r.absolute(2));
		assertEquals(2, r.getInt(1));
		assertTrue(r.previous());
		assertEquals(1, r.getInt(1));
		assertTrue(r.relative(2));
		assertEquals(3, r.getInt(1));
		r.close();
		Statement named = con.createStatement();
		named.setFetchSize(2);
		// The cursor name lets other statements address the current row with WHERE CURRENT OF cur.
		named.setCursorName("cur");
		ResultSet c = named.executeQuery("select id, name from item order by id");
		assertTrue(c.next());
		// Row 1 is renamed through a different statement from the one that owns the cursor.
		assertEquals(1, s.executeUpdate("update item set name = 'first' where current of cur"));
		assertTrue(c.next());
		// Row 2 is deleted. The next step reaches row 3, which a prepared statement renames, then
		// row 4, which a prepared statement deletes.
		assertEquals(1, s.executeUpdate("delete from item where current of cur"));
		// the same through prepared statements
		PreparedStatement update = con.prepareStatement("update item set name = ? where current of cur");
		assertTrue(c.next());
		update.setString(1, "third");
		assertEquals(1, update.executeUpdate());
		assertTrue(c.next());
		assertEquals(1, con.prepareStatement("delete from item where current of cur").executeUpdate());
		c.close();
		// Rows 1 and 3 remain, with the names set through the cursor.
		assertEquals("first,third", rows(con, "select name from item order by id"));
	}

	@Test
	void transactionsCommitAndRollBack() throws Exception {
		con.setAutoCommit(false);
		Statement s = con.createStatement();
		s.executeUpdate("insert into item (id, name) values (1, 'gone')");
		// The rollback drops id 1, so only id 2 gets committed.
		con.rollback();
		s.executeUpdate("insert into item (id, name) values (2, 'kept')");
		con.commit();
		// A second session as GUEST finds only id 2.
		try (Connection other = DriverManager.getConnection(url, "GUEST", "SILVER")) {
			assertEquals("2", rows(other, "select id from item"));
		}
	}

	@Test
	void metadataDescribesTablesColumnsKeysAndResults() throws Exception {
		java.sql.DatabaseMetaData meta = con.getMetaData();
		assertTrue(meta.getDatabaseProductName().contains("H2"), meta.getDatabaseProductName());
		// These are the version values the test expects from the server.
		assertEquals("V11.4.0", meta.getDatabaseProductVersion());
		assertEquals(11, meta.getDatabaseMajorVersion());
		ResultSet t = meta.getTables(null, null, "ITEM", null);
		assertTrue(t.next());
		assertEquals("TABLE", t.getString("TABLE_TYPE"));
		assertFalse(t.next());
		List<String> columns = new ArrayList<>();
		ResultSet c = meta.getColumns(null, null, "ITEM", null);
		while (c.next()) columns.add(c.getString("COLUMN_NAME") + ":" + c.getInt("DATA_TYPE") + ":" + c.getInt("COLUMN_SIZE") + ","
				+ c.getInt("DECIMAL_DIGITS"));
		// Each entry is name:type:size,digits, with the java.sql.Types values INTEGER 4, VARCHAR
		// 12, NUMERIC 2, TIMESTAMP 93 and VARBINARY -3.
		assertEquals(List.of("ID:4:10,0", "NAME:12:20,0", "AMOUNT:2:10,2", "CREATED:93:23,0", "DATA:-3:8,0"), columns);
		ResultSet k = meta.getPrimaryKeys(null, null, "ITEM");
		assertTrue(k.next());
		assertEquals("ID", k.getString("COLUMN_NAME"));
		assertEquals(1, k.getInt("KEY_SEQ"));
		// Only checks that the call returns a result set that closes without error.
		meta.getSuperTables(null, null, "%").close();
		con.createStatement().executeUpdate("create table part (id integer, item integer references item(id))");
		// The foreign key of part must be reported as pointing at item.id.
		ResultSet f = meta.getImportedKeys(null, null, "PART");
		assertTrue(f.next());
		assertEquals("ITEM.ID", f.getString("PKTABLE_NAME") + "." + f.getString("PKCOLUMN_NAME"));
		java.sql.ResultSetMetaData rs = con.createStatement().executeQuery("select id, amount from item").getMetaData();
		assertEquals(2, rs.getColumnCount());
		assertEquals("AMOUNT", rs.getColumnName(2));
		assertEquals(Types.NUMERIC, rs.getColumnType(2));
		assertEquals(10, rs.getPrecision(2));
		assertEquals(2, rs.getScale(2));
	}

	@Test
	void errorsComeBackWithTheirCodes() throws Exception {
		PeltanexException server = assertThrows(PeltanexException.class,
				() -> con.createStatement().executeQuery("select nosuch from item"));
		// A server error keeps the server's code 42122, and its message names the unknown column.
		assertEquals(42122, server.getErrorCode());
		assertTrue(server.getMessage().contains("NOSUCH"), server.getMessage());
		// the driver's own checks: a wrong column name, a closed statement
		ResultSet r = con.createStatement().executeQuery("select id from item");
		// An unknown column label gives the driver's code 30007, and a closed statement gives
		// 30042.
		assertEquals(30007, assertThrows(SQLException.class, () -> r.findColumn("NOPE")).getErrorCode());
		Statement closed = con.createStatement();
		closed.close();
		assertEquals(30042, assertThrows(SQLException.class, () -> closed.executeQuery("select id from item")).getErrorCode());
		// a batch that fails part way reports the counts of the sets done before
		PreparedStatement batch = con.prepareStatement("insert into item (id) values (?)");
		// The third set repeats id 2 and breaks the primary key.
		for (int id : new int[] { 1, 2, 2, 3 }) {
			batch.setInt(1, id);
			batch.addBatch();
		}
		java.sql.BatchUpdateException failed = assertThrows(java.sql.BatchUpdateException.class, batch::executeBatch);
		assertEquals(23505, failed.getErrorCode());
		// The counts cover only the two sets before the failure, and id 3 is never inserted.
		assertArrayEquals(new int[] { 1, 1 }, failed.getUpdateCounts());
		// the session goes on
		assertEquals("1,2", rows(con, "select id from item order by id"));
	}

	@Test
	void pooledConnectionsComeFromDataSources() throws Exception {
		Reference ref = new ConnectionPoolDataSource().getReference();
		// These reference entries point the data source at this test's server and database, and
		// the factory builds the data source from them.
		ref.add(0, new StringRefAddr("serverName", "localhost"));
		ref.add(0, new StringRefAddr("portNumber", Integer.toString(server.getPort())));
		ref.add(0, new StringRefAddr("databaseName", "pooledConnectionsComeFromDataSources"));
		ConnectionPoolDataSource pool = (ConnectionPoolDataSource) new TBObjectFactory().getObjectInstance(ref, null, null, null);
		PooledConnection pooled = pool.getPooledConnection("NDAT", "");
		ConnectionCache cache = new ConnectionCache();
		cache.add(pooled);
		List<ConnectionEvent> closed = new ArrayList<>();
		// The cache listens for events from the pooled connection, while the second listener
		// records close events.
		pooled.addConnectionEventListener(cache);
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				closed.add(event);
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
			}
		});
		Connection logical = pooled.getConnection();
		assertTrue(logical instanceof peltanex.LogicalConnection);
		logical.createStatement().executeUpdate("insert into item (id) values (1)");
		// Closing the logical connection fires one connectionClosed event whose source is the
		// pooled connection, and the pooled connection stays in the cache.
		logical.close();
		assertEquals(1, closed.size());
		assertSame(pooled, closed.get(0).getSource());
		assertTrue(cache.contains(pooled));
		// The pooled connection hands out a new logical connection that sees the earlier insert.
		assertEquals("1", rows(pooled.getConnection(), "select id from item"));
		pooled.close();
		ref = new DataSource().getReference();
		ref.add(0, new StringRefAddr("serverName", "localhost"));
		ref.add(0, new StringRefAddr("portNumber", Integer.toString(server.getPort())));
		ref.add(0, new StringRefAddr("databaseName", "pooledConnectionsComeFromDataSources"));
		// A plain DataSource built the same way gives a GUEST connection that sees the pooled
		// session's row.
		DataSource source = (DataSource) new TBObjectFactory().getObjectInstance(ref, null, null, null);
		try (Connection c = source.getConnection("GUEST", "SILVER")) {
			assertEquals("1", rows(c, "select count(*) from item"));
		}
	}

	@Test
	void escapesBecomeTheServersSql() throws Exception {
		// The ts escape works both in an insert and in a comparison, and the d escape gives
		// midnight of its day.
		con.createStatement().executeUpdate("insert into item (id, name, created) values (1, 'abc', {ts '2024-05-06 07:08:09'})");
		ResultSet r = con.createStatement().executeQuery(
				"select {fn ucase(name)}, created, {d '2024-05-06'} from item where created > {ts '2024-05-06 07:08:08'}");
		assertTrue(r.next());
		assertEquals("ABC", r.getString(1));
		assertEquals(Timestamp.valueOf("2024-05-06 07:08:09"), r.getTimestamp(2));
		assertEquals(Timestamp.valueOf("2024-05-06 00:00:00"), r.getTimestamp(3));
		assertFalse(r.next());
		// each function of the escape processor, as the server's dialect writes it
		String ts = "{ts '2024-05-06 07:08:09'}";
		// Each pair holds a function call and the text the single item row must return; the
		// assertion message names the call that failed.
		String[][] functions = { { "length('abc')", "3" }, { "year(" + ts + ")", "2024" }, { "quarter(" + ts + ")", "2" },
				{ "month(" + ts + ")", "5" }, { "monthname(" + ts + ")", "May" }, { "dayofmonth(" + ts + ")", "6" },
				{ "dayofweek(" + ts + ")", "2" }, { "dayname(" + ts + ")", "Monday" }, { "hour(" + ts + ")", "7" },
				{ "minute(" + ts + ")", "8" }, { "second(" + ts + ")", "9" }, { "concat(name, {fn ucase(name)})", "abcABC" },
				{ "replace('a-b', '-', '+')", "a+b" }, { "insert('abcdef', 2, 3, 'XY')", "aXYef" }, { "right('hello', 2)", "lo" },
				{ "power(2, 3)", "8.0" }, { "degrees(0)", "0.0" }, { "radians(0)", "0.0" }, { "truncate(2.567, 1)", "2.5" },
				{ "convert(12.50, VARCHAR)", "12.50" }, { "timestampadd(SQL_TSI_HOUR, 3, " + ts + ")", "2024-05-06 10:08:09.0" },
				{ "timestampdiff(SQL_TSI_WEEK, 1, " + ts + ")", "2024-04-29 07:08:09.0" },
				{ "year({fn curdate()})", Integer.toString(java.time.Year.now().getValue()) },
				{ "year({fn now()})", Integer.toString(java.time.Year.now().getValue()) } };
		for (String[] f : functions)
			assertEquals(f[1], rows(con, "select {fn " + f[0] + "} from item"), f[0]);
		// The time of day can't be predicted, so only the presence of a row is checked.
		assertTrue(con.createStatement().executeQuery("select {fn curtime()} from item").next());
	}
}
