/*
 * Copies every table of a Firebird database into an Oracle schema and renumbers the client ids on
 * the way. main parses the switches and opens both connections through getConnection, which turns
 * auto-commit off. It takes the target main client from the destination user name and maps the
 * source client ids to it, then calls check to compare the two databases and prepare the source.
 * It then orders the tables so that referenced tables come first, optionally deletes the
 * destination tables in reverse order, copies through a FirebirdToOracleBuilder and resets
 * CLIENT_LICENSES. Self-referring foreign keys are removed before the delete and copy steps and
 * restored afterwards, on failure as well.
 */
package tools.dbscript2;

import de.selnotec.util.AutoCloseableContainer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import tools.dbscript2.props.DatabaseTable;
import tools.dbscript2.props.ForeignKey;

/**
 * Command-line tool made only of static methods and constants; it keeps no instance state between
 * calls.
 */
public class CopyTemplateFirebirdToOracle {

	/**
	 * Banner that main prints before it checks any arguments.
	 */
	private final static String APP_INFO = "CopyTemplateFirebirdToOracle\nCopyright (c) Example Corp\n";

	///////////////////////////// METHODS ///////////////////////////////

	private static void exit() {
		// Prints the usage text to stderr and ends the JVM with status 1, so no caller ever
		// continues past a call to exit.
		System.err.println("Usage: tools.dbscript2.CopyTemplateFirebirdToOracle firebird-connection-string oracle-connection-string [delete]");
		System.err.println();
		System.err.println("Copies the contents of a firebird database to a oracle database plus converting the client ids.");
		System.err.println();
		System.err.println("*-connection_string:");
		System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
		System.err.println();
		System.err.println("delete - delete the destination database");
		System.exit(1);
	}

