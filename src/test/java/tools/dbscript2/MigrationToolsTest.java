/*
 * Runs each migration tool as a separate process on real source and destination databases, then
 * compares what arrived with fixed expected text. firebird, mariadb and oracle prepare a database
 * or user and return a connection string of the form "driver=...,url=...,user=...,password=...".
 * fill creates CUSTOMERS and ORDER_LINES, with or without rows; create builds destination tables
 * from a builder's script instead. run starts the tool and dump turns query results into
 * normalised lines. Each test fills the source, prepares the destination, runs the tool and
 * compares dumps, so these steps must happen in that order.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each migration tool from its main, in a JVM of its own, on databases that the test fills: Firebird
 * and MariaDB on the servers of the test hosts, and the Oracle stand-in on an H2 file in a temporary folder.
 */
class MigrationToolsTest
{
	/**
	 * Folder on the Firebird server host that holds the database files. Both createDatabase and
	 * the returned URL build the path from it, so the two must stay in step.
	 */
	private static final String FB_DIR = "/tmp/testdb/";
	/**
	 * The referenced table CUSTOMERS comes first, in the same order that fill creates the tables.
	 */
	private static final String[] TABLES = { "CUSTOMERS", "ORDER_LINES" };
	/**
	 * The column order matches the order of the values in fill's INSERT, and ORDER BY ID makes the
	 * dump order fixed so it can be compared as text.
	 */
	private static final String CUSTOMERS = "SELECT ID, NAME, NOTE, CREATED, PHOTO, PRICE, AMOUNT, PARENT_ID FROM CUSTOMERS ORDER BY ID";
	private static final String LINES = "SELECT ID, CUSTOMER_ID, QTY FROM ORDER_LINES ORDER BY ID";
	/**
	 * The text that dump produces for fill's two customers. A NULL prints as "null", a Timestamp
	 * prints with its ".0" fraction and the blob prints as lower-case hex. Numbers lose trailing
	 * zeros, so a PRICE read back as 0.50 still prints as 0.5.
	 */
	private static final String CUSTOMER_ROWS = "1|O'Brien|null|2024-05-17 13:45:10.0|cafebabe00ff|3.25|1234567.89|null\n"
		+ "2|Müller & Söhne|child of 1|2023-12-31 23:59:59.0|null|0.5|null|1\n";
	private static final String LINE_ROWS = "10|1|5\n11|2|7\n";

	/**
	 * Because the field is static, JUnit creates one folder for the whole class. The Oracle-side
	 * database file "ora" and its users are therefore shared by all tests, which is why each test
	 * uses its own MC_ number in the user names.
	 */
	@TempDir
	static Path dir;

	/**
	 * Creates the named Firebird database on localhost:3050 as SYSDBA and returns a connection
	 * string for it. Force-create replaces a file left from an earlier run, so each run starts
	 * empty.
	 */
	private static String firebird(String name) throws Exception
	{
		try (FBManager manager = new FBManager())
		{
			manager.setServer("localhost");
			manager.setPort(3050);
			manager.setForceCreate(true);
			manager.setDefaultCharacterSet("UTF8");
			// The manager must be started before createDatabase; closing it through
			// try-with-resources stops it again.
			manager.start();
			manager.createDatabase(FB_DIR + name + ".fdb", "SYSDBA", "masterkey");
		}
		// lc_ctype=UTF8 in the URL matches the database's UTF8 default character set, so names
		// such as "Müller & Söhne" keep their umlauts.
		return "driver=de.selnotec.sql.driver.FirebirdDriverWrapper,url=jdbc:firebirdsql:localhost/3050:" + FB_DIR + name
			+ ".fdb?lc_ctype=UTF8,user=SYSDBA,password=masterkey";
	}

