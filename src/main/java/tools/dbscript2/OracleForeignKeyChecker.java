package tools.dbscript2;

import de.selnotec.util.SimplePair;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import tools.dbscript2.props.DatabaseTable;
import tools.dbscript2.props.ForeignKey;

/**
 * Compare the foreign keys of a oracle database with the foreign keys of a second database.
 */
public class OracleForeignKeyChecker {
  /**
   * The app info string.
   */
  private final static String APP_INFO = "OracleToFirebird\nCopyright (c) Example Corp\n";
  /**
   * Show the usage and exit the app.
   */
  private static void exit() {
    System.err.println("Usage: tools.dbscript2.OracleToFirebird v3oracle-connection-string v4connection-string");
    System.err.println();
    System.err.println("Copies the contents of a oracle database to a firebird database.");
    System.err.println();
    System.err.println("*-connection_string:");
    System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
    System.exit(1);
  }
  /**
   * Compare the foreign keys of the v3 database with the foreign keys of the v4 database.
   * @param args The v3 and the v4 connection strings.
   */
  public static void main(String[] args) {
    System.out.println(APP_INFO);
    if(args.length < 2) {
      exit();
    }
    int exitcode = 0;
    java.sql.Connection v3con = null;
    java.sql.Connection v4con = null;
    try {
      CreateBuilder builder = new OracleToFirebirdBuilder();
      traceln("Getting source connection...");
      v3con = getConnection(args[0]);
      java.sql.DatabaseMetaData v3Meta = v3con.getMetaData();
      if(!v3Meta.getDatabaseProductName().contains("Oracle"))
        throw new RuntimeException("The source connection has to be a Oracle connection!");
      v3con.setReadOnly(true);

      traceln("Getting destination connection...");
      v4con = getConnection(args[1]);
      java.sql.DatabaseMetaData v4Meta = v4con.getMetaData();
      Set<String> missingKeys = new HashSet<>();
      // Keyed by constraint name, then by column sequence; the LinkedHashMap keeps report order
      // equal to the order the v3 keys were found.
      Map<String, Map<Short, SimplePair<ForeignKey, ForeignKey>>> diffKeys = new LinkedHashMap<>();

      boolean v4isOracle = v4Meta.getDatabaseProductName().contains("Oracle");

      traceln("Fetching old foreign key configuration...");
      // For Oracle the user name serves as both catalog and schema filter, so only the connecting
      // user's own tables are compared.
      Map<String, Map<Short, ForeignKey>> v3ForeignKeys = getForeignKeys(v3Meta, v3Meta.getUserName(), v3Meta.getUserName());
      traceln("Fetching new foreign key configuration...");
      // Outside Oracle the catalog and schema are passed as empty strings, which in JDBC metadata
      // calls select entries without a catalog or schema rather than all of them.
      Map<String, Map<Short, ForeignKey>> v4ForeignKeys = getForeignKeys(v4Meta, v4isOracle ? v4Meta.getUserName() : "", v4isOracle ? v4Meta.getUserName() : "");

      traceln("Analysing foreign key differences...");
      trace("0-");
      for(Map.Entry<String, Map<Short, ForeignKey>> entry : v3ForeignKeys.entrySet()) {
        if(!v4ForeignKeys.containsKey(entry.getKey())) {
          missingKeys.add(entry.getKey());
        } else {
          Map<Short, ForeignKey> v3Keys = entry.getValue();
          Map<Short, ForeignKey> v4Keys = v4ForeignKeys.get(entry.getKey());

          for(Map.Entry<Short, ForeignKey> keyEntry : v3Keys.entrySet()) {
            ForeignKey key = keyEntry.getValue();

            ForeignKey keyMissmath = null;
            ForeignKey keyMatch = null;

            // Every v4 column of the same constraint name is scanned; only the last match and the
            // last rule mismatch are kept, so a mismatch wins over a match.
            for(ForeignKey v4Key : v4Keys.values()) {
              if(v4Key.getFkColumn() != null && v4Key.getFkColumn().equals(key.getFkColumn())) {
                // The rules are compared with ==, which holds as numeric equality when they are
                // primitive values.
                if(v4Key.getDeleteRule() == key.getDeleteRule() && key.getUpdateRule() == v4Key.getUpdateRule()) {
                  keyMatch = v4Key;
                } else {
                  keyMissmath = v4Key;
                }
              }
            }

            // A mismatch is reported as a diff even when another v4 column matched the same column
            // exactly.
            if(keyMissmath != null) {
              diffKeys.computeIfAbsent(entry.getKey(), k -> new TreeMap<>()).put(keyEntry.getKey(), new SimplePair<>(key, keyMissmath));
            } else if(keyMatch == null) {
              // Missing columns are stored as "name:column" next to whole missing constraint
              // names, so both kinds share one sorted list.
              missingKeys.add(key.getName() + ":" + key.getFkColumn());
            }
          }
        }

      }

      traceln("100%");

      traceln("Missing  / Diff key columns");
      for(String missingKey : new ArrayList<>(missingKeys.stream().sorted().collect(Collectors.toList()))) {
        traceln(missingKey);
      }

      traceln("Diff keys " + diffKeys.size());

      for(Map.Entry<String, Map<Short, SimplePair<ForeignKey, ForeignKey>>> diffKeyEntry : diffKeys.entrySet()) {

        traceln("Key " + diffKeyEntry.getKey() + " has mismatching rules");

        for(Map.Entry<Short, SimplePair<ForeignKey, ForeignKey>> keyColEntry : diffKeyEntry.getValue().entrySet()) {
          traceln("     " + keyColEntry.getValue().getValue1().getFkColumn() + " has Update/Delete Rule " + keyColEntry.getValue().getValue1().getUpdateRule() + "/" + keyColEntry.getValue().getValue1().getDeleteRule() + " in v3 but has Update/Delete Rule " +
              keyColEntry.getValue().getValue2().getUpdateRule() + "/" + keyColEntry.getValue().getValue2().getDeleteRule() + " in v4");
        }

      }

      StringBuffer b = new StringBuffer();
      int counter = 1;
      for(Map.Entry<String, Map<Short, SimplePair<ForeignKey, ForeignKey>>> diffKeyEntry : diffKeys.entrySet()) {
        // One numbered changeset per line, printed after the loop.
        b.append("<changeset author =\"jdoe\" id=\""+(counter++)+"\">");

        // The first column pair of the constraint supplies the table name; every entry in diffKeys
        // holds at least one pair, so get() cannot fail here.
        b.append("    <dropForeignKeyConstraint baseTableName=\"" + diffKeyEntry.getValue().values().stream().findFirst().get().getValue1().getFkTable() + "\" constraintName=\"" + diffKeyEntry.getKey() + "\"/>");

        b.append("</changeset>\n");
      }
      trace(b.toString());

    } catch(Throwable e) {
      traceln("An exception occured.", e);
      exitcode = 1;
    }

    if(v3con != null) {
      try {
        traceln("Closing source connection...");
        v3con.close();
      } catch(Throwable e) {
        e.printStackTrace();
      }
    }

    if(v4con != null) {
      try {
        traceln("Closing destination connection...");
        v4con.close();
      } catch(Throwable e) {
        e.printStackTrace();
      }
    }

    System.exit(exitcode);
  }

