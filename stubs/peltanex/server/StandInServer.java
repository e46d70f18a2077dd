/*
 * STAND-IN, not the peltanex database server. The real server can't be had, so this plain TCP server
 * on the loopback address speaks the driver's JAVA-layer protocol (the driver's own field classes,
 * framing and row tuples) and hands every SQL statement to H2 2.2.224, which does the real work.
 * It answers only what the driver's jobs send. Start: java peltanex.server.StandInServer [port]
 * (default 2024; the data channel listens on port+1). Settings (system properties):
 * peltanex.h2 = H2 URL prefix of the databases (default jdbc:h2:mem:peltanex_PORT_), the database
 * name of the connection URL is appended; peltanex.users = user:password,... that may log in
 * (default NDAT:,GUEST:SILVER, the first one creates a new database).
 */
package peltanex.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import peltanex.AbstractTBValue;
import peltanex.BinaryValue;
import peltanex.BlobStream;
import peltanex.ByteChunk;
import peltanex.CharsetReader;
import peltanex.ColumnDescriptor;
import peltanex.ColumnInfo;
import peltanex.ConnectionContext;
import peltanex.IntValue;
import peltanex.NullValue;
import peltanex.ShortValue;
import peltanex.SizeValue;
import peltanex.SqlStatement;
import peltanex.SqlStatementParser;
import peltanex.Tuple;
import peltanex.TupleBlock;
import peltanex.TypeDescriptor;
import peltanex.TypeDescriptor2;
import peltanex.TypeRegistry;
import peltanex.TypedName;
import peltanex.UShortValue;
import peltanex.ZeroTermString;
import peltanex.tbx.types.helpers.TBObject;

public final class StandInServer implements AutoCloseable {

	/** Server level and build told to the client, and its capability bits (2: string results). */
	static final int LEVEL = 11, BUILD = 4, CAPABILITIES = 2;

	private ServerSocket main, data;
	private final String h2Prefix;
	private final String[][] users;