	/**
	 * Connects to the existing database "dbscript" to drop and re-create the named one, then
	 * returns the same template with the new name filled into the %s slot.
	 */
	private static String mariadb(String name) throws Exception
	{
		String con = "driver=org.mariadb.jdbc.Driver,url=jdbc:mariadb://127.0.0.1:3306/%s,user=dbscript,password=dbscript";
		// Dropping first means an earlier run's leftovers cannot make CREATE fail. utf8mb4 keeps
		// non-ASCII names intact.
		exec(String.format(con, "dbscript"), "DROP DATABASE IF EXISTS " + name, "CREATE DATABASE " + name + " CHARACTER SET utf8mb4");
		return String.format(con, name);
	}

	/** An Oracle user of the stand-in, with a schema of its own for E2 users. */
	private static String oracle(String user) throws Exception
	{
		// The template has two %s slots, user then password. run opens this same file from the
		// tool's process while the test also connects to it.
		String con = "driver=oraclestandin.OracleStandInDriver,url=jdbc:oraclestandin:" + dir.resolve("ora") + ";AUTO_SERVER=TRUE,user=%s,password=%s";
		// Connects as SYSTEM and creates the user with ADMIN rights. A name starting with E2_ also
		// gets a schema of its own, while any other name gets a plain COMMIT as the second
		// statement. IF NOT EXISTS lets a test call this twice for the same user without failing.
		exec(String.format(con, "SYSTEM", "manager"), "CREATE USER IF NOT EXISTS " + user + " PASSWORD 'pw' ADMIN",
			user.startsWith("E2_") ? "CREATE SCHEMA IF NOT EXISTS " + user + " AUTHORIZATION " + user : "COMMIT");
		return String.format(con, user, "pw");
	}

	/**
	 * Runs the statements in order on one connection and commits once at the end. If one throws,
	 * the remaining statements are skipped and commit is never reached.
	 */
	private static void exec(String con, String... sql) throws Exception
	{
		try (Connection c = FirebirdToOracle.getConnection(con); Statement stmt = c.createStatement())
		{
			for (String s : sql)
				stmt.execute(s);
			c.commit();
		}
	}

	/** Runs a "Generate create statements" script of the builder, made from the source, on the destination. */
	private static void create(GenericBuilder builder, String src, String schema, String dest, String... tables) throws Exception
	{
		// The last argument is false here. firebirdToOracleAndBack passes true and then expects
		// row values in the script.
		String script;
		try (Connection c = FirebirdToOracle.getConnection(src))
		{
			script = builder.createSql(c, tables, "", schema, false);
		}
		List<String> sql = new ArrayList<>();
		for (String s : script.replaceAll("(?s)/\\*.*?\\*/", "").split(";\n"))
			if (!s.isBlank() && !s.trim().equals("COMMIT"))
				sql.add(s.trim());
		exec(dest, sql.toArray(new String[0]));
	}

