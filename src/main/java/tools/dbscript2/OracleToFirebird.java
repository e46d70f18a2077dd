/*
 * Copies table contents from an Oracle source connection into a Firebird destination, taking the
 * table list and the foreign-key layout from the destination's metadata. main parses the switches,
 * opens both connections through getConnection, then builds one DatabaseTable per destination
 * table and refuses to copy if any referenced table is absent from that list. Otherwise it orders
 * the tables so referenced tables come first and removes self-referring foreign keys through the
 * builder. It then optionally deletes the destination tables, children first, copies each table,
 * and restores the removed keys whether the copy succeeds or fails.
 */
package tools.dbscript2;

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
 * Copy contents of a oracle database to a firebird database.
 */
public class OracleToFirebird {
  /**
   * The app info string.
   */
  private final static String APP_INFO = "OracleToFirebird\nCopyright (c) Example Corp\n";
  /**
   * Show the usage and exit the app.
   */
  private static void exit() {
    // Prints the usage text to standard error and exits with status 1; it is only reached before
    // either connection is opened.
    System.err.println("Usage: tools.dbscript2.OracleToFirebird oracle-connection-string firebird-connection-string [delete]");
    System.err.println();
    System.err.println("Copies the contents of a oracle database to a firebird database.");
    System.err.println();
    System.err.println("*-connection_string:");
    System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
    System.err.println();
    System.err.println("delete - delete the destination database");
    System.err.println("ignoredocs - don't copy the binary data of the DOCUMENTS table.");
    System.err.println("ignoreerrors - ignore primary key violations and some data conversion errors. don't abort and continue with copying the data.");
    System.exit(1);
  }
  /**
   * Copy a oracle database to a firebird database.
   * @param args The source and the destination connection strings, followed by optional switches.
   */
  public static void main(String[] args) {
    System.out.println(APP_INFO);
    if(args.length < 2) {
      exit();
    }
    boolean delete = false;
    boolean ignoredocs = false;
    boolean ignoreerrors = false;
    // Switches start at the third argument and may come in any order or repeat; any other word
    // ends the run through exit.
    for(int i = 2; i < args.length; i++) {
      if("delete".equals(args[i])) {
        delete = true;
      }
      else if("ignoredocs".equals(args[i])) {
        ignoredocs = true;
      }
      else if("ignoreerrors".equals(args[i])) {
        ignoreerrors = true;
      }
      else {
        System.err.println("Unknown switch \"" + args[i] + "\"!\n");
        exit();
      }
    }
    // exitcode becomes 1 only when something thrown in the try block reaches the catch below, and
    // it is passed to System.exit at the end.
    int exitcode = 0;
    java.sql.Connection srccon = null;
    java.sql.Connection destcon = null;
    try {
      CreateBuilder builder = new OracleToFirebirdBuilder();
      traceln("Getting source connection...");
      srccon = getConnection(args[0]);
      java.sql.DatabaseMetaData srcmeta = srccon.getMetaData();
      // The check is a substring match on the product name reported by the driver.
      if(!srcmeta.getDatabaseProductName().contains("Oracle"))
        throw new RuntimeException("The source connection has to be a Oracle connection!");
      srccon.setReadOnly(true);

      traceln("Getting destination connection...");
      destcon = getConnection(args[1]);
      java.sql.DatabaseMetaData dbmeta = destcon.getMetaData();
      if(!dbmeta.getDatabaseProductName().contains("Firebird"))
        throw new RuntimeException("The destination connection has to be a Firebird connection!");

      traceln("Analysing table dependencies...");

      String catalog = "";
      String testschema = srcmeta.getUserName();
      String srcschema = null;
      String destschema = "";
      // srcschema comes from the source login name. A name starting with E2_USER_MC_ is used
      // unchanged, and DEPLOYMENT_USER_MC_X becomes E2_USER_MC_X. Any other name, or the bare
      // prefix with nothing after it, leaves srcschema null for copyTable.
      if(testschema != null) {
        testschema = testschema.trim();
        if(testschema.startsWith("E2_USER_MC_")) {
            srcschema = testschema;
        }
        else if(testschema.startsWith("DEPLOYMENT_USER_MC_") && testschema.length() > "DEPLOYMENT_USER_MC_".length())
          srcschema = "E2_USER_MC_" + testschema.substring("DEPLOYMENT_USER_MC_".length());
      }
      Set<String> tablenames = new LinkedHashSet<String>();
      Set<String> ignored = new HashSet<String>();
      // The table list is read from the destination metadata, not the source; the LinkedHashSet
      // keeps the driver's order and drops duplicate names.
      try(java.sql.ResultSet tablesres = dbmeta.getTables(catalog, destschema, null, new String[]{"TABLE"})) {
        while(tablesres.next()) {
          String tab = tablesres.getString(3);
          // Ignore liquibase tables.
          if((!"DATABASECHANGELOGLOCK".equals(tab)) && (!"DATABASECHANGELOG".equals(tab)))
            tablenames.add(tab);
        }
      }
      // A plain array copy of the same names in the same order, as
      // removeAndSaveSelfReferringForeignKeys expects.
      String[] tables = new String[tablenames.size()];
      int ti = 0;
      for(String t : tablenames) {
        tables[ti] = t;
        ti++;
      }

      // Maps each referenced table that is not in the list to the sorted names of the tables
      // needing it; the TreeMap sorts the error report by missing table.
      Map<String, Set<String>> missing = new TreeMap<String, Set<String>>();
      // Groups foreign-key columns by constraint name; the inner TreeMap keyed by sequence yields
      // a multi-column key's columns in order.
      Map<String, Map<Short, ForeignKey>> foreignkeys = new LinkedHashMap<String, Map<Short, ForeignKey>>();
      int num = 0;
      int count = tablenames.size();
      int lastprogval = 5;
      trace("0-");
      List<DatabaseTable> dbtables = new LinkedList<DatabaseTable>();
      for(String table : tablenames) {
        DatabaseTable dbt = DBScript.getDataTable(dbmeta, table, "", destschema);
        dbtables.add(dbt);
        if(dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0) {
          for(ForeignKey fk : dbt.getForeignKey()) {
            Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<Short, ForeignKey>());
            colmap.put(fk.getSequence(), fk);
          }
        }
        if(dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0) {
          for(String it : dbt.getImportedTables()) {
            if(!tablenames.contains(it)) {
              Set<String> mit = missing.computeIfAbsent(it, k -> new TreeSet<String>());
              mit.add(dbt.getName());
            }
          }
        }
        // Print the progress in steps of 5 percent.
        if(++num < count) {
          // With 3 tables, num 1 gives 33 and prints 5- through 30-, and num 2 gives 66 and prints
          // 35- through 65-. The last table is skipped here so the loop below finishes the marks.
          int current = (int)((((float)num) / ((float)count)) * 100.0f);
          while(current >= lastprogval) {
            trace(lastprogval + "-");
            lastprogval += 5;
          }
        }
      }
      // Prints any marks not yet reached, up to 95-, so the bar always ends with 100%.
      while(lastprogval < 100) {
        trace(lastprogval + "-");
        lastprogval += 5;
      }
      traceln("100%");
      if(missing.size() == 0) {
        // Holds every table until it is deleted; a table is taken out of it only in the delete
        // loop.
        Map<String, DatabaseTable> deletedtables = new LinkedHashMap<String, DatabaseTable>();
        {
          for(DatabaseTable dbt : dbtables) {
            deletedtables.put(dbt.getName(), dbt);
          }
        }
        Set<String> copytables = new LinkedHashSet<String>();
        {
          // Tables that reference no other table go first and are taken out of dbtables so the
          // passes below only see dependent tables.
          for(Iterator<DatabaseTable> it = dbtables.iterator(); it.hasNext();) {
            DatabaseTable dbt = it.next();
            if(dbt.getImportedTables() == null || dbt.getImportedTables().size() <= 0) {
              copytables.add(dbt.getName());
              it.remove();
            }
          }
        }
        // Each pass moves tables whose referenced tables are already ordered; a dependency cycle
        // not handled by fulfilledDependencies stops the run with an error.
        while(dbtables.size() > 0) {
          int before = dbtables.size();
          for(Iterator<DatabaseTable> it = dbtables.iterator(); it.hasNext();) {
            DatabaseTable dbt = it.next();
            // ignored is empty and never filled here, so the result depends only on what
            // copytables already holds.
            if(DBScript.fulfilledDependencies(copytables, ignored, dbt)) {
              copytables.add(dbt.getName());
              it.remove();
            }
          }
          if(dbtables.size() == before)
              throw new IllegalStateException("Could not resolve the copy order of the tables; they reference each other.");
        }

        traceln("Looking for self referring foreign keys...");
        // Runs before any delete or copy; from here on, the catch below restores the removed keys
        // if either step fails.
        builder.removeAndSaveSelfReferringForeignKeys(null, destcon, tables, catalog, destschema, foreignkeys);
        try {
          if(delete) {
            num = 1;
            count = tables.length;
            // A table is only deleted once no table that references it is still waiting, so child
            // rows go before parent rows; a reference cycle stops the run with an error.
            while(deletedtables.size() > 0) {
              int before = deletedtables.size();
              for(Iterator<Map.Entry<String, DatabaseTable>> tait = deletedtables.entrySet().iterator(); tait.hasNext();) {
                Map.Entry<String, DatabaseTable> entry = tait.next();
                DatabaseTable table = entry.getValue();
                boolean referencesdeleted = true;
                // Exported tables are the ones referencing this table. A name that is no longer in
                // the map, because it was deleted or never listed, counts as done, since get
                // returns null.
                if(table.getExportedTables() != null && table.getExportedTables().size() > 0) {
                  for(Iterator<String> eit = table.getExportedTables().iterator(); eit.hasNext() && referencesdeleted;)
                    referencesdeleted = deletedtables.get(eit.next()) == null;
                }
                if(referencesdeleted) {
                  traceln("[" + num + "/" + count + "] Deleting \"" + table.getName() + "\"...");
                  builder.deleteTable(null, destcon, table.getName(), catalog, destschema);
                  tait.remove();
                  num++;
                }
              }
              if(deletedtables.size() == before)
                  throw new IllegalStateException("Could not resolve the delete order of the tables; they reference each other.");
            }
          }
          num = 1;
          count = copytables.size();
          for(String table : copytables) {
            traceln("[" + num + "/" + count + "] Copying \"" + table + "\"...");
            // ignoredocs only affects the DOCUMENTS table, matched case-insensitively; the 0 and
            // null arguments are the same for every table.
            builder.copyTable(null, srccon, destcon, table, catalog, srcschema, destschema, 0, null, ignoredocs && "DOCUMENTS".equalsIgnoreCase(table), ignoreerrors);
            num++;
          }
        }
        catch(Exception exc) {
          try {
            traceln("Restoring removed foreign keys...");
            // A failure while restoring is only logged, so the exception that stopped the delete
            // or copy is the one rethrown.
            builder.restoreSelfReferringForeignKeys(null, destcon, catalog, destschema);
          }
          catch(Exception exc2) {
            traceln("*** Error while restoring foreign!", exc2);
          }
          throw exc;
        }
        traceln("Restoring removed foreign keys...");
        builder.restoreSelfReferringForeignKeys(null, destcon, catalog, destschema);
        traceln("Tables successfully copied.");
      }
      else {
        // Prints one line per missing table, for example "A" is missing. Needed by "B", "C".
        // Nothing is deleted or copied in this case.
        for(Map.Entry<String, Set<String>> entry : missing.entrySet()) {
          StringBuilder msg = new StringBuilder("\"");
          msg.append(entry.getKey());
          msg.append("\" is missing. Needed by ");
          for(Iterator<String> depit = entry.getValue().iterator(); depit.hasNext();) {
            msg.append("\"");
            msg.append(depit.next());
            msg.append("\"");
            if(depit.hasNext()) {
              msg.append(", ");
            }
            else {
              msg.append(".");
            }
          }
          traceln(msg.toString());
        }
        traceln("Some dependencies are missing! Could not copy the tables.");
      }
    }
    catch(Throwable e) {
      // Catches Throwable, so errors as well as exceptions end up here and still let both
      // connections be closed.
      traceln("An exception occured.", e);
      exitcode = 1;
    }
    // Each connection is closed in its own try, so failing to close the source does not keep the
    // destination open.
    if(srccon != null) {
      try {
        traceln("Closing source connection...");
        srccon.close();
      }
      catch(Throwable e) {
        e.printStackTrace();
      }
    }
    if(destcon != null) {
      try {
        traceln("Closing destination connection...");
        destcon.close();
      }
      catch(Throwable e) {
        e.printStackTrace();
      }
    }
    // The process status is 0 after a successful copy and also after the missing-dependency
    // report, because that branch throws nothing.
    System.exit(exitcode);
  }
  /**
   * Get a connection from the given connection string.
   * @param connectionString The connection string.
   * A comma separated list of tokens in the form <type>=<value>.
   * Supported tags:
   * - driver: The class name of the driver.
   * - url: The jdbc connection url.
   * - additional token/value pairs: The connection properties.
   * @return The connection.
   * @throws ClassNotFoundException Thrown if the connection driver class coul not be found.
   * @throws SQLException Thrown if the connection could not be established.
   */
  public static java.sql.Connection getConnection(String connectionString) throws ClassNotFoundException, SQLException {
    String driver = null;
    String url = null;
    Properties conprops = new Properties();
    // Tokens are split on commas, so no value may contain a comma. Each token is cut at its first
    // '=', so a value may contain '='. Tokens without '=' or starting with '=' are ignored. Keys
    // other than driver and url, such as user and password, become connection properties.
    String[] tokens = connectionString.split(",");
    for(String token : tokens) {
      int eq = token.indexOf("=");
      if(eq > 0) {
        String key = token.substring(0, eq);
        String value = token.substring(eq + 1);
        if(key.equals("driver")) {
          driver = value;
        }
        else if(key.equals("url")) {
          url = value;
        }
        else {
          conprops.put(key, value);
        }
      }
    }
    // Loads the driver class by name before DriverManager looks for a driver that accepts the url.
    Class.forName(driver);
    java.sql.Connection con = java.sql.DriverManager.getConnection(url, conprops);
    // Use transactions.
    con.setAutoCommit(false);
    return con;
  }
  /**
   * Log something to the output.
   * @param msg The message to be logged.
   */
  public static void trace(String msg) {
    // Prints without a line break, so the progress marks stay on one line.
    System.out.print(msg);
  }
  /**
   * Log something as a line to the output.
   * @param msg The message to be logged.
   */
  public static void traceln(String msg) {
    System.out.println(msg);
  }
  /**
   * Log something as a line to the error output.
   * @param msg The message to be logged.
   * @param exc The exception.
   */
  public static void traceln(String msg, Throwable exc) {
    // Writes the message and the stack trace to standard error, apart from the progress output on
    // standard output.
    System.err.println(msg);
    exc.printStackTrace();
  }
}