  private static Map<String, Map<Short, ForeignKey>> getForeignKeys(java.sql.DatabaseMetaData meta, String catalog, String schema) throws SQLException {
    Set<String> tablenames = new LinkedHashSet<String>();
    Set<String> ignored = new HashSet<String>();
    try(java.sql.ResultSet tablesres = meta.getTables(catalog, schema, null, new String[]{"TABLE"})) {
      while(tablesres.next()) {
        String tab = tablesres.getString(3);
        // Ignore liquibase tables.
        if((!"DATABASECHANGELOGLOCK".equals(tab)) && (!"DATABASECHANGELOG".equals(tab)))
          tablenames.add(tab);
      }
    }
    Map<String, Map<Short, ForeignKey>> foreignkeys = new LinkedHashMap<String, Map<Short, ForeignKey>>();
    int num = 0;
    int count = tablenames.size();
    int lastprogval = 5;
    trace("0-");
    for(String table : tablenames) {
      DatabaseTable dbt = DBScript.getDataTable(meta, table, catalog, schema);
      if(dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0) {
        for(ForeignKey fk : dbt.getForeignKey()) {
          // Multi-column keys share one constraint name; the TreeMap orders their columns by key
          // sequence, and a repeated sequence replaces the earlier column.
          Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<Short, ForeignKey>());
          colmap.put(fk.getSequence(), fk);
        }
      }

      // Print the progress in steps of 5 percent.
      if(++num < count) {
        // Example: num 7 of count 20 gives 35, so the marks 5 to 35 are printed in one pass; the
        // last table is skipped and the final loop completes the line.
        int current = (int)((((float)num) / ((float)count)) * 100.0f);
        while(current >= lastprogval) {
          trace(lastprogval + "-");
          lastprogval += 5;
        }
      }
    }

    // Fills in the remaining marks up to 95, also when no table was found and the loop above never
    // ran.
    while(lastprogval < 100) {
      trace(lastprogval + "-");
      lastprogval += 5;
    }
    traceln("100%");
    return foreignkeys;
  }

  /**
   * Get a connection from the given connection string.
   * @param connectionString The connection string.
   *                         A comma separated list of tokens in the form <type>=<value>.
   *                         Supported tags:
   *                         - driver: The class name of the driver.
   *                         - url: The jdbc connection url.
   *                         - additional token/value pairs: The connection properties.
   * @return The connection.
   * @throws ClassNotFoundException Thrown if the connection driver class coul not be found.
   * @throws SQLException Thrown if the connection could not be established.
   */
  public static java.sql.Connection getConnection(String connectionString) throws ClassNotFoundException, SQLException {
    String driver = null;
    String url = null;
    Properties conprops = new Properties();
    // Values cannot contain commas, and a token with no "=" or starting with "=" is silently
    // skipped.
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
    // A missing driver token passes null here, which makes Class.forName fail before any
    // connection is tried.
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
    System.err.println(msg);
    exc.printStackTrace();
  }
}