	/** The two tables, and with rows a NULL, a quote, a timestamp and a blob, and a self-referring key. */
	private static void fill(String con, String blob, String timestamp, boolean rows) throws Exception
	{
		// The blob and timestamp type names are passed in because they differ per database, for
		// example "BLOB SUB_TYPE 0" and "TIMESTAMP" for Firebird but "LONGBLOB" and "DATETIME" for
		// MariaDB. With rows false the call only builds an empty destination with the same columns
		// and keys.
		exec(con, "CREATE TABLE CUSTOMERS (ID INTEGER NOT NULL, NAME VARCHAR(50) NOT NULL, NOTE VARCHAR(100), CREATED " + timestamp
			+ ", PHOTO " + blob + ", PRICE DOUBLE PRECISION, AMOUNT NUMERIC(15,2), PARENT_ID INTEGER, CONSTRAINT PK_CUSTOMERS PRIMARY KEY (ID),"
			+ " CONSTRAINT FK_CUST_PARENT FOREIGN KEY (PARENT_ID) REFERENCES CUSTOMERS (ID))",
			"CREATE TABLE ORDER_LINES (ID INTEGER NOT NULL, CUSTOMER_ID INTEGER NOT NULL, QTY INTEGER DEFAULT 1 NOT NULL,"
				+ " CONSTRAINT PK_ORDER_LINES PRIMARY KEY (ID), CONSTRAINT FK_LINES_CUST FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMERS (ID) ON DELETE CASCADE)");
		if (!rows)
			return;
		try (Connection c = FirebirdToOracle.getConnection(con);
			PreparedStatement cust = c.prepareStatement("INSERT INTO CUSTOMERS VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
			PreparedStatement line = c.prepareStatement("INSERT INTO ORDER_LINES VALUES (?, ?, ?)"))
		{
			// Each row lists its values in CUSTOMERS column order. Customer 2's PARENT_ID 1 refers
			// to customer 1, which is inserted first, so the self-referring key is satisfied; the
			// order lines follow for the same reason.
			Object[][] values = { { 1, "O'Brien", null, Timestamp.valueOf("2024-05-17 13:45:10"), HexFormat.of().parseHex("cafebabe00ff"), 3.25, new BigDecimal("1234567.89"), null },
				{ 2, "Müller & Söhne", "child of 1", Timestamp.valueOf("2023-12-31 23:59:59"), null, 0.5, null, 1 } };
			for (Object[] row : values)
			{
				for (int i = 0; i < row.length; i++)
					cust.setObject(i + 1, row[i]);
				cust.executeUpdate();
			}
			for (int[] row : new int[][] { { 10, 1, 5 }, { 11, 2, 7 } })
			{
				for (int i = 0; i < row.length; i++)
					line.setInt(i + 1, row[i]);
				line.executeUpdate();
			}
			// All inserts become visible together in one commit.
			c.commit();
		}
	}

	/** The rows of the query, one line each, columns joined by '|'. */
	private static String dump(String con, String query) throws Exception
	{
		// Prints values so that every database yields the same text. Blob contents and byte arrays
		// become hex, any Number becomes a plain decimal without trailing zeros, and everything
		// else, including null, goes through append's string form.
		StringBuilder rows = new StringBuilder();
		try (Connection c = FirebirdToOracle.getConnection(con); Statement stmt = c.createStatement(); ResultSet res = stmt.executeQuery(query))
		{
			int cols = res.getMetaData().getColumnCount();
			while (res.next())
			{
				for (int i = 1; i <= cols; i++)
				{
					Object v = res.getObject(i);
					if (v instanceof Blob)
						v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
					if (v instanceof byte[])
						v = HexFormat.of().formatHex((byte[]) v);
					else if (v instanceof Number)
						v = new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
					// The separator goes only between columns, so a row of 10, 1 and 5 prints as
					// "10|1|5".
					rows.append(i > 1 ? "|" : "").append(v);
				}
				rows.append('\n');
			}
		}
		return rows.toString();
	}

	/** Runs the tool's main in a JVM of its own and returns what it printed; it must end with exit code 0. */
	private static String run(String tool, String... args) throws Exception
	{
		// Uses the same java binary and classpath as the test JVM and starts the class
		// tools.dbscript2.<tool>, with args appended as its arguments.
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
			System.getProperty("java.class.path"), "tools.dbscript2." + tool));
		cmd.addAll(List.of(args));
		// Error output is merged into the same stream, so a stack trace appears in the assertion
		// message. All output is read before waitFor, so the child cannot block on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	@Test
	void firebirdToOracleAndBack() throws Exception
	{
		String fb = firebird("migration_src");
		fill(fb, "BLOB SUB_TYPE 0", "TIMESTAMP", true);
		String ora = oracle("E2_USER_MC_3");
		// The Oracle tables come from the builder's create script run against the empty E2 schema;
		// the tool then only copies rows into them.
		create(new FirebirdToOracleBuilder(), fb, "", ora, TABLES);
		try (Connection c = FirebirdToOracle.getConnection(fb))
		{
			// the rows written into the create script double the quote of O'Brien
			assertTrue(new FirebirdToOracleBuilder().createSql(c, TABLES, "", "", true).contains("'O''Brien'"));
		}
		assertTrue(run("FirebirdToOracle", fb, ora).contains("Tables successfully copied."));
		assertEquals(CUSTOMER_ROWS, dump(ora, CUSTOMERS));
		assertEquals(LINE_ROWS, dump(ora, LINES));

		// The return trip reads from the Oracle side and writes into a second Firebird database,
		// whose tables fill creates empty.
		String dest = firebird("migration_dest");
		fill(dest, "BLOB SUB_TYPE 0", "TIMESTAMP", false);
		// a deployment user reads the schema of its main client's E2 user
		assertTrue(run("OracleToFirebird", oracle("DEPLOYMENT_USER_MC_3"), dest).contains("Tables successfully copied."));
		assertEquals(CUSTOMER_ROWS, dump(dest, CUSTOMERS));
		assertEquals(LINE_ROWS, dump(dest, LINES));
	}