	/** Port 0 takes a free port whose next port is free too, for the data channel. */
	public StandInServer(int port) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		for (int tries = 1; data == null; tries++) {
			main = new ServerSocket(port, 50, loopback);
			try {
				data = new ServerSocket(main.getLocalPort() + 1, 50, loopback);
			} catch (IOException x) {
				main.close();
				if (port != 0 || tries == 20) throw x;
			}
		}
		h2Prefix = System.getProperty("peltanex.h2", "jdbc:h2:mem:peltanex_" + main.getLocalPort() + "_");
		String[] list = System.getProperty("peltanex.users", "NDAT:,GUEST:SILVER").split(",");
		users = new String[list.length][];
		for (int i = 0; i < list.length; i++) users[i] = (list[i] + ":").split(":", -1);
		accept(main);
		accept(data);
	}

	public int getPort() {
		return main.getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 2024);
		System.out.println("peltanex stand-in server (H2) on 127.0.0.1:" + server.getPort());
		// the sessions run on daemon threads: serve until the process is stopped
		Thread.currentThread().join();
	}

	public void close() throws IOException {
		main.close();
		data.close();
	}

	private void accept(ServerSocket listener) {
		Thread t = new Thread(() -> {
			while (!listener.isClosed()) {
				try {
					Socket s = listener.accept();
					Thread session = new Thread(new Session(s));
					session.setDaemon(true);
					session.start();
				} catch (IOException closed) {
				}
			}
		}, "peltanex-stand-in-" + listener.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	/** An error the server answers with: code and message. */
	static final class ServerError extends Exception {
		final int code;
		/** The update counts of the parameter sets done before a failed one. */
		int[] counts = new int[0];

		ServerError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A cursor: the H2 statement and result, the result's description, the row the client stands on. */
	static final class Cursor {
		Statement statement;
		ResultSet rows;
		TypeDescriptor2 description;
		boolean ended;
		int current;
	}

	final class Session implements Runnable {
		private final Socket socket;
		private DataInputStream in;
		private DataOutputStream out;
		private int level = 0;
		private CharsetReader charset = new CharsetReader();
		private final ConnectionContext ctx;
		private String database;
		private Connection h2;
		private final Map<Integer, Cursor> cursors = new HashMap<>();
		private final Map<Integer, PreparedStatement> prepared = new HashMap<>();
		private final Map<Integer, String> preparedSql = new HashMap<>();
		/** The description of each prepared statement: its parameters, also as attributes with their modes. */
		private final Map<Integer, TypeDescriptor2> descriptions = new HashMap<>();
		/** Large values of fetched rows by reference, and those the client sent by name. */
		private final List<byte[]> lobs = new ArrayList<>();
		private final Map<String, byte[]> sentLobs = new HashMap<>();
		private int nextStatement = 1;

		Session(Socket socket) {
			this.socket = socket;
			// the driver's field classes ask their context for the level, capabilities and code page
			ctx = (ConnectionContext) Proxy.newProxyInstance(ConnectionContext.class.getClassLoader(),
					new Class<?>[] { ConnectionContext.class }, (proxy, method, args) -> {
						switch (method.getName()) {
						case "getIsolation": return level;
						case "getTimeoutValue": return BUILD;
						case "hasFlag": return (CAPABILITIES & (Integer) args[0]) != 0;
						case "getResources": return charset;
						case "isUpperCaseNames": return true;
						default:
							Class<?> r = method.getReturnType();
							return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
						}
					});
		}

		public void run() {
			try (Socket s = socket) {
				in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				while (true) {
					int tag;
					try {
						tag = in.readInt();
					} catch (EOFException end) {
						break;
					}
					if (!request(tag)) break;
				}
			} catch (Exception x) {
				// the client went away, or sent what the stand-in doesn't serve
				if (!(x instanceof java.net.SocketException)) System.err.println("peltanex stand-in: session ends: " + x);
			} finally {
				closeDatabase();
			}
		}

		private void closeDatabase() {
			try {
				if (h2 != null) {
					h2.rollback();
					h2.close();
				}
			} catch (SQLException ignore) {
			}
			h2 = null;
		}

		// ---- reading the request fields and the trailer ----

		private int readInt() {
			IntValue v = new IntValue();
			v.readFields(in, ctx);
			return v.value;
		}

		private short readShort() {
			ShortValue v = new ShortValue();
			v.readFields(in, ctx);
			return v.value;
		}

		private String readString() {
			ZeroTermString v = new ZeroTermString();
			v.readFields(in, ctx);
			return v.value;
		}

		private TupleBlock readTuples() {
			TupleBlock v = new TupleBlock();
			v.readFields(in, ctx);
			return v;
		}

		/** An ExtendedCount (lock table, credentials): its 12-byte header and three ints. Read here, as the
		 *  driver's class takes its header from the client's own settings when it is made. */
		private void readLockTable() throws IOException {
			in.readFully(new byte[12]);
			readInt();
			readInt();
			readInt();
		}

		/** The reference of a large value (RowData): length, two bytes, the value's number, an int, a
		 *  short and, at this build, two bytes. */
		private byte[] readLob() throws IOException, ServerError {
			readInt();
			in.readFully(new byte[2]);
			int number = readInt();
			readInt();
			readShort();
			in.readFully(new byte[2]);
			if (number < 0 || number >= lobs.size()) throw new ServerError(3917, "no large value " + number);
			return lobs.get(number);
		}

		/** The optional access mode, sent when the server has capability 8192. */
		private void readAccessMode() {
			if ((CAPABILITIES & 8192) != 0) readShort();
		}

		// ---- replies: status, fields, trailer ----

		private void ok() {
			new TypedName().writeFields(out, ctx);
		}

		private void end() throws IOException {
			new TypedName().writeFields(out, ctx);
			out.flush();
		}

		private void writeInt(int value) {
			new IntValue(value).writeFields(out, ctx);
		}

		private void writeString(String value) {
			new ZeroTermString(value).writeFields(out, ctx);
		}

		/** Handles one request; false ends the session. */
		private boolean request(int tag) throws IOException {
			try {
				return answer(tag);
			} catch (ServerError e) {
				error(e.code, e.getMessage(), tag, e.counts);
			} catch (SQLException e) {
				error(e.getErrorCode() == 0 ? 2 : e.getErrorCode(), e.getMessage(), tag, new int[0]);
			}
			return true;
		}

		private void error(int code, String message, int tag, int[] counts) throws IOException {
			new TypedName(code, message == null ? "error" : message).writeFields(out, ctx);
			// a failed prepared execution carries the update counts done so far
			if (tag == 38 && level > 10) counts(counts);
			out.flush();
		}

		/** Update counts as the driver's ItemList reads them: a count above level 10, then pairs. */
		private void counts(int[] counts) {
			if (level > 10) writeInt(counts.length);
			for (int i = 0; i < counts.length && (level > 10 || i < 1); i++) {
				writeInt(counts[i]);
				writeInt(0);
			}
		}

		private void readTrailer() {
			TypedName trailer = new TypedName();
			trailer.readFields(in, ctx);
		}

		private boolean answer(int tag) throws IOException, SQLException, ServerError {
			switch (tag) {
			case 1: { // session init: client version
				readInt();
				readTrailer();
				ok();
				writeInt(0); // flags: no version query on this socket
				new UShortValue(getPort()).writeFields(out, ctx); // reconnect here
				writeInt(0); // not multiplexed
				new SizeValue(socket.getPort()).writeFields(out, ctx); // session, for cancels
				writeInt(0); // hash
				end();
				return false;
			}
			case 2: { // open database
				database = readString();
				readTrailer();
				ok();
				writeInt(1);
				end();
				return true;
			}
			case 10: { // server version
				readInt();
				readTrailer();
				ok();
				writeInt(LEVEL);
				writeInt(BUILD);
				writeInt(CAPABILITIES);
				end();
				level = LEVEL;
				return true;
			}
			case 11: { // string results
				String key = readString();
				readTrailer();
				ok();
				writeString(key.equals("insensitive") ? "true" : key.equals("codepage") ? "5" : "unknown property");
				end();
				if (key.equals("codepage")) charset = new CharsetReader(5, null);
				return true;
			}
			case 3: { // login
				String user = readString(), password = readString();
				readInt();
				readTrailer();
				login(user, password);
				ok();
				end();
				return true;
			}
			case 31: { // version text
				readTrailer();
				ok();
				writeString("peltanex stand-in server V" + LEVEL + "." + BUILD + ".0 on H2 "
						+ (h2 == null ? "" : h2.getMetaData().getDatabaseProductVersion()));
				end();
				return true;
			}
			case 4: // logout
			case 5: // end of a multiplexed session
				readTrailer();
				ok();
				end();
				closeDatabase();
				return false;
			case 9: // data channel: stay on this socket
				readTrailer();
				ok();
				writeInt(0);
				end();
				return true;
			case 6: // data channel: client timed out
			case 7: // data channel: cancel
			case 8: // cancel a session
				if (tag == 8) new SizeValue().readFields(in, ctx);
				readTrailer();
				ok();
				end();
				return true;
			case 12: { // begin transaction
				readLockTable();
				readInt();
				readShort();
				readTrailer();
				ok();
				writeInt(0); // no transaction log
				end();
				return true;
			}
			case 13: { // commit
				readLockTable();
				readInt();
				readInt();
				readTrailer();
				h2().commit();
				ok();
				writeInt(16);
				end();
				return true;
			}
			case 14: { // rollback
				readLockTable();
				readInt();
				readTrailer();
				h2().rollback();
				ok();
				writeInt(32);
				end();
				return true;
			}
			case 22: // DDL and other statements without rows
			case 23: { // statements with a row count
				String sql = readString();
				readInt();
				readInt();
				if (tag == 23) readShort();
				readAccessMode();
				readTrailer();
				int count;
				try (Statement s = h2().createStatement()) {
					count = s.execute(translate(sql)) ? 0 : s.getUpdateCount();
				}
				ok();
				descriptor(0, SqlStatement.typeOf(sql) == 0 ? 33 : SqlStatement.typeOf(sql), null).writeFields(out, ctx);
				if (tag == 23) {
					writeInt(count);
					writeInt(0);
					new TupleBlock().writeFields(out, ctx);
				}
				end();
				return true;
			}
			case 34: // open a cursor on a query
			case 36: { // the same, scrollable
				String sql = readString();
				int handle = readInt();
				readInt();
				readInt();
				readAccessMode();
				boolean scroll = tag == 36 && readInt() != 0;
				readTrailer();
				Cursor c = new Cursor();
				c.statement = scroll ? h2().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
						: h2().createStatement();
				c.rows = c.statement.executeQuery(translate(sql));
				open(handle, c, 0);
				return true;
			}
			case 39: { // prepare
				String sql = readString();
				readLockTable();
				readInt();
				readTrailer();
				// a positioned statement runs on a cursor's row later (33, 35): here only its parameters are described
				PreparedStatement p = h2().prepareStatement(translate(CURRENT_OF.matcher(sql).replaceAll("where false")),
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				int handle = nextStatement++;
				prepared.put(handle, p);
				preparedSql.put(handle, sql);
				ok();
				writeInt(handle);
				java.sql.ParameterMetaData pm = p.getParameterMetaData();
				int n = pm.getParameterCount();
				int[] types = new int[n];
				int[] precision = new int[n];
				int[] scale = new int[n];
				int[] modes = new int[n];
				for (int i = 1; i <= n; i++) {
					types[i - 1] = pm.getParameterType(i);
					precision[i - 1] = pm.getPrecision(i);
					scale[i - 1] = pm.getScale(i);
					modes[i - 1] = pm.getParameterMode(i);
				}
				TypeDescriptor2 d = descriptor(0, SqlStatement.typeOf(sql) == 42 ? 42 : 33, null);
				List<ColumnInfo> attributes = new ArrayList<>();
				for (int i = 0; i < n; i++) {
					ColumnDescriptor cd = column(types[i], precision[i], scale[i], "");
					d.columns.add(cd);
					// the parameter's mode: 73 in, 79 out, 66 in and out
					ColumnInfo info = new ColumnInfo();
					info.kind = modes[i] == java.sql.ParameterMetaData.parameterModeOut ? (byte) 79
							: modes[i] == java.sql.ParameterMetaData.parameterModeInOut ? (byte) 66 : (byte) 73;
					info.typeCode = cd.typeCode;
					info.typeInfo = cd.typeInfo;
					attributes.add(info);
				}
				d.columnCount = (short) n;
				d.attributes.addAll(attributes);
				d.attributeCount = (short) n;
				descriptions.put(handle, d);
				d.writeFields(out, ctx);
				end();
				return true;
			}
			case 38: { // execute a prepared statement
				int handle = readInt();
				readInt();
				TupleBlock parameters = readTuples();
				readInt();
				readShort();
				int sets = 1;
				if (level > 10) {
					sets = readInt();
					readAccessMode();
				}
				readTrailer();
				PreparedStatement p = statement(handle);
				List<TBObject[]> rows = parameters(parameters, Math.max(sets, 1));
				int[] counts = new int[rows.size()];
				for (int i = 0; i < rows.size(); i++) {
					bind(p, rows.get(i));
					try {
						counts[i] = p.execute() ? 0 : p.getUpdateCount();
					} catch (SQLException e) {
						ServerError failed = new ServerError(e.getErrorCode(), e.getMessage());
						failed.counts = java.util.Arrays.copyOf(counts, i);
						throw failed;
					}
				}
				ok();
				// the driver keeps this description for the next execution: the statement's own
				descriptions.get(handle).writeFields(out, ctx);
				counts(counts);
				new TupleBlock().writeFields(out, ctx);
				end();
				return true;
			}
			case 37: // open a cursor on a prepared query
			case 40: { // the same, scrollable
				int handle = readInt();
				readInt();
				int cursor = readInt();
				TupleBlock parameters = readTuples();
				readInt();
				readShort();
				readAccessMode();
				if (tag == 40) readInt(); // scroll mode: the prepared statements of the stand-in all scroll
				readTrailer();
				PreparedStatement p = statement(handle);
				List<TBObject[]> rows = parameters(parameters, 1);
				if (!rows.isEmpty()) bind(p, rows.get(0));
				Cursor c = new Cursor();
				c.rows = p.executeQuery();
				open(cursor, c, handle);
				return true;
			}
			case 30: { // next rows of a cursor
				Cursor c = cursor(readInt());
				readTrailer();
				ByteArrayOutputStream rows = new ByteArrayOutputStream();
				// one row a request, so the server's row is the one the client stands on
				if (!c.ended && c.rows.next()) {
					c.current++;
					rows.write(tupleBytes(c));
				} else {
					c.ended = true;
					rows.write(new Tuple().toBytes());
				}
				ok();
				new TupleBlock(rows.toByteArray(), rows.size()).writeFields(out, ctx);
				end();
				return true;
			}
			case 32: { // rows of a scrollable cursor from a position
				Cursor c = cursor(readInt());
				int start = readInt();
				int size = readShort();
				readTrailer();
				c.rows.last();
				int count = c.rows.getRow();
				if (start < 0) start = count + 1 + start;
				int first = start, last = start - 1;
				ByteArrayOutputStream rows = new ByteArrayOutputStream();
				DataOutputStream rowOut = new DataOutputStream(rows);
				for (int row = start; row < start + Math.max(size, 1) && row >= 1 && row <= count; row++) {
					c.rows.absolute(row);
					byte[] tuple = tupleBytes(c);
					rowOut.writeInt(row);
					rowOut.writeInt(1);
					rowOut.write(tuple);
					for (int pad = (8 + tuple.length) % 8; pad != 0 && pad < 8; pad++) rowOut.write(0);
					last = row;
				}
				if (start >= 1 && start <= count) {
					c.rows.absolute(start);
					c.current = start;
				}
				ok();
				writeInt(first);
				writeInt(last);
				writeInt(count);
				new TupleBlock(rows.toByteArray(), rows.size()).writeFields(out, ctx);
				end();
				return true;
			}
			case 18: { // close a cursor
				int handle = readInt();
				readTrailer();
				Cursor c = cursors.remove(handle);
				if (c != null) {
					c.rows.close();
					if (c.statement != null) c.statement.close();
				}
				ok();
				end();
				return true;
			}
			case 26: { // drop a prepared statement
				int handle = readInt();
				readTrailer();
				PreparedStatement p = prepared.remove(handle);
				preparedSql.remove(handle);
				descriptions.remove(handle);
				if (p != null) p.close();
				ok();
				end();
				return true;
			}
			case 27: // delete where current of
			case 29: // update where current of
			case 33: // delete the cursor's row through a prepared statement
			case 35: { // update it through a prepared statement, with its parameters
				Cursor c = cursor(readInt());
				String sql = null;
				TBObject[] row = new TBObject[0];
				if (tag == 29) sql = readString();
				else if (tag != 27) sql = preparedSql.get(readInt());
				List<TBObject[]> sets = tag == 35 ? parameters(readTuples(), 1) : List.of();
				if (!sets.isEmpty()) row = sets.get(0);
				readTrailer();
				positioned(c, sql, row);
				ok();
				end();
				return true;
			}
			case 25: // length of a large value
			case 41: // a whole large value
			case 43: { // a part of a large value
				byte[] lob = readLob();
				int offset = 0, size = lob.length;
				if (tag == 43) {
					offset = Math.min(readInt(), lob.length);
					size = Math.min(readInt(), lob.length - offset);
				}
				readTrailer();
				ok();
				// the driver asks the length of character values only, in characters
				if (tag == 25) writeInt(charset.decode(lob).length());
				else {
					byte[] part = new byte[size];
					System.arraycopy(lob, offset, part, 0, size);
					new ByteChunk(part).writeFields(out, ctx);
					new ByteChunk().writeFields(out, ctx);
				}
				end();
				return true;
			}
			case 44: { // a large parameter value, sent before the statement that names it
				readInt();
				String name = readString();
				BlobStream data = new BlobStream();
				data.readFields(in, ctx);
				readTrailer();
				sentLobs.put(name, data.stream.readAllBytes());
				ok();
				end();
				return true;
			}
			default:
				throw new IOException("request " + tag + " is not served by the stand-in");
			}
		}

		// ---- database work ----

		private Connection h2() throws ServerError {
			if (h2 == null) throw new ServerError(16005, "not logged in to " + database);
			return h2;
		}

		private void login(String user, String password) throws SQLException {
			closeDatabase();
			// HSQLDB's mode: '+' joins strings, as on the server
			String url = h2Prefix + database + ";DB_CLOSE_DELAY=-1;MODE=HSQLDB";
			// the first listed user creates a new database and the others
			try (Connection admin = DriverManager.getConnection(url + ";IFEXISTS=TRUE", users[0][0], users[0][1])) {
			} catch (SQLException missing) {
				try (Connection admin = DriverManager.getConnection(url, users[0][0], users[0][1]); Statement s = admin.createStatement()) {
					for (int i = 1; i < users.length; i++) {
						try (PreparedStatement p = admin.prepareStatement("CREATE USER IF NOT EXISTS \""
								+ users[i][0].toUpperCase().replace("\"", "") + "\" PASSWORD ? ADMIN")) {
							p.setString(1, users[i][1]);
							p.execute();
						}
					}
					Catalog.create(s);
				}
			}
			h2 = DriverManager.getConnection(url, user, password);
			h2.setAutoCommit(false);
			try (Statement s = h2.createStatement()) {
				s.execute("SET SCHEMA_SEARCH_PATH PUBLIC, " + Catalog.SCHEMA);
			}
		}

		private PreparedStatement statement(int handle) throws ServerError {
			PreparedStatement p = prepared.get(handle);
			if (p == null) throw new ServerError(30010, "statement handle " + handle + " is unknown");
			return p;
		}

		private Cursor cursor(int handle) throws ServerError {
			Cursor c = cursors.get(handle);
			if (c == null) throw new ServerError(5005, "Illegal qu_id " + handle);
			return c;
		}

		private void open(int handle, Cursor c, int statement) throws SQLException, IOException {
			ResultSetMetaData md = c.rows.getMetaData();
			TypeDescriptor2 d = attributes(descriptor(handle, 42, md), statement);
			c.description = d;
			cursors.put(handle, c);
			ok();
			d.writeFields(out, ctx);
			end();
		}

		/** Runs a positioned update or delete on the row of the cursor, found by its key. */
		private void positioned(Cursor c, String sql, TBObject[] parameters) throws SQLException, ServerError {
			if (c.current < 1) throw new ServerError(16006, "cursor is not on a row");
			ResultSetMetaData md = c.rows.getMetaData();
			String table = md.getTableName(1), schema = md.getSchemaName(1);
			if (sql == null) sql = "delete from \"" + schema + "\".\"" + table + "\" where current of x";
			List<String> keys = new ArrayList<>();
			try (ResultSet pk = h2().getMetaData().getPrimaryKeys(null, schema, table)) {
				while (pk.next()) keys.add(pk.getString("COLUMN_NAME"));
			}
			if (keys.isEmpty())
				for (int i = 1; i <= md.getColumnCount(); i++) keys.add(md.getColumnName(i));
			StringBuilder where = new StringBuilder();
			List<Object> values = new ArrayList<>();
			for (String key : keys) {
				int column = -1;
				for (int i = 1; i <= md.getColumnCount(); i++)
					if (md.getColumnName(i).equalsIgnoreCase(key) && table.equals(md.getTableName(i))) column = i;
				if (column < 0) throw new ServerError(30008, key + " is not in the cursor");
				where.append(where.length() == 0 ? "" : " and ").append('"').append(key).append("\"=?");
				values.add(c.rows.getObject(column));
			}
			Matcher current = CURRENT_OF.matcher(sql);
			if (!current.find()) throw new ServerError(2, "no WHERE CURRENT OF in " + sql);
			String rewritten = sql.substring(0, current.start()) + "where " + where + sql.substring(current.end());
			try (PreparedStatement p = h2().prepareStatement(translate(rewritten))) {
				bind(p, parameters);
				for (int i = 0; i < values.size(); i++) p.setObject(parameters.length + i + 1, values.get(i));
				if (p.executeUpdate() != 1) throw new ServerError(2, "the cursor's row is gone");
			}
		}

		// ---- descriptions and values ----

		/** Adds the parameters of a prepared statement to a description, as its attributes. */
		private TypeDescriptor2 attributes(TypeDescriptor2 d, int statement) {
			TypeDescriptor2 parameters = descriptions.get(statement);
			if (parameters != null) {
				d.attributes.addAll(parameters.attributes);
				d.attributeCount = parameters.attributeCount;
			}
			return d;
		}

		private TypeDescriptor2 descriptor(int handle, int type, ResultSetMetaData md) throws SQLException {
			TypeDescriptor2 d = new TypeDescriptor2();
			d.recordSize = handle;
			d.flags = (short) type;
			if (md != null) {
				for (int i = 1; i <= md.getColumnCount(); i++) {
					d.columns.add(column(md.getColumnType(i), md.getPrecision(i), md.getScale(i), md.getColumnLabel(i)));
				}
				d.columnCount = (short) md.getColumnCount();
			}
			return d;
		}

		private ColumnDescriptor column(int sqlType, int precision, int scale, String label) {
			ColumnDescriptor cd = new ColumnDescriptor();
			int code = typeCode(sqlType);
			cd.typeCode = code;
			switch (code) {
			case 3:
				cd.typeInfo = new TypeDescriptor(3, Math.min(Math.max(precision, 1), 30), Math.min(Math.max(scale, 0), 30), -1);
				break;
			case 8:
				cd.typeInfo = sqlType == Types.DATE ? new TypeDescriptor(8, 6, 4, -1)
						: sqlType == Types.TIME ? new TypeDescriptor(8, 3, 0, -1) : new TypeDescriptor(8, 6, 0, -1);
				break;
			case 4:
			case 12:
				cd.typeInfo = new TypeDescriptor(code, -1, -1, precision > 0 && precision <= 32672 ? precision : 0);
				break;
			default:
				cd.typeInfo = new TypeDescriptor(code);
			}
			cd.label = label;
			return cd;
		}

		/** The peltanex type code of a JDBC type; text for all the others. */
		private int typeCode(int sqlType) {
			switch (sqlType) {
			case Types.FLOAT:
			case Types.REAL:
				return 2;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.TIME_WITH_TIMEZONE:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return 8;
			case Types.BOOLEAN:
			case Types.BIT:
				return 11;
			case Types.BINARY:
			case Types.VARBINARY:
				return 12;
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return 13;
			case Types.CLOB:
			case Types.NCLOB:
				return 34;
			case Types.LONGVARCHAR:
				return 4;
			default:
				peltanex.TypeInfo info = TypeRegistry.findDescriptor(sqlType);
				return info == null || info.dataType == 15 ? 4 : info.dataType;
			}
		}

		/** The current row of the cursor as tuple bytes, without the padding of the last value. */
		private byte[] tupleBytes(Cursor c) throws SQLException, IOException {
			TypeDescriptor2 d = c.description;
			Tuple tuple = new Tuple();
			for (int i = 1; i <= d.columnCount; i++) {
				int code = ((ColumnDescriptor) d.columns.get(i - 1)).typeCode;
				Object value = c.rows.getObject(i);
				TBObject v;
				if (value == null) v = code == 2 ? SqlStatementParser.create(2) : new NullValue(code);
				else {
					v = SqlStatementParser.create(code);
					switch (code) {
					case 1: v.setInt(c.rows.getInt(i)); break;
					case 31: v.setLong(c.rows.getLong(i)); break;
					case 6: v.setShort(c.rows.getShort(i)); break;
					case 5: v.setByte(c.rows.getByte(i)); break;
					case 3: v.setBigDecimal(c.rows.getBigDecimal(i)); break;
					case 2: v.setDouble(c.rows.getDouble(i)); break;
					case 8: v.setTimestamp(c.rows.getTimestamp(i)); break;
					case 11: v.setBoolean(c.rows.getBoolean(i)); break;
					case 12: v.setBytes(c.rows.getBytes(i)); break;
					case 13: v = lob(c.rows.getBytes(i), 0); break;
					case 34: v = lob(charset.encode(c.rows.getString(i)), 1); break;
					default: v.setString(c.rows.getString(i), charset);
					}
				}
				if (code == 2 && value == null) v.setNull();
				tuple.set(i, v);
			}
			byte[] bytes = tuple.toBytes();
			if (d.columnCount == 0) return bytes;
			// the values end at the last header slot; a trailing pad byte would shift the next row
			int end = ((bytes[d.columnCount * 2] & 0xff) << 8) | (bytes[d.columnCount * 2 + 1] & 0xff);
			if (hasDouble(d)) return bytes;
			byte[] trimmed = new byte[end];
			System.arraycopy(bytes, 0, trimmed, 0, end);
			return trimmed;
		}

		/** A large value in a row: its header names it by number; the client fetches its bytes. */
		private TBObject lob(byte[] bytes, int kind) {
			lobs.add(bytes);
			ByteBuffer header = ByteBuffer.allocate(20);
			header.putInt(0, bytes.length).putInt(4, lobs.size() - 1).put(19, (byte) kind);
			return new AbstractTBValue() {
				public int getTBType() {
					return kind == 0 ? 13 : 34;
				}

				public byte[] getInternalValue() {
					return header.array();
				}

				public boolean isNull() {
					return false;
				}

				public void setNull() {
				}
			};
		}

		private boolean hasDouble(TypeDescriptor2 d) {
			for (Object cd : d.columns)
				if (((ColumnDescriptor) cd).typeCode == 2 || ((ColumnDescriptor) cd).typeCode == 7) return true;
			return false;
		}

		/** Parameter rows of a tuple block: a header with the type codes, then the tuples, each at 8. */
		private List<TBObject[]> parameters(TupleBlock block, int sets) throws IOException {
			List<TBObject[]> rows = new ArrayList<>();
			byte[] bytes = block.data.bytes;
			int length = block.count.value;
			if (length < 8) return rows;
			int columns = (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff)) / 2 - 1;
			if (columns <= 0) return rows;
			TypeDescriptor2 d = new TypeDescriptor2();
			for (int i = 0; i < columns; i++) {
				int at = (columns + 1 + i) * 2;
				ColumnDescriptor cd = new ColumnDescriptor();
				cd.typeCode = ((bytes[at] & 0xff) << 8) | (bytes[at + 1] & 0xff);
				// 27: a large value, named in the row by the text it was sent under
				if (cd.typeCode == 27) cd.typeCode = 4;
				d.columns.add(cd);
			}
			d.columnCount = (short) columns;
			int header = columns * 4 + 2;
			int position = header % 8 == 0 ? header : header + 8 - header % 8;
			while (rows.size() < sets && position < length) {
				ByteArrayInputStream stream = new ByteArrayInputStream(bytes, position, length - position);
				Tuple tuple = new Tuple(d, stream, ctx, 0);
				TBObject[] row = new TBObject[columns];
				for (int i = 1; i <= Math.min(columns, tuple.size()); i++) {
					row[i - 1] = tuple.get(i);
					int at = (columns + 2 + i - 1) * 2 - 2;
					if ((((bytes[at] & 0xff) << 8) | (bytes[at + 1] & 0xff)) == 27 && !row[i - 1].isNull()) {
						byte[] lob = sentLobs.get(row[i - 1].getString());
						row[i - 1] = new BinaryValue();
						row[i - 1].setBytes(lob);
					}
				}
				rows.add(row);
				position = length - stream.available();
				if (position % 8 != 0) position += 8 - position % 8;
			}
			return rows;
		}

		private void bind(PreparedStatement p, TBObject[] row) throws SQLException {
			for (int i = 1; i <= row.length; i++) {
				TBObject v = row[i - 1];
				if (v == null || v.isNull()) {
					p.setNull(i, Types.NULL);
					continue;
				}
				switch (v.getTBType()) {
				case 1: p.setInt(i, v.getInt()); break;
				case 31: p.setLong(i, v.getLong()); break;
				case 6: p.setShort(i, v.getShort()); break;
				case 5: p.setByte(i, v.getByte()); break;
				case 3: p.setBigDecimal(i, v.getBigDecimal()); break;
				case 2: case 7: p.setDouble(i, v.getDouble()); break;
				case 8: p.setTimestamp(i, v.getTimestamp()); break;
				case 11: p.setBoolean(i, v.getBoolean()); break;
				case 12: case 28:
					// a large text parameter arrives as bytes in the code page
					if (p.getParameterMetaData().getParameterType(i) == Types.CLOB) p.setString(i, charset.decode(v.getBytes()));
					else p.setBytes(i, v.getBytes());
					break;
				default: p.setString(i, v.getString());
				}
			}
		}
	}

	// ---- the server's SQL dialect, as the driver's metadata queries write it, in H2's words ----

	private static final Pattern CURRENT_OF = Pattern.compile("(?i)where\\s+current\\s+of\\s+\\S+");
	private static final Pattern IF_FI = Pattern.compile("(?is)\\bif\\b(.*?)\\bfi\\b");
	private static final Pattern CAST = Pattern.compile("(?i)\\s+cast\\s+(char\\s*\\(\\s*\\*\\s*\\)|datetime\\s*\\[\\s*(\\w+)\\s*:\\s*(\\w+)\\s*\\]|\\w+(\\s*\\([^)]*\\))?)");
	/** The server's functions and operators on one parenthesised operand, e.g. "SIZE OF (x)", "TIMESPAN [DD] (x)". */
	private static final Pattern OPERAND = Pattern.compile("(?i)\\b(deg|rad|ntruncate|pow|(size|yy|mo|dd|hh|mi|ss|weekday)\\s+of|timespan\\s*\\[\\s*\\w+\\s*\\])\\s*\\(");
	/** What stands before and after the operand in H2's words (weekday: 0 is Sunday). */
	private static final String[][] OPERAND_REWRITES = { { "deg", "degrees(", ")" }, { "rad", "radians(", ")" },
			{ "ntruncate", "truncate(", ")" }, { "pow", "power(", ")" }, { "sizeof", "char_length(", ")" },
			{ "yyof", "year(", ")" }, { "moof", "month(", ")" }, { "ddof", "day_of_month(", ")" }, { "hhof", "hour(", ")" },
			{ "miof", "minute(", ")" }, { "ssof", "second(", ")" }, { "weekdayof", "mod(iso_day_of_week(", "), 7)" },
			{ "timespan[ms]", "(", ") * interval '0.001' second" }, { "timespan[ss]", "(", ") * interval '1' second" },
			{ "timespan[mi]", "(", ") * interval '1' minute" }, { "timespan[hh]", "(", ") * interval '1' hour" },
			{ "timespan[dd]", "(", ") * interval '1' day" }, { "timespan[mo]", "(", ") * interval '1' month" },
			{ "timespan[year]", "(", ") * interval '1' year" } };
	private static final Pattern REPLACE = Pattern.compile("(?i)\\breplace\\s*\\(");
	private static final Pattern DATETIME = Pattern.compile("(?i)\\bdatetime\\s*\\[\\s*(\\w+)\\s*:\\s*(\\w+)\\s*\\]\\s*\\(([^)]*)\\)");

	static String translate(String sql) {
		String s = sql.replaceAll("\\+\\s*''", "||''").replaceAll("(?i)\\blike\\s+insensitive\\b", "ilike")
				.replaceAll("(?i)\\bcurrentdate\\b", "localtimestamp").replaceAll("(?i)\\bas\\s+char\\s*\\)", "as varchar)");
		// "operand cast type" is cast(operand as type)
		for (Matcher m = CAST.matcher(s); m.find(); m = CAST.matcher(s)) {
			int from = m.start() - 1;
			if (s.charAt(from) == ')') {
				for (int depth = 0; from >= 0; from--) {
					if (s.charAt(from) == '\'') from = s.lastIndexOf('\'', from - 1);
					else if (s.charAt(from) == ')') depth++;
					if (s.charAt(from) == '(' && --depth == 0) break;
				}
				while (from > 0 && Character.isJavaIdentifierPart(s.charAt(from - 1))) from--;
			} else {
				while (from > 0 && " \t\n(,".indexOf(s.charAt(from - 1)) < 0) from--;
			}
			String type = m.group(1).toLowerCase().startsWith("char") && m.group(1).contains("*") ? "varchar" : m.group(1);
			if (m.group(2) != null) type = m.group(2).equalsIgnoreCase("HH") ? "time" : m.group(3).equalsIgnoreCase("DD") ? "date" : "timestamp";
			s = s.substring(0, from) + "cast(" + s.substring(from, m.start()) + " as " + type + ")" + s.substring(m.end());
		}
		for (Matcher m = OPERAND.matcher(s); m.find();) {
			String key = m.group(1).toLowerCase().replaceAll("\\s+", "");
			int close = at(s, m.end(), ")");
			for (String[] r : OPERAND_REWRITES)
				if (r[0].equals(key) && close >= 0) {
					s = s.substring(0, m.start()) + r[1] + s.substring(m.end(), close) + r[2] + s.substring(close + 1);
					m = OPERAND.matcher(s);
				}
		}
		// REPLACE (match BY text IN string) is replace(string, match, text)
		for (Matcher m = REPLACE.matcher(s); m.find();) {
			int by = at(s, m.end(), " BY "), in = by < 0 ? -1 : at(s, by, " IN "), close = in < 0 ? -1 : at(s, in, ")");
			if (close < 0) continue;
			s = s.substring(0, m.start()) + "replace(" + s.substring(in + 4, close) + ", " + s.substring(m.end(), by) + ", "
					+ s.substring(by + 4, in) + s.substring(close);
			m = REPLACE.matcher(s);
		}
		StringBuffer b = new StringBuffer();
		Matcher m = IF_FI.matcher(s);
		while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement("case when" + m.group(1) + "end"));
		m.appendTail(b);
		// DATETIME [high:low] (fields) literals
		m = DATETIME.matcher(b.toString());
		b = new StringBuffer();
		while (m.find()) {
			String[] f = m.group(3).trim().split("[^0-9.]+");
			String literal;
			if (m.group(1).equalsIgnoreCase("YY") && m.group(2).equalsIgnoreCase("DD") && f.length >= 3)
				literal = String.format("DATE '%04d-%02d-%02d'", num(f[0]), num(f[1]), num(f[2]));
			else if (m.group(1).equalsIgnoreCase("YY") && f.length >= 3)
				literal = String.format("TIMESTAMP '%04d-%02d-%02d %02d:%02d:%s'", num(f[0]), num(f[1]), num(f[2]),
						f.length > 3 ? num(f[3]) : 0, f.length > 4 ? num(f[4]) : 0, seconds(f, 5));
			else if (m.group(1).equalsIgnoreCase("HH") && f.length >= 1)
				literal = String.format("TIME '%02d:%02d:%s'", num(f[0]), f.length > 1 ? num(f[1]) : 0, seconds(f, 2));
			else literal = m.group();
			m.appendReplacement(b, Matcher.quoteReplacement(literal));
		}
		m.appendTail(b);
		return b.toString();
	}

	/** Where 'word' first stands from 'from' on, outside quotes and inner parentheses; -1 past the group's end. */
	private static int at(String s, int from, String word) {
		for (int i = from, depth = 0; i < s.length() && depth >= 0; i++) {
			if (depth == 0 && s.regionMatches(true, i, word, 0, word.length())) return i;
			char c = s.charAt(i);
			if (c == '\'') i = Math.max(i, s.indexOf('\'', i + 1));
			else if (c == '(') depth++;
			else if (c == ')') depth--;
		}
		return -1;
	}

	private static String seconds(String[] f, int i) {
		return i < f.length ? String.format("%02d", num(f[i])) + (f[i].contains(".") ? f[i].substring(f[i].indexOf('.')) : "") : "00";
	}

	private static int num(String field) {
		return Integer.parseInt(field.contains(".") ? field.substring(0, field.indexOf('.')) : field);
	}
}
