/*
 * Copies every table of the destination user's schema from a source database into a destination
 * database, driven entirely from main. It reads the table list and foreign keys from the
 * destination's metadata and reports any referenced table that is not in that list. Otherwise it
 * orders the tables so referenced tables come before the tables that use them, and has the builder
 * save and drop self-referring foreign keys. It can then delete the destination tables,
 * referencing tables first, and copies each table in order. The saved keys are restored on success
 * and on failure, and both connections are closed before exiting.
 */
package tools.dbscript2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Start this program to copy the contents of a source database to a destination database.<br>
 * Make sure the classes specified by the drivers are in the classpath!<br>
 */
public class OracleToOracle {
	private static final String APP_INFO = 
			"OracleToOracle\n" + 
			"Copyright (c) Sample Software\n";

	/**
	 * Connection settings
	 */
	public static class ConnectionSettings {
		/**
		 * Driver class
		 */
		public String driver;
		/**
		 * Connection url
		 */
		public String connectionURL; 
		/**
		 * Remaining settings
		 */
		public Properties properties;
	}
	
	/**
	 * Prints usage to stderr and ends the process with status 1, so callers in main never continue
	 * past it.
	 */
	private static void exit() {
		System.err.println("Usage: tools.dbscript2.OracleToOracle source-connection-string destination-connection-string [delete]");
		System.err.println();
		System.err.println("Copies the contents of a oracle database to an other oracle database.");
		System.err.println();
		System.err.println("*-connection_string:");
		System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
		System.err.println();
		System.err.println("delete - delete the destination database");
		
		System.exit(1); 
	}
	
	
	/**
	 * Main method to start the program.<br>
	 * For a parameter description simply start the program without parameters at all.
	 * 
	 * @param args
	 */
    public static void main(String[] args){
    	System.out.println(APP_INFO);
    	if (args.length < 2) exit();

	    boolean delete = false;
    	// The first two arguments are the connection strings; any further argument must be
    	// "delete", otherwise usage is printed and the process exits.
    	for (int i = 2; i < args.length; i++){
    		if ("delete".equals(args[i])) {
    			delete = true;
    		} else {
    			System.err.println("Unknown switch \"" + args[i] + "\"!\n");
    			exit();
    		}
    	}
    	
    	int exitcode = 0;
    	Connection srccon = null;
    	Connection destcon = null;
    	try {
    		CreateBuilder builder = new OracleToOracleBuilder();

    		traceln("Getting source connection...");
    		srccon = getConnection(parseConnectionSettings(args[0]));
			
			traceln("Getting destination connection...");
			ConnectionSettings destsetting = parseConnectionSettings(args[1]);
			destcon = getConnection(destsetting);
			
			traceln("Analysing table dependencies...");
			String catalog = "";
			String schema = "";
			// The destination schema is the connection's user property; tables are listed and
			// analysed only in this schema, while the source side is later read with an empty
			// schema.
			String destschema = destsetting.properties.getProperty("user");
			if (destschema == null) destschema = "";
			DatabaseMetaData dbmeta = destcon.getMetaData();
			Set<String> tablenames = new LinkedHashSet<String>(); 
			Set<String> ignored = new HashSet<String>();
			
			// Column 3 of the JDBC getTables result is TABLE_NAME; the LinkedHashSet keeps
			// metadata order and drops repeated names.
			try(ResultSet tablesres = dbmeta.getTables(catalog, destschema, null, new String[]{"TABLE"})) {
				String tab = null;
				while (tablesres.next()){
					tab = tablesres.getString(3);
					tablenames.add(tab);
				}
			}
			
			String[] tables = new String[tablenames.size()];
			int ti = 0;
			
			for (String t : tablenames) {
				tables[ti] = t;
				ti++;
			}
			Map<String, Set<String>> missing = new TreeMap<String, Set<String>>();
			Map<String, Map<Short, ForeignKey>> foreignkeys = new LinkedHashMap<String, Map<Short, ForeignKey>>();
			
			int num = 0;
			int count = tablenames.size();
			int current = 0;
			int lastprogval = 5;
			trace("0-");
			
			List<DatabaseTable> dbtables = new LinkedList<DatabaseTable>();
			for (String table : tablenames) {
				DatabaseTable dbt = DBScript.getDataTable(dbmeta, table, "", destschema);
				dbtables.add(dbt);
				if (dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0) {
					for (ForeignKey fk : dbt.getForeignKey()) {
						// Key parts are grouped by foreign key name and sorted by their sequence
						// number, so a two-column key yields entries 1 and 2 in column order.
						Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<Short, ForeignKey>());
						colmap.put(fk.getSequence(), fk);
					}
				}
				
				//check missing tables
				if (dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0) {
					for (String it : dbt.getImportedTables()) {
						// A referenced table absent from the destination's table list is recorded
						// with the sorted set of tables needing it, which blocks the whole copy
						// below.
						if (!tablenames.contains(it)) {
							Set<String> mit = missing.computeIfAbsent(it, k -> new TreeSet<String>());
							mit.add(dbt.getName());
						}
					}
				}
				
				//progress
				num++;
				// Progress prints a marker for each 5 percent step passed; for 40 tables, after
				// table 3 the value is 7, so "5-" is printed and the next marker is 10. The last
				// table is skipped here so that the loop after the scan prints the remaining
				// markers and "100%".
				if (num < count) {
					current = (int)(((float)num / (float)count) * 100f);
					while(current >= lastprogval) {
						trace(lastprogval + "-");
						lastprogval += 5;
					}
				}
			}
			
			while(lastprogval < 100) {
				trace(lastprogval + "-");
				lastprogval += 5;
			}
			traceln("100%");
			
			// Tables are copied only when every referenced table exists in the destination.
			if (missing.size() == 0) {
				Map<String, DatabaseTable> deletedtables = new LinkedHashMap<String, DatabaseTable>();
				for (DatabaseTable dbt : dbtables) {
					deletedtables.put(dbt.getName(), dbt);
				}
				Set<String> copytables = new LinkedHashSet<String>();
				// First pass: tables that reference no other table are copied first and leave the
				// pending list.
				Iterator<DatabaseTable> it = dbtables.iterator();
				while (it.hasNext()) {
					DatabaseTable dbt = it.next();
					if (dbt.getImportedTables() == null || dbt.getImportedTables().size() == 0) {
						copytables.add(dbt.getName());
						it.remove();
					}
				}
				// Each further pass moves every table whose dependencies are satisfied by the
				// tables already ordered; ignored stays empty here. A pass that moves nothing
				// means the remaining tables reference each other, so the loop stops with an
				// exception instead of spinning forever.
				while (dbtables.size() > 0) {
					int before = dbtables.size();
					it = dbtables.iterator();
					while (it.hasNext()) {
						DatabaseTable dbt = it.next();
						if (DBScript.fulfilledDependencies(copytables, ignored, dbt)) {
							copytables.add(dbt.getName());
							it.remove();
						}
					}
					if (dbtables.size() == before)
						throw new IllegalStateException("Could not resolve the copy order of the tables; they reference each other.");
				}
				
				traceln("Looking for self referring foreign keys...");
				// Self-referring keys are removed and saved before any delete or copy, and
				// restored afterwards on every path through the try below.
				builder.removeAndSaveSelfReferringForeignKeys(null, destcon, tables, catalog, destschema, foreignkeys);
				
				try {
					if (delete) {
						traceln("Prepare for deleting " + deletedtables.size() + " tables!");
						num = 1;
						count = tables.length;
						
						while (deletedtables.size() > 0) {
							int before = deletedtables.size();
							Iterator<Map.Entry<String, DatabaseTable>> tait = deletedtables.entrySet().iterator();
					        
							while (tait.hasNext()) {
					        	Map.Entry<String, DatabaseTable> entry = tait.next();
					        	DatabaseTable table = entry.getValue();
					        	
					        	// A table is deleted only once none of its exported tables is
					        	// still waiting for deletion, so tables that reference it go
					        	// first; a table without exported tables is deleted immediately.
					        	boolean referencesdeleted = true;
					        	if (table.getExportedTables() != null && table.getExportedTables().size() > 0) {
					        		Iterator<String> eit = table.getExportedTables().iterator();
					        		while (eit.hasNext() && referencesdeleted) {
					        			referencesdeleted = deletedtables.get(eit.next()) == null;
					        		}
					        	}
					        	
					        	if (referencesdeleted) {
					        		traceln("[" + num + "/" + count + "] Deleting \"" + table.getName() + "\"...");
					        		builder.deleteTable(null, destcon, table.getName(), catalog, destschema);
					        		tait.remove();
									num++;
					        	}
					        }
							// As with the copy order, a pass that deletes nothing would loop
							// endlessly, so it fails instead.
							if (deletedtables.size() == before)
								throw new IllegalStateException("Could not resolve the delete order of the tables; they reference each other.");
				        }
					}
					
					num = 1;
					count = copytables.size();
					traceln("Prepare for copying " + copytables.size() + " tables!");
					for (String table : copytables) {
						traceln("[" + num + "/" + count + "] Copying \"" + table + "\"...");
						// Each table is read from the source with an empty schema and written to
						// the destination in the order computed above.
						builder.copyTable(null, srccon, destcon, table, catalog, schema, "", 0, null, false, false);
						num++;
					}
					
			    } catch(Exception exc) {
			    	exc.printStackTrace();
			    	// On failure the saved keys are restored before the original exception is
			    	// rethrown; an error while restoring is only reported so it does not hide the
			    	// original one.
			    	try {
			    		traceln("Restoring removed foreign keys...");
			    		builder.restoreSelfReferringForeignKeys(null, destcon, catalog, destschema);
					} catch (Exception exc2) {
						traceln("*** Error while restoring foreign!", exc2);
					}
					throw exc;
				}
				
				traceln("Restoring removed foreign keys...");
	    		builder.restoreSelfReferringForeignKeys(null, destcon, catalog, destschema);

	    		traceln("Tables successfully copied.");
			} else {
				StringBuilder msg;
				// For a missing table "A" needed by "B" and "C" the line reads: "A" is missing.
				// Needed by "B", "C".
				for (Map.Entry<String, Set<String>> entry : missing.entrySet()){
					msg = new StringBuilder("\"");
					msg.append(entry.getKey());
					msg.append("\" is missing. Needed by ");
					
					Iterator<String> depit = entry.getValue().iterator();
					while(depit.hasNext()) {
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
			// Any failure, including the ordering exceptions, is reported and turns into exit
			// status 1; the connections are still closed below.
			traceln("An exception occured.", e);
			
			exitcode = 1;
		}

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
	 * Returns the connection.
	 * @return Database connection.
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static Connection getConnection(ConnectionSettings settings) throws ClassNotFoundException, SQLException {
		// Loads the driver class by name before asking DriverManager for a connection with the
		// remaining properties.
		Class.forName(settings.driver);
		Connection con = DriverManager.getConnection(settings.connectionURL, settings.properties);
		// Auto-commit is switched off, so the driver does not commit each statement on its own.
		con.setAutoCommit(false);
		return con;
	}
	
	/**
	 * Print message (no newline)
	 * @param msg
	 */
    public static void trace(String msg) {
    	System.out.print(msg);
    }

	/**
	 * Print message (add newline)
	 * @param msg
	 */
    public static void traceln(String msg) {
    	System.out.println(msg);
    }

	/**
	 * Prints an exception
	 * @param msg
	 */
    public static void traceln(String msg, Throwable exc) {
    	// Unlike the other trace methods this writes to stderr, followed by the stack trace.
    	System.err.println(msg);
    	exc.printStackTrace();
    }
	
	 /**
	  * Parses a connection string into corresponding settings.<br>
	  * The string needs to have the form:<br>
	  * <code>driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]</code>
	
	  * @param settingsString
	  * @return The parsed connection settings
	  */
    public static ConnectionSettings parseConnectionSettings(String settingsString) {
    	ConnectionSettings settings = new ConnectionSettings();
	    
    	settings.properties =  new Properties();
	    // Tokens are split on commas, so no value can contain a comma. A token is split at its
	    // first '=', so "url=jdbc:x?a=b" gives the key url and the value "jdbc:x?a=b". Tokens
	    // without '=' or starting with '=' are skipped, and any key other than driver and url
	    // becomes a connection property such as user or password.
	    String tokens[] = settingsString.split(",");
	    for (String token : tokens){
	    	int eq = token.indexOf("=");
	    	if (eq > 0) {
	    		String key = token.substring(0, eq);
	    		String value = token.substring(eq + 1);
	    		if (key.equals("driver")) {
	    			settings.driver = value;
	    		} else if (key.equals("url")) {
	    			settings.connectionURL = value;
	    		} else {
		    		settings.properties.put(key, value);
	    		}
	    	}
	    }
	    
	    return settings;
    }
}
