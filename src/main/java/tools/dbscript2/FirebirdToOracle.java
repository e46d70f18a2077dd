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
 * A utility class for transferring database contents from firebird database to an oracle database.
 */
public class FirebirdToOracle
{
	/**
	 * Application descriptor.
	 */
	private static final String APP_INFO = "FirebirdToOracle\nCopyright (c) Example Software\n";

	/**
	 * Display how to use and end application with an error status.
	 */
	private static void exit()
	{
		System.err.println("Usage: tools.dbscript2.FirebirdToOracle firebird-connection-string oracle-connection-string [delete] [integration]");
		System.err.println();
		System.err.println("Copies the contents of a firebird database to an oracle database.");
		System.err.println();
		System.err.println("*-connection_string:");
		System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
		System.err.println();
		System.err.println("delete - delete the destination database");
		System.err.println("integration - special treatment for ECAROS integration databases");
		System.exit(1);
	}

	/**
	 * Application entry point.
	 *
	 * @param args method parameters.
	 */
	public static void main(String[] args)
	{
		System.out.println(APP_INFO);

		// Both connection strings are required; optional switches start at the third argument.
		if (args.length < 2)
			exit();
		
		boolean delete = false;
		boolean integration = false;
		for (int i = 2; i < args.length; i++)
		{
			if ("delete".equals(args[i]))
				delete = true;
			else if("integration".equals(args[i]))
				integration = true;
			else
			{
				System.err.println("Unknown switch \"" + args[i] + "\"!\n");
				exit();
			}
		}
		
		// Integration mode copies only a subset of tables, so deleting the whole destination in
		// the same run is refused.
		if(delete && integration)
		{
			System.err.println("The delete and integration switches are both set. That's not allowed!\n");
			exit();			
		}

		int exitcode = 0;
		Connection srccon = null;
		Connection destcon = null;
		
		try
		{
			CreateBuilder builder = new FirebirdToOracleBuilder();
			
			traceln("Getting source connection...");
			srccon = getConnection(args[0]);
			traceln("Getting destination connection...");
			destcon = getConnection(args[1]);
			
			if(integration)
				traceln("Ignoring table dependencies for integration database...");
			else
				traceln("Analysing table dependencies...");
			
			// Empty catalog and schema are passed to the metadata calls as given; both connections
			// are opened with auto-commit off.
			String catalog = "";
			String schema = "";
			
			// Table names come from the destination metadata, so only tables that already exist in
			// the destination are copied.
			DatabaseMetaData dbmeta = destcon.getMetaData();

			Set<String> tablenames = new LinkedHashSet<>();
			Set<String> ignored = new HashSet<>();
			try (ResultSet tablesres = dbmeta.getTables(catalog, schema, null, new String[] { "TABLE" }))
			{
				while (tablesres.next())
				{
					String tab = tablesres.getString(3);
					
					if(integration)
					{
						if("MAINCLIENTS".equalsIgnoreCase(tab) || "CLIENTS".equalsIgnoreCase(tab))
							tablenames.add(tab);
						else
						{
							// A fresh checked-set per table keeps one table's walk from hiding
							// tables that another table's walk visited.
							if(isClientDependent(dbmeta, new HashSet<>(), catalog, schema, tab))
								tablenames.add(tab);
							else
								ignored.add(tab);
						}
					}
					else
						tablenames.add(tab);
				}
			}
			
			if(integration)
				traceln("Only mainclient and client specific tables will be copied...");
			
			String[] tables = new String[tablenames.size()];

			int ti = 0;
			for (String t : tablenames)
			{
				tables[ti] = t;
				ti++;
			}

			// Sorted map so missing tables are reported in name order; each value lists the tables
			// that need it.
			Map<String, Set<String>> missing = new TreeMap<>();
			Map<String, Map<Short, ForeignKey>> foreignkeys = new LinkedHashMap<>();
			List<DatabaseTable> dbtables = new LinkedList<>();

			for (String table : tablenames)
			{
				DatabaseTable dbt = DBScript.getDataTable(dbmeta, table, "", schema);
				dbtables.add(dbt);

				if (dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0)
				{
					for (ForeignKey fk : dbt.getForeignKey())
					{
						// Foreign key columns are grouped by constraint name and ordered by key
						// sequence, so composite keys keep their column order.
						Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<>());
						colmap.put(fk.getSequence(), fk);
					}
				}

				// In integration mode references to skipped tables are not reported as missing,
				// because those tables are deliberately left out.
				if (!integration && dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0)
				{
					for (String it : dbt.getImportedTables())
					{
						if (!tablenames.contains(it))
						{
							Set<String> mit = missing.computeIfAbsent(it, k -> new TreeSet<>());
							mit.add(dbt.getName());
						}
					}
				}
			}

			// Nothing is deleted or copied while any referenced table is missing from the table
			// list.
			if (missing.size() == 0)
			{
				Map<String, DatabaseTable> deletedtables = new LinkedHashMap<>();
				for (DatabaseTable dbt : dbtables)
					deletedtables.put(dbt.getName(), dbt);

				Set<String> copytables = new LinkedHashSet<>();

				// Tables that import no other table go first in the copy order.
				for (Iterator<DatabaseTable> it = dbtables.iterator(); it.hasNext();)
				{
					DatabaseTable dbt = it.next();
					if (dbt.getImportedTables() == null || dbt.getImportedTables().size() <= 0)
					{
						copytables.add(dbt.getName());
						it.remove();
					}
				}

				// Each pass moves tables whose parents are already in the copy order. If a pass
				// moves nothing, for example two tables that reference each other, the run stops
				// with an error.
				while (dbtables.size() > 0)
				{
					int before = dbtables.size();
					for (Iterator<DatabaseTable> it = dbtables.iterator(); it.hasNext();)
					{
						DatabaseTable dbt = it.next();

						if (DBScript.fulfilledDependencies(copytables, ignored, dbt))
						{
							copytables.add(dbt.getName());
							it.remove();
						}
					}
					if (dbtables.size() == before)
						throw new IllegalStateException("Could not resolve the copy order of the tables; they reference each other.");
				}

				traceln("Looking for self referring foreign keys...");
				// Self-referring foreign keys are dropped before deleting or copying and are
				// restored afterwards, on success and on failure.
				builder.removeAndSaveSelfReferringForeignKeys(null, destcon, tables, catalog, schema, foreignkeys);

				try
				{
					if (delete)
					{
						int num = 1;
						int count = tables.length;

						// A table is deleted only once no table that references it is still
						// waiting, so children go before parents. A reference cycle stops the
						// run with an error.
						while (deletedtables.size() > 0)
						{
							int before = deletedtables.size();
							for (Iterator<Map.Entry<String, DatabaseTable>> tait = deletedtables.entrySet().iterator(); tait.hasNext();)
							{
								Map.Entry<String, DatabaseTable> entry = tait.next();
								DatabaseTable table = entry.getValue();
								boolean referencesdeleted = true;

								if (table.getExportedTables() != null && table.getExportedTables().size() > 0)
								{
									for (Iterator<String> eit = table.getExportedTables().iterator(); eit.hasNext() && referencesdeleted;)
										referencesdeleted = deletedtables.get(eit.next()) == null;
								}

								if (referencesdeleted)
								{
									traceln("[" + num + "/" + count + "] Deleting \"" + table.getName() + "\"...");
									builder.deleteTable(null, destcon, table.getName(), catalog, schema);
									tait.remove();
									num++;
								}
							}
							if (deletedtables.size() == before)
								throw new IllegalStateException("Could not resolve the delete order of the tables; they reference each other.");
						}
					}

					int num = 1;
					int count = copytables.size();

					for (String table : copytables)
					{
						traceln("[" + num + "/" + count + "] Copying \"" + table + "\"...");
						// Tables are copied in dependency order so parent rows exist before child
						// rows are inserted.
						builder.copyTable(null, srccon, destcon, table, catalog, schema, "", 0, null, false, false);
						num++;
					}
				}
				catch (Exception exc)
				{
					// Tries to restore the dropped keys before rethrowing; a failure while
					// restoring is logged and does not replace the original exception.
					try
					{
						traceln("Restoring removed foreign keys...");
						builder.restoreSelfReferringForeignKeys(null, destcon, catalog, schema);
					}
					catch (Exception exc2)
					{
						traceln("*** Error while restoring foreign!", exc2);
					}

					throw exc;
				}

				traceln("Restoring removed foreign keys...");
				builder.restoreSelfReferringForeignKeys(null, destcon, catalog, schema);

				traceln("Tables successfully copied.");
			}
			else
			{
				for (Map.Entry<String, Set<String>> entry : missing.entrySet())
				{
					StringBuilder msg = new StringBuilder("\"");

					msg.append(entry.getKey());
					msg.append("\" is missing. Needed by ");

					for (Iterator<String> depit = entry.getValue().iterator(); depit.hasNext();)
					{
						msg.append("\"");
						msg.append(depit.next());
						msg.append("\"");

						if (depit.hasNext())
							msg.append(", ");
						else
							msg.append(".");
					}

					traceln(msg.toString());
				}

				traceln("Some dependencies are missing! Could not copy the tables.");
			}
		}
		catch (Throwable e)
		{
			traceln("An exception occured.", e);
			exitcode = 1;
		}