	@Test
	void mariaDBToOracleAndBack() throws Exception
	{
		String src = mariadb("dbscript_migration_src");
		fill(src, "LONGBLOB", "DATETIME", true);
		String ora = oracle("E2_USER_MC_4");
		fill(ora, "BLOB", "TIMESTAMP", false);
		// Only the data is checked for this run. ORDER_LINES on the Oracle side is checked
		// indirectly, because the MariaDB destination must receive LINE_ROWS from it.
		run("MariaDBToOracle", src, ora);
		assertEquals(CUSTOMER_ROWS, dump(ora, CUSTOMERS));

		String dest = mariadb("dbscript_migration_dest");
		fill(dest, "LONGBLOB", "DATETIME", false);
		run("OracleToMariaDB", ora, dest);
		assertEquals(CUSTOMER_ROWS, dump(dest, CUSTOMERS));
		assertEquals(LINE_ROWS, dump(dest, LINES));
	}

	@Test
	void oracleToOracleAndForeignKeyCheck() throws Exception
	{
		String src = oracle("E2_USER_MC_5");
		fill(src, "BLOB", "TIMESTAMP", true);
		String dest = oracle("E2_USER_MC_6");
		fill(dest, "BLOB", "TIMESTAMP", false);
		// The third argument "delete" is passed as given.
		run("OracleToOracle", src, dest, "delete");
		assertEquals(CUSTOMER_ROWS, dump(dest, CUSTOMERS));

		// Re-creates the destination key without ON DELETE CASCADE, so it now differs from the
		// source's.
		exec(dest, "ALTER TABLE ORDER_LINES DROP CONSTRAINT FK_LINES_CUST",
			"ALTER TABLE ORDER_LINES ADD CONSTRAINT FK_LINES_CUST FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMERS (ID)");
		String out = run("OracleForeignKeyChecker", src, dest);
		// The output must contain this exact text, including the four spaces, so the checker's
		// formatting cannot change without updating this line.
		assertTrue(out.contains("<changeset author =\"jdoe\" id=\"1\">    <dropForeignKeyConstraint baseTableName=\"ORDER_LINES\" constraintName=\"FK_LINES_CUST\"/></changeset>"), out);
	}