	public static void main(String[] args) {
		System.out.println(APP_INFO);
		// The first two arguments are the source and destination connection strings; every
		// argument after them is a switch.
		if (args.length < 2) {
			exit();
		}
		boolean force = false;
		boolean delete = false;
		// Switches start at index 2 and may come in any order; repeating one changes nothing, and
		// any other word ends the run through exit.
		for (int i = 2; i < args.length; i++) {
			if ("delete".equals(args[i])) {
				delete = true;
			} else if ("force".equals(args[i])) {
				force = true;
			} else {
				System.err.println("Unknown switch \"" + args[i] + "\"!\n");
				exit();
			}
		}
		int exitcode = 0;
		Connection srccon = null, destcon = null;
		try {
			// The same builder does the foreign-key removal, the table deletes, the copies and the
			// foreign-key restore, so its saved keys carry from one step to the next.
			CreateBuilder builder = new FirebirdToOracleBuilder();
			traceln("Getting source connection...");
			srccon = getConnection(args[0]);
			DatabaseMetaData srcmeta = srccon.getMetaData();
			// The product name only has to contain the text, so product names with extra words or
			// numbers still pass.
			if (!srcmeta.getDatabaseProductName().contains("Firebird")) {
				throw new RuntimeException("The source connection has to be a Firebird connection!");
			}
			traceln("Getting destination connection...");
			destcon = getConnection(args[1]);
			DatabaseMetaData dbmeta = destcon.getMetaData();
			if (!dbmeta.getDatabaseProductName().contains("Oracle")) {
				throw new RuntimeException("The destination connection has to be a Oracle connection!");
			}
			traceln("Checking prerequisites...");

			int tomainclient = -1;
			// The destination user name sets the target main client, e.g. E2_USER_MC_7 or
			// DEPLOYMENT_USER_MC_7 both give 7; a non-numeric suffix, a value below 1 or any other
			// name stops the run.
			String orgschema = dbmeta.getUserName();
			if (orgschema != null && orgschema.startsWith("E2_USER_MC_")) {
				try {
					tomainclient = Integer.parseInt(orgschema.substring("E2_USER_MC_".length()));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					throw new RuntimeException("The user of destination connection has to be a e2 user (E2_USER_MC_*)!");
				}
				if (tomainclient < 1) {
					throw new RuntimeException("The user of destination connection has to be a e2 user (E2_USER_MC_*)!");
				}
			} else if (orgschema != null && orgschema.startsWith("DEPLOYMENT_USER_MC_")) {
				try {
					tomainclient = Integer.parseInt(orgschema.substring("DEPLOYMENT_USER_MC_".length()));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					throw new RuntimeException("The user of destination connection has to be a e2 user (DEPLOYMENT_USER_MC_*)!");
				}
				if (tomainclient < 1) {
					throw new RuntimeException("The user of destination connection has to be a e2 user (DEPLOYMENT_USER_MC_*)!");
				}
				// For a deployment user, the session schema switches to E2_USER_MC_<n>, so every
				// unqualified table name used later resolves in that schema and not in the
				// deployment user's own.
				try (Statement stmt = destcon.createStatement()) {
					stmt.execute("ALTER SESSION SET CURRENT_SCHEMA = \"E2_USER_MC_" + tomainclient + "\"");
				}
				traceln("Destination session changed to E2_USER_MC_" + tomainclient);
			} else {
				throw new RuntimeException("The user of destination connection has to be a e2 user (E2_USER_MC_* or DEPLOYMENT_USER_MC_*)!");
			}
			traceln("Desired destination main client: " + tomainclient);
			// Keeps the parsed number, because tomainclient may be set to 0 below, while check
			// still has to compare against the real target.
			final int desiredmainclient = tomainclient;
			Map<Integer, Integer> clientmapping = new TreeMap<>();
			try (AutoCloseableContainer ac = new AutoCloseableContainer()) {
				Statement stmt = ac.add(srccon.createStatement());
				// The source must hold exactly one MAINCLIENTS row; zero or two rows throw, and
				// the catch below turns any failure here into one generic message.
				ResultSet res = ac.add(stmt.executeQuery("SELECT ID FROM MAINCLIENTS"));
				if (res.next()) {
					int id = res.getInt(1);
					// When the source main client already has the target id, tomainclient becomes
					// 0; the client query is then skipped and clientmapping stays empty.
					if (id == tomainclient) {
						tomainclient = 0;
					}
				} else {
					throw new Exception("No main client!");
				}
				if (res.next()) {
					throw new Exception("More than one main client!");
				}
				ac.close(res);
				if (tomainclient > 0) {
					res = ac.add(stmt.executeQuery("SELECT CLIENT_ID FROM CLIENTS ORDER BY CLIENT_ID"));
					// New ids count up from tomainclient * 1024 in ascending source order, e.g.
					// target 3 with source clients 5, 9, 12 gives 3073, 3074, 3075, so gaps in the
					// source ids are closed.
					int lastclient = tomainclient * 1024;
					while (res.next()) {
						lastclient++;
						int id = res.getInt(1);
						clientmapping.put(id, lastclient);
					}
					if (clientmapping.size() <= 0) {
						throw new Exception("No clients!");
					}
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				throw new RuntimeException("Source doesn't seem to be an ECAROS main client database!");
			}
			traceln("Client id mappings:");
			for (Map.Entry<Integer, Integer> entry : clientmapping.entrySet()) {
				traceln(entry.getKey() + " -> " + entry.getValue());
			}
			// Runs before any table analysis; besides its checks it commits cleanup statements on
			// the source.
			check(srccon, destcon, desiredmainclient, force);

			traceln("Analysing table dependencies...");
			Set<String> tablenames = new LinkedHashSet<>();
			Set<String> ignored = new HashSet<>();
			// Reads all tables with empty catalog and schema patterns and skips the two change-log
			// bookkeeping tables; the set keeps the metadata order.
			try (ResultSet tablesres = srcmeta.getTables("", "", null, new String[]{"TABLE"})) {
				while (tablesres.next()) {
					String tab = tablesres.getString(3);
					if (!"DATABASECHANGELOGLOCK".equals(tab) && !"DATABASECHANGELOG".equals(tab)) {
						tablenames.add(tab);
					}
				}
			}
			String[] tables = new String[tablenames.size()];
			int ti = 0;
			for (String t : tablenames) {
				tables[ti] = t;
				ti++;
			}
			// Maps each referenced table that is not in the source table set to the sorted names
			// of the tables that need it, for the error report below.
			Map<String, Set<String>> missing = new TreeMap<>();
			Map<String, Map<Short, ForeignKey>> foreignkeys = new LinkedHashMap<>();
			int num = 0, count = tablenames.size(), lastprogval = 5;
			trace("0-");
			List<DatabaseTable> dbtables = new LinkedList<>();
			for (String table : tablenames) {
				DatabaseTable dbt = DBScript.getDataTable(srcmeta, table, "", "");
				dbtables.add(dbt);
				if (dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0) {
					for (ForeignKey fk : dbt.getForeignKey()) {
						// Groups key columns by constraint name and sorts them by key sequence, so
						// a multi-column key keeps its column order for the builder.
						final Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<>());
						colmap.put(fk.getSequence(), fk);
					}
				}
				if (dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0) {
					for (String it : dbt.getImportedTables()) {
						if (!tablenames.contains(it)) {
							final Set<String> mit = missing.computeIfAbsent(it, k -> new TreeSet<>());
							mit.add(dbt.getName());
						}
					}
				}
				num++;
				if (num < count) {
					// Prints each 5 percent step already passed, e.g. with 40 tables, table 2
					// gives 5 and prints "5-", and table 3 gives 7 and prints nothing; the last
					// table is left to the loop below, so the line always ends "95-100%".
					int current = (int) (((float) num) / count * 100);
					while (current >= lastprogval) {
						trace(lastprogval + "-");
						lastprogval += 5;
					}
				}
			}
			while (lastprogval < 100) {
				trace(lastprogval + "-");
				lastprogval += 5;
			}
			traceln("100%");
			if (missing.size() == 0) {
				// Snapshot of every table, taken before dbtables is emptied by the ordering below,
				// so the delete step still sees all tables.
				final Map<String, DatabaseTable> deletedtables = new LinkedHashMap<>();
				for (DatabaseTable dbt : dbtables) {
					deletedtables.put(dbt.getName(), dbt);
				}
				Set<String> copytables = new LinkedHashSet<>();
				for (final Iterator<DatabaseTable> it = dbtables.iterator(); it.hasNext(); ) {
					DatabaseTable dbt = it.next();
					// Tables that import no other table start the copy order.
					if (dbt.getImportedTables() == null || dbt.getImportedTables().size() <= 0) {
						copytables.add(dbt.getName());
						// Remove table that doesn't depend on other tables
						it.remove();
					}
				}
				// Each pass moves every table whose imported tables are already in copytables;
				// since missing is empty, every referenced table is in the set. A cycle stops
				// the run with an error.
				while (dbtables.size() > 0) {
					int before = dbtables.size();
					for (final Iterator<DatabaseTable> it = dbtables.iterator(); it.hasNext(); ) {
						DatabaseTable dbt = it.next();
						if (DBScript.fulfilledDependencies(copytables, ignored, dbt)) {
							copytables.add(dbt.getName());
							// dbt's dependencies exist in references, so add it and remove it from list for further analysis
							it.remove();
						}
					}
					if (dbtables.size() == before)
						throw new IllegalStateException("Could not resolve the copy order of the tables; they reference each other.");
				}
				traceln("Looking for self referring foreign keys...");
				// Removes the self-referring keys before any delete or copy, so rows that point
				// into their own table do not depend on row order; both exit paths below restore
				// them.
				builder.removeAndSaveSelfReferringForeignKeys(null, destcon, tables, "", "", foreignkeys);
				try {
					if (delete) {
						num = 1;
						count = tables.length;
						// A table is deleted only when none of its exported (referencing) tables
						// are still waiting: if B references A, B goes in the first pass and A in
						// a later one; a pass that deletes nothing throws, so the loop cannot
						// spin.
						while (deletedtables.size() > 0) {
							int before = deletedtables.size();
							for (final Iterator<Map.Entry<String, DatabaseTable>> tait = deletedtables.entrySet().iterator(); tait.hasNext(); ) {
								Map.Entry<String, DatabaseTable> entry = tait.next();
								DatabaseTable table = entry.getValue();
								boolean referencesdeleted = true;
								if (table.getExportedTables() != null && table.getExportedTables().size() > 0) {
									for (final Iterator<String> eit = table.getExportedTables().iterator(); eit.hasNext() && referencesdeleted; ) {
										String exportedtable = eit.next();
										// A null lookup means that referencing table is already
										// deleted or not among the copied tables, so it no longer
										// blocks the delete.
										referencesdeleted = deletedtables.get(exportedtable) == null;
									}
								}
								if (referencesdeleted) {
									traceln("[" + num + "/" + count + "] Deleting \"" + table.getName() + "\"...");
									builder.deleteTable(null, destcon, table.getName(), "", "");
									tait.remove();
									num++;
								}
							}
							if (deletedtables.size() == before)
								throw new IllegalStateException("Could not resolve the delete order of the tables; they reference each other.");
						}
					}
					num = 1;
					count = copytables.size();
					for (String table : copytables) {
						traceln("[" + num + "/" + count + "] Copying \"" + table + "\"...");
						// Copies in dependency order, passing the target main client (0 when
						// unchanged) and the id mapping to the builder.
						builder.copyTable(null, srccon, destcon, table, "", "", "", tomainclient, clientmapping, false, false);
						num++;
					}
				} catch (Exception exc) {
					try {
						traceln("Restoring removed foreign keys...");
						builder.restoreSelfReferringForeignKeys(null, destcon, "", "");
					} catch (Exception exc2) {
						traceln("*** Error while restoring foreign!", exc2);
					}
					throw exc;
				}
				traceln("Restoring removed foreign keys...");
				builder.restoreSelfReferringForeignKeys(null, destcon, "", "");
				traceln("Reseting client licenses...");
				try {
					try (Statement stmt = destcon.createStatement()) {
						// Clears all licenses and inserts one row per mapped client id with the
						// key "<id>_initial", e.g. 3073 gets '3073_initial'; a single commit
						// covers all of it because auto-commit is off, and an empty mapping leaves
						// the table empty.
						stmt.executeUpdate("DELETE FROM CLIENT_LICENSES");
						for (Integer ci : clientmapping.values()) {
							stmt.executeUpdate("INSERT INTO CLIENT_LICENSES(CLIENT_ID,LICENSE_KEY) VALUES (" + ci + ", '" + ci + "_initial')");
						}
						destcon.commit();
					}
				} catch (Exception exc) {
					exc.printStackTrace();
					throw new RuntimeException("Error setting client licenses!");
				}
				traceln("Tables successfully copied.");
			} else {
				// Reports each missing table with the tables that need it, e.g. "X" is missing.
				// Needed by "A", "B".; nothing is copied in this case.
				for (Map.Entry<String, Set<String>> entry : missing.entrySet()) {
					StringBuilder msg = new StringBuilder();
					msg.append("\"");
					msg.append(entry.getKey());
					msg.append("\" is missing. Needed by ");
					for (Iterator<String> depit = entry.getValue().iterator(); depit.hasNext(); ) {
						msg.append("\"");
						msg.append(depit.next());
						msg.append("\"");
						if (depit.hasNext()) {
							msg.append(", ");
						} else {
							msg.append(".");
						}
					}
					traceln(msg.toString());
				}
				traceln("Some dependencies are missing! Could not copy the tables.");
			}
		} catch (Throwable e) {
			traceln("An exception occured.", e);
			exitcode = 1;
		}
		// Each connection is closed in its own try, so an error closing the source still lets the
		// destination close.
		if (srccon != null) {
			try {
				traceln("Closing source connection...");
				srccon.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (destcon != null) {
			try {
				traceln("Closing destination connection...");
				destcon.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		System.exit(exitcode);
	}

	/**
	 * <p>
	 * Creates a connection.
	 * </p>
	 */
	public static Connection getConnection(String str) throws ClassNotFoundException, SQLException {
		// Splits on commas and then on the first '=', so a value may contain '=' but not ',';
		// tokens without a key are skipped, and every key other than driver and url is handed to
		// the driver, e.g. user and password.
		String driver = null;
		String url = null;
		Properties conprops = new Properties();
		String[] tokens = str.split(",");
		for (String token : tokens) {
			int eq = token.indexOf("=");
			if (eq > 0) {
				String key = token.substring(0, eq);
				String value = token.substring(eq + 1);
				if (key.equals("driver")) {
					driver = value;
				} else if (key.equals("url")) {
					url = value;
				} else {
					conprops.put(key, value);
				}
			}
		}
		Class.forName(driver);
		Connection con = DriverManager.getConnection(url, conprops);
		// Auto-commit is off, so every caller must commit its own changes, as check and the
		// license reset do.
		con.setAutoCommit(false);
		return con;
	}

	/**
	 * Checks and prepares the two databases. The system versions must match, and the defaults nn1
	 * and nn2 differ, so a missing version row on either side fails. The destination may have no
	 * main client (0) or only the target one, and it must have no orders and no journal records.
	 * force skips only the throws: the values are still printed and the source preparation still
	 * runs.
	 */
	private static void check(Connection srccon, Connection destcon, int mainclient, boolean force) throws Exception {
		try (AutoCloseableContainer acc = new AutoCloseableContainer()) {
			Statement srcstmt = acc.add(srccon.createStatement());
			ResultSet result = acc.add(srcstmt.executeQuery("SELECT PROPVALUE FROM CONFIGURATIONPROPERTIES WHERE PROPKEY = 'systemVersion'"));
			String sv = "nn1";
			if (result.next()) {
				sv = result.getString(1);
			}
			acc.close(result);
			traceln("Version source database: " + sv);
			Statement deststmt = acc.add(destcon.createStatement());
			result = acc.add(deststmt.executeQuery("SELECT PROPVALUE FROM CONFIGURATIONPROPERTIES WHERE PROPKEY = 'systemVersion'"));
			String dv = "nn2";
			if (result.next()) {
				dv = result.getString(1);
			}
			acc.close(result);
			traceln("Version destination database: " + dv);
			if (!force) {
				if (sv == null || !sv.equals(dv)) {
					throw new RuntimeException("The version of source and destination database are not identical!");
				}
			}
			result = acc.add(deststmt.executeQuery("SELECT ID FROM MAINCLIENTS"));
			int num = 0;
			if (result.next()) {
				num = result.getInt(1);
			}
			acc.close(result);
			traceln("Existing main client in destination: " + num);
			if (!force) {
				if (num != 0 && num != mainclient) {
					throw new RuntimeException("The existing main client is not identical to the main client according the deployment user!");
				}
			}
			result = acc.add(deststmt.executeQuery("SELECT COUNT(*) FROM ORDERS"));
			num = 0;
			if (result.next()) {
				num = result.getInt(1);
			}
			acc.close(result);
			traceln("Number of orders or invoices in destination: " + num);
			if (!force) {
				if (num != 0) {
					throw new RuntimeException("There are orders or invoices in the destination database!");
				}
			}
			result = acc.add(deststmt.executeQuery("SELECT COUNT(*) FROM ACCOUNTING_JOURNAL_RECORDS"));
			num = 0;
			if (result.next()) {
				num = result.getInt(1);
			}
			acc.close(result);
			traceln("Number of posting records in destination: " + num);
			if (!force) {
				if (num != 0) {
					throw new RuntimeException("There are posting records in the destination database!");
				}
			}
			traceln("Preparing source database...");
			// Runs on the source itself and commits after each statement, so these changes stay in
			// the source database even if the copy later fails.
			for (String sql : PREPARE_SOURCE_SQLS) {
				srcstmt.executeUpdate(sql);
				srccon.commit();
			}
		}
	}

	/**
	 * Oracle treats an empty string as NULL, so these statements replace empty strings in the
	 * source with placeholder text or a single space, or delete those rows, and insert
	 * single-space code rows into some lookup tables; the last one overwrites one configuration
	 * property.
	 */
	private static String[] PREPARE_SOURCE_SQLS = new String[]{
			"DELETE FROM ADDRESS_BANKS WHERE BANKCODE = ''",
			"UPDATE ADDRESS_BANKS SET BANKNAME = 'leer'" +
					"WHERE BANKNAME = ''",
			"UPDATE EMPLOYEES SET EMPLOYEENAME = USERNAME WHERE EMPLOYEENAME = ''",
			"UPDATE ITEMS SET DESCRIPTION = ITEMNUMBER WHERE DESCRIPTION = ''",
			"UPDATE TYRE_MANUFACTURERS SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE STOCK_LOCATIONS SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE ACCOUNTS_PERSONAL SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE TYRE_STOCK_LOCATIONS SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE CRM_PROJECT_AREAS SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE TYRE_TYPES SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE ITEMGROUPS SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE CAROPTIONTEMPLATES SET OPTION_CODE = ' '" +
					"WHERE OPTION_CODE = ''",
			"UPDATE CAROPTIONTEMPLATES SET VARIANT = ' '" +
					"WHERE VARIANT = ''",
			"UPDATE CAROPTION SET OPTION_CODE = ' '" +
					"WHERE OPTION_CODE = ''",
			"UPDATE CAROPTION SET VARIANT = ' '" +
					"WHERE VARIANT = ''",
			"UPDATE CLEARANCERATESIGNS_MAPPINGS " +
					"SET ACTIVITY_CLEARANCERATESIGN = ' '" +
					"WHERE ACTIVITY_CLEARANCERATESIGN = ''",
			"UPDATE USERS SET PASSWD = 'D4E9C8094CB7F4A938E044D1DD0C1117'" +
					"WHERE PASSWD = ''",
			"DELETE FROM KIA_EU_CODES WHERE EU_CODE = ''",
			"DELETE FROM KIA_EU_CODES WHERE EU_CODE = ' '",
			"INSERT INTO KIA_EU_CODES(EU_CODE, DESCRIPTION)" +
					"VALUES(' ', ' ')",
			"DELETE FROM KIA_REEXHIBITION_CODES WHERE REEXHIBITION_CODE = ''",
			"DELETE FROM KIA_REEXHIBITION_CODES WHERE REEXHIBITION_CODE = ' '",
			"INSERT INTO KIA_REEXHIBITION_CODES(REEXHIBITION_CODE, DESCRIPTION)" +
					"VALUES(' ', ' ')",
			"DELETE FROM SEAT_CAR_KEYS WHERE KEYTYPE = 'reversal'" +
					"AND KEYCODE = ''",
			"DELETE FROM SEAT_CAR_KEYS WHERE KEYTYPE = 'reversal'" +
					"AND KEYCODE = ' '",
			"INSERT INTO SEAT_CAR_KEYS(KEYTYPE, KEYCODE, KEY_DESC)" +
					"VALUES('reversal', ' ', 'in Bestellung enthalten')",
			"UPDATE TYRE_PROFILTYPES SET DESCRIPTION = 'leer'" +
					"WHERE DESCRIPTION = ''",
			"UPDATE VW_INWARD_MOVEMENTS SET ITEMGROUP = '-'" +
					"WHERE ITEMGROUP = ''",
			"DELETE FROM VW_ITEMGROUPS WHERE ITEMGROUP = ''",
			"DELETE FROM VW_ITEMGROUPS WHERE ITEMGROUP = ' '",
			"INSERT INTO VW_ITEMGROUPS(ITEMGROUP, DESCRIPTION)" +
					"VALUES(' ', 'Keine Teilegruppe')",
			"DELETE FROM SCHWACKE_COLOURMAPS WHERE COLOUR = ''",
			"DELETE FROM VW_EMERGENCY_ITEM_REP_DETAILS WHERE ITEMNUMBER = ''",
			"DELETE FROM VW_ITEM_STOCKS_REPORT_DETAILS WHERE ITEMNUMBER = ''",
			"UPDATE CONFIGURATIONPROPERTIES " +
					"SET PROPVALUE = 'http://apps.example:8090/ecaros2connectedapps/v1'" +
					"WHERE PROPKEY = 'CONNECTED_APPS_SERVICE_URL'",
	};

	/**
	 * <p>
	 * Prints an message.
	 * </p>
	 *
	 * @param msg
	 */
	public static void trace(String msg) {
		// Prints without a line break, so the progress steps stay on one line until traceln ends
		// it.
		System.out.print(msg);
	}

	/**
	 * <p>
	 * Prints an message line.
	 * </p>
	 *
	 * @param msg
	 */
	public static void traceln(String msg) {
		// Prints to stdout with a line break; all normal progress output goes through here.
		System.out.println(msg);
	}

	/**
	 * <p>
	 * Prints an message line to the error stream followed by the stack trace.
	 * </p>
	 *
	 * @param msg
	 */
	public static void traceln(String msg, Throwable exc) {
		// Sends the message and the stack trace to stderr, so they may interleave differently with
		// the stdout progress lines.
		System.err.println(msg);
		exc.printStackTrace();
	}

}