		// Connections are closed whether the run succeeded or failed; a close error is only
		// printed and does not change the exit code.
		if (srccon != null)
		{
			try
			{
				traceln("Closing source connection...");
				srccon.close();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}

		if (destcon != null)
		{
			try
			{
				traceln("Closing destination connection...");
				destcon.close();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		System.exit(exitcode);
	}

	/**
	 * Checks if the given table is dependent on to a client
	 * @param dbmeta the database metadata
	 * @param alreadychecked the set of tables already checked
	 * @param catalog the catalog
	 * @param schema the schema
	 * @param table the current table
	 * @return true if the table is referencing a mainclient or client directly or a table which is referencing one
	 * @throws SQLException if there is a problem with the database connection
	 */
	private static boolean isClientDependent(DatabaseMetaData dbmeta, Set<String> alreadychecked, String catalog, String schema, String table) throws SQLException
	{
		// Visited tables return false, so reference cycles end the recursion instead of recursing
		// forever.
		if(alreadychecked.contains(table))
			return false;
		else
			alreadychecked.add(table);
		
		try(ResultSet fks = dbmeta.getImportedKeys(catalog, schema, table))
		{
			while(fks.next())
			{
				// Column 3 of getImportedKeys is the referenced (primary key) table name.
				String imptable = fks.getString(3);
				if("MAINCLIENTS".equalsIgnoreCase(imptable) || "CLIENTS".equalsIgnoreCase(imptable))
					return true;
				else
				{
					if(isClientDependent(dbmeta, alreadychecked, catalog, schema, imptable))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Get a database connection.
	 *
	 * @param connectionstring the connection string.
	 * @return the database connection.
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static Connection getConnection(String connectionstring) throws ClassNotFoundException, SQLException
	{
		String driver = null;
		String url = null;

		Properties conprops = new Properties();
		
		// Tokens are split on every comma and only the first '=' ends the key, so a value may
		// contain '=' but not ','. Tokens with no key are ignored.
		String[] tokens = connectionstring.split(",");

		for (String token : tokens)
		{
			int eq = token.indexOf("=");

			if (eq > 0)
			{
				String key = token.substring(0, eq);
				String value = token.substring(eq + 1);

				if (key.equals("driver"))
					driver = value;
				else if (key.equals("url"))
					url = value;
				else
					conprops.put(key, value);
			}
		}

		// A missing driver or url entry leaves the value null and fails here or in getConnection.
		Class.forName(driver);
		Connection con = DriverManager.getConnection(url, conprops);
		con.setAutoCommit(false);
		return con;
	}

	/**
	 * Skriver un mensaje para standar output (consola)
	 * @param msg mensaje
	 */
	public static void trace(String msg)
	{
		System.out.print(msg);
	}

	/**
	 * Skriver un mensaje y un salto de linea para standar output (consola)
	 * @param msg mensaje
	 */
	public static void traceln(String msg)
	{
		System.out.println(msg);
	}

	/**
	 * Skriver un mensaje y la pila de llamadas
	 * @param msg mensaje
	 * @param exc throwable
	 */
	public static void traceln(String msg, Throwable exc)
	{
		System.err.println(msg);
		exc.printStackTrace();
	}
}