	/** The type mappings of the create scripts keep fractions and wide numbers, in each target's own syntax. */
	@Test
	void typeMappings() throws Exception
	{
		// As these calls show, a non-null fourth argument becomes a DEFAULT clause and false as
		// the fifth adds NOT NULL, with DEFAULT written first.
		assertEquals("NUMBER(19) NOT NULL", new FirebirdToOracleTypeMapping().getType(Types.BIGINT, 19, 0, null, false));
		assertEquals("BINARY_DOUBLE", new FirebirdToOracleTypeMapping().getType(Types.DOUBLE, 15, 0, null, true));
		TypeMapping firebird = new FirebirdToFirebirdTypeMapping();
		// Several results are joined into one expected string so that a single failure shows all
		// of them.
		assertEquals("CHAR(3) VARCHAR(40) NUMERIC(18,0) DOUBLE PRECISION", firebird.getType(Types.CHAR, 3, 0, null, true) + " "
			+ firebird.getType(Types.VARCHAR, 40, 0, null, true) + " " + firebird.getType(Types.DECIMAL, 18, 0, null, true) + " "
			+ firebird.getType(Types.DOUBLE, 15, 0, null, true));
		firebird = new OracleToFirebirdTypeMapping();
		assertEquals("VARCHAR(40) NUMERIC(15,0) DOUBLE PRECISION", firebird.getType(Types.VARCHAR, 40, 0, null, true) + " "
			+ firebird.getType(Types.DECIMAL, 15, 0, null, true) + " " + firebird.getType(Types.DOUBLE, 15, 0, null, true));
		// Both MariaDB mappings are expected to give the same text.
		for (TypeMapping mariadb : new TypeMapping[] { new MariaDBToMariaDBTypeMapping(), new OracleToMariaDBTypeMapping() })
			assertEquals("DECIMAL(15,0) DOUBLE", mariadb.getType(Types.DECIMAL, 15, 0, null, true) + " " + mariadb.getType(Types.DOUBLE, 15, 0, null, true));
		assertEquals("INTEGER DEFAULT 0 NOT NULL", new OracleToOracleTypeMapping().getType(Types.INTEGER, 10, 0, "0", false));
		assertEquals("BINARY_DOUBLE", new OracleToOracleTypeMapping().getType(Types.DOUBLE, 15, 0, null, true));
	}

	@Test
	void copyTemplateAndVersion() throws Exception
	{
		String fb = firebird("migration_template");
		List<String> ddl = new ArrayList<>(List.of("CREATE TABLE MAINCLIENTS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))",
			"CREATE TABLE CLIENTS (CLIENT_ID INTEGER NOT NULL PRIMARY KEY, MAINCLIENT INTEGER REFERENCES MAINCLIENTS (ID))",
			"CREATE TABLE CONFIGURATIONPROPERTIES (PROPKEY VARCHAR(60) NOT NULL PRIMARY KEY, PROPVALUE VARCHAR(200))",
			"CREATE TABLE EMPLOYEES (ID INTEGER NOT NULL PRIMARY KEY, USERNAME VARCHAR(40), EMPLOYEENAME VARCHAR(40),"
				+ " CLIENT_ID INTEGER REFERENCES CLIENTS (CLIENT_ID), BOSS_ID INTEGER, CONSTRAINT FK_EMP_BOSS FOREIGN KEY (BOSS_ID) REFERENCES EMPLOYEES (ID))",
			"CREATE TABLE CLIENT_LICENSES (CLIENT_ID INTEGER NOT NULL, LICENSE_KEY VARCHAR(40))"));
		// the tables that the tool checks in the destination or prepares in the source
		for (String table : ("ORDERS ID,ACCOUNTING_JOURNAL_RECORDS ID,ADDRESS_BANKS BANKCODE BANKNAME,ITEMS ITEMNUMBER DESCRIPTION,TYRE_MANUFACTURERS DESCRIPTION,"
			+ "STOCK_LOCATIONS DESCRIPTION,ACCOUNTS_PERSONAL DESCRIPTION,TYRE_STOCK_LOCATIONS DESCRIPTION,CRM_PROJECT_AREAS DESCRIPTION,TYRE_TYPES DESCRIPTION,"
			+ "ITEMGROUPS DESCRIPTION,CAROPTIONTEMPLATES OPTION_CODE VARIANT,CAROPTION OPTION_CODE VARIANT,CLEARANCERATESIGNS_MAPPINGS ACTIVITY_CLEARANCERATESIGN,"
			+ "USERS PASSWD,KIA_EU_CODES EU_CODE DESCRIPTION,KIA_REEXHIBITION_CODES REEXHIBITION_CODE DESCRIPTION,SEAT_CAR_KEYS KEYTYPE KEYCODE KEY_DESC,"
			+ "TYRE_PROFILTYPES DESCRIPTION,VW_INWARD_MOVEMENTS ITEMGROUP,VW_ITEMGROUPS ITEMGROUP DESCRIPTION,SCHWACKE_COLOURMAPS COLOUR,"
			+ "VW_EMERGENCY_ITEM_REP_DETAILS ITEMNUMBER,VW_ITEM_STOCKS_REPORT_DETAILS ITEMNUMBER").split(","))
		{
			// Each entry is a table name followed by column names, and every column becomes
			// VARCHAR(40). For example, "ADDRESS_BANKS BANKCODE BANKNAME" gives "CREATE TABLE
			// ADDRESS_BANKS (BANKCODE VARCHAR(40), BANKNAME VARCHAR(40))".
			String[] names = table.split(" ");
			ddl.add("CREATE TABLE " + names[0] + " (" + String.join(" VARCHAR(40), ", List.of(names).subList(1, names.length)) + " VARCHAR(40))");
		}
		exec(fb, ddl.toArray(new String[0]));
		// The template has main client 1 with clients 1 and 2. Employee 2 has an empty
		// EMPLOYEENAME and boss 1, and USERS holds one row with an empty PASSWD.
		exec(fb, "INSERT INTO MAINCLIENTS VALUES (1, 'Template')", "INSERT INTO CLIENTS VALUES (1, 1)", "INSERT INTO CLIENTS VALUES (2, 1)",
			"INSERT INTO CONFIGURATIONPROPERTIES VALUES ('systemVersion', '4.2.1')", "INSERT INTO EMPLOYEES VALUES (1, 'boss', 'The Boss', 1, NULL)",
			"INSERT INTO EMPLOYEES VALUES (2, 'jdoe', '', 2, 1)", "INSERT INTO USERS VALUES ('')");

		String e2 = oracle("E2_USER_MC_7");
		// The third word of each DDL string is the table name, for example "MAINCLIENTS". The list
		// keeps referenced tables ahead of the tables that point to them.
		create(new FirebirdToOracleBuilder(), fb, "", e2, ddl.stream().map(s -> s.split(" ")[2]).toArray(String[]::new));
		// The destination holds systemVersion 4.2.1, the value GetMainclientDatabaseVersion is
		// expected to print at the end.
		exec(e2, "INSERT INTO CONFIGURATIONPROPERTIES VALUES ('systemVersion', '4.2.1')");

		String deployment = oracle("DEPLOYMENT_USER_MC_7");
		// The deployment user of main client 7 is the destination, but the dumps below read the
		// rows from E2_USER_MC_7.
		assertTrue(run("CopyTemplateFirebirdToOracle", fb, deployment, "delete").contains("Tables successfully copied."));
		// main client 7 numbers its clients from 7 * 1024 + 1
		assertEquals("7169|7\n7170|7\n", dump(e2, "SELECT CLIENT_ID, MAINCLIENT FROM CLIENTS ORDER BY CLIENT_ID"));
		// Employee IDs and BOSS_ID stay unchanged, while CLIENT_ID follows the new numbering (1 to
		// 7169, 2 to 7170). Employee 2's empty EMPLOYEENAME is expected to be filled from its
		// USERNAME.
		assertEquals("1|The Boss|7169|null\n2|jdoe|7170|1\n", dump(e2, "SELECT ID, EMPLOYEENAME, CLIENT_ID, BOSS_ID FROM EMPLOYEES ORDER BY ID"));
		// The source CLIENT_LICENSES has no rows, yet each new client is expected to get one row,
		// "<client id>_initial".
		assertEquals("7169|7169_initial\n7170|7170_initial\n", dump(e2, "SELECT * FROM CLIENT_LICENSES ORDER BY CLIENT_ID"));
		// The empty PASSWD of the source is expected to arrive as exactly this value.
		assertEquals("D4E9C8094CB7F4A938E044D1DD0C1117\n", dump(e2, "SELECT PASSWD FROM USERS"));

		assertEquals("4.2.1", run("GetMainclientDatabaseVersion", deployment).trim());
	}
}
