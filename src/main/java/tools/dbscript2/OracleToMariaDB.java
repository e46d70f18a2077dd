/*
 * Copies every table from a source database to a destination database, using table names and key
 * metadata read from the destination connection, in an order where each table comes after the
 * tables it imports keys from. main parses the arguments, opens both connections through
 * getConnection, and collects each table's foreign keys and dependencies. If a referenced table is
 * absent from the list, it reports this and stops. Otherwise it orders the tables, has the builder
 * set aside self-referring foreign keys, optionally drops the destination tables
 * referencing-first, copies the data, and asks the builder to restore those keys.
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
 * Holds only static members; the process ends through System.exit in both exit and main.
 */
public class OracleToMariaDB {
    
    
//----------------------------------------------------------------------------------------------------------------------
// Attributes
//----------------------------------------------------------------------------------------------------------------------
    
    
    private final static String APP_INFO = "OracleToMariaDB\n" +
                                           "Copyright (c) Acme Software\n";
    

//----------------------------------------------------------------------------------------------------------------------
// Operations
//----------------------------------------------------------------------------------------------------------------------
    
    
    private static void exit() {
        // Prints usage to standard error and ends the process with status 1, so code in main never
        // continues after a call to exit.
        System.err.println("Usage: tools.dbscript2.OracleToMariaDB oracle-connection-string mariadb-connection-string [delete]");
        System.err.println();
        System.err.println("Copies the contents of a oracle database to a mariadb database.");
        System.err.println();
        System.err.println("*-connection_string:");
        System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
        System.err.println();
        System.err.println("delete - delete the destination database");
        System.exit(1);
    }
    

    /**
     * Exit status is 1 after a usage error or any Throwable, and 0 otherwise, including the case
     * where missing tables prevent the copy.
     */
    public static void main(String[] args) {
        
        System.out.println(APP_INFO);
        
        if(args.length < 2) {
            exit();
        }
        
        // Every argument after the two connection strings must be the word delete; any other word
        // ends the run through exit.
        boolean delete = false;
        if(args.length > 2) {
            for(int i = 2;i < args.length;i++) {
                if("delete".equals(args[i])) {
                    delete = true;
                } else {
                    System.err.println("Unknown switch \"" + args[i] + "\"!\n");
                    exit();
                }
            }
        }
        
        int exitcode = 0;
        Connection srccon = null;
        Connection destcon = null;
        try {
            // One builder instance is used for removing, deleting, copying and restoring, so
            // whatever removeAndSaveSelfReferringForeignKeys keeps is on the same object that
            // restoreSelfReferringForeignKeys is later called on.
            CreateBuilder builder = new OracleToMariaDBBuilder();
            
            traceln("Getting source connection...");
            srccon = getConnection(args[0]);
            
            traceln("Getting destination connection...");
            destcon = getConnection(args[1]);
            
            traceln("Analysing table dependencies...");
            // In JDBC metadata calls an empty catalog or schema selects objects without one, while
            // null would not narrow the search at all.
            String catalog = "";
            String schema = "";
            // Table names and metadata come from the destination connection, not the source.
            DatabaseMetaData dbmeta = destcon.getMetaData();
            Set<String> tablenames = new LinkedHashSet<>();
            Set<String> ignored = new HashSet<>();
            // collect names of all tables
            try(ResultSet tablesres = dbmeta.getTables(catalog, schema, null, new String[] {"TABLE"})) {
                while(tablesres.next()) {
                    String tab = tablesres.getString(3);
                    tablenames.add(tab);
                }
            }
            // The array keeps the insertion order of the LinkedHashSet and is what the
            // self-referring key step and the delete counter use.
            String[] tables = new String[tablenames.size()];
            int ti = 0;
            for(String t : tablenames) {
                tables[ti] = t;
                ti++;
            }
            // Sorted maps and sets make the missing-table report alphabetical, both by missing
            // table and by the tables that need it.
            Map<String, Set<String>> missing = new TreeMap<>();
            Map<String, Map<Short, ForeignKey>> foreignkeys = new LinkedHashMap<>();
            int num = 0;
            int count = tablenames.size();
            int lastprogval = 5;
            trace("0-");
            List<DatabaseTable> dbtables = new LinkedList<>();
            for(String table : tablenames) {
                DatabaseTable dbt = DBScript.getDataTable(dbmeta, table, "", schema);
                dbtables.add(dbt);
                if(dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0) {
                    for(ForeignKey fk : dbt.getForeignKey()) {
                        // Foreign keys are grouped by constraint name, and the inner TreeMap
                        // orders a composite key's columns by key sequence, whatever order the
                        // metadata returned them in.
                        Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<>());
                        colmap.put(fk.getSequence(), fk);
                    }
                }
                // check if all tables that will be imported exist
                if(dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0) {
                    for(String it : dbt.getImportedTables()) {
                        // A dependency counts as missing when the referenced name is not among the
                        // collected tables; the referencing table is recorded so the report can
                        // name it.
                        if(!tablenames.contains(it)) {
                            Set<String> mit = missing.computeIfAbsent(it, k -> new TreeSet<>());
                            mit.add(dbt.getName());
                        }
                    }
                }
                num++;
                // Progress is printed in 5 percent steps. For 8 tables, after the first table
                // current is 12 (12.5 truncated), so "5-" and "10-" print and lastprogval becomes
                // 15. The last table is skipped here because the loop after this one prints all
                // remaining steps.
                if(num < count) {
                    int current = (int)(((float)num / (float)count) * 100);
                    while(current >= lastprogval) {
                        trace(lastprogval + "-");
                        lastprogval = lastprogval + 5;
                    }
                }
            }
            // Prints any 5 percent steps not yet reached, so the line always runs from 0 through
            // 95 before the final 100%, even when there are no tables.
            while(lastprogval < 100) {
                trace(lastprogval + "-");
                lastprogval = lastprogval + 5;
            }
            traceln("100%");
            // only copy if no needed table is missing
            if(missing.size() == 0) {
                // find all tables that are not dependent of other table
                Map<String, DatabaseTable> deletedtables = new LinkedHashMap<>();
                for(DatabaseTable dbt : dbtables) {
                    deletedtables.put(dbt.getName(), dbt);
                }
                Set<String> copytables = new LinkedHashSet<>();
                // First pass: tables that import from no other table can go first, in their
                // metadata order.
                Iterator<DatabaseTable> it = dbtables.iterator();
                while(it.hasNext()) {
                    DatabaseTable dbt = it.next();
                    // the table does not depend on any other table?
                    if(dbt.getImportedTables() == null || dbt.getImportedTables().size() == 0) {
                        copytables.add(dbt.getName());
                        // remove table
                        it.remove();
                    }
                }
                // loop while there are still tables to order
                while(dbtables.size() > 0) {
                    int before = dbtables.size();
                    it = dbtables.iterator();
                    // all tables that have not been ordered yet
                    while(it.hasNext()) {
                        DatabaseTable dbt = it.next();
                        // all tables that are imported need to be ordered before
                        if(DBScript.fulfilledDependencies(copytables, ignored, dbt)) {
                            copytables.add(dbt.getName());
                            // remove table
                            it.remove();
                        }
                    }
                    if(dbtables.size() == before)
                        throw new IllegalStateException("Could not resolve the copy order of the tables; they reference each other.");
                }
                traceln("Looking for self referring foreign keys...");
                // Called after ordering succeeded and before any drop or copy, with the grouped
                // foreign keys of all tables. Once it returns, both the success path and any
                // Exception during dropping or copying reach restoreSelfReferringForeignKeys.
                builder.removeAndSaveSelfReferringForeignKeys(null, destcon, tables, catalog, schema, foreignkeys);
                try {
                    if(delete) {
                        // drop tables in reversed order
                        num = 1;
                        // count is the number of all tables, which equals the number dropped,
                        // since deletedtables holds every table.
                        count = tables.length;
                        // A table is dropped only once no table that references it is still in the
                        // map, so referencing tables always go first. A reference cycle stops the run
                        // with an error.
                        while(deletedtables.size() > 0) {
                            int before = deletedtables.size();
                            Iterator<Map.Entry<String, DatabaseTable>> tait = deletedtables.entrySet().iterator();
                            while(tait.hasNext()) {
                                Map.Entry<String, DatabaseTable> entry = tait.next();
                                DatabaseTable table = entry.getValue();
                                // check if the table is referenced by other tables
                                boolean referencesdeleted = true;
                                // check if referencing tables have been deleted already
                                if(table.getExportedTables() != null && table.getExportedTables().size() > 0) {
                                    Iterator<String> eit = table.getExportedTables().iterator();
                                    while(eit.hasNext() && referencesdeleted) { 
                                        String tname = eit.next();
                                        // the referencing table has been deleted already?
                                        referencesdeleted = (deletedtables.get(tname) == null);
                                    }
                                }
                                if(referencesdeleted) {
                                    // nothing references this table, it can be dropped
                                    traceln("[" + num + "/" + count + "] Deleting \"" + table.getName() + "\"...");
                                    builder.deleteTable(null, destcon, table.getName(), catalog, schema);
                                    // remember to do not try to delete it twice
                                    tait.remove();
                                    // inc counter
                                    num++;
                                }
                            }
                            if(deletedtables.size() == before)
                                throw new IllegalStateException("Could not resolve the delete order of the tables; they reference each other.");
                        }
                    }
                    // copy tables in dependency order
                    num = 1;
                    count = copytables.size();
                    for(String table : copytables) {
                        traceln("[" + num + "/" + count + "] Copying \"" + table + "\"...");
                        builder.copyTable(null, srccon, destcon, table, catalog, schema, "", 0, null, false, false);
                        num++;
                    }
                } catch(Exception exc) {
                    // On failure the self-referring keys are restored before rethrowing. An error
                    // from the restore is only printed, so the original exception still reaches
                    // the outer handler, which sets exit code 1.
                    try {
                        traceln("Restoring removed foreign keys...");
                        builder.restoreSelfReferringForeignKeys(null, destcon, catalog, schema);
                    } catch(Exception exc2) {
                        traceln("*** Error while restoring foreign!", exc2);
                    }
                    throw exc;
                }
                traceln("Restoring removed foreign keys...");
                builder.restoreSelfReferringForeignKeys(null, destcon, catalog, schema);
                traceln("Tables successfully copied.");
            } else {
                // display all missing tables
                for(Map.Entry<String, Set<String>> entry : missing.entrySet()) {
                    // Builds, for example, "X" is missing. Needed by "A", "B". with commas between
                    // the needing tables and a period after the last.
                    StringBuilder msg = new StringBuilder("\"");
                    msg.append(entry.getKey());
                    msg.append("\" is missing. Needed by ");
                    Iterator<String> depit = entry.getValue().iterator();
                    while(depit.hasNext()) {
                        msg.append("\"");
                        msg.append(depit.next());
                        msg.append("\"");
                        if(depit.hasNext()) {
                            msg.append(", ");
                        } else {
                            msg.append(".");
                        }
                    }
                    traceln(msg.toString());
                }
                traceln("Some dependencies are missing! Could not copy the tables.");
            }
        } catch(Throwable e) {
            traceln("An exception occured.", e);
            exitcode = 1;
        }
        // Each close has its own handler, so a failure closing the source still lets the
        // destination close.
        if(srccon != null) {
            try {
                traceln("Closing source connection...");
                srccon.close();
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        if(destcon != null) {
            try {
                traceln("Closing destination connection...");
                destcon.close();
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        System.exit(exitcode);
    }


//----------------------------------------------------------------------------------------------------------------------
// Implementation
//----------------------------------------------------------------------------------------------------------------------

    
    public static Connection getConnection(String connectionString) throws ClassNotFoundException, SQLException {
        // Parses a comma-separated list of key=value pairs. driver names the class loaded via
        // Class.forName, url is the JDBC URL, and every other pair, such as user and password,
        // goes into the Properties passed to DriverManager. Tokens without an equals sign, or
        // starting with one, are skipped; a value may contain further equals signs but no commas.
        // Example: "driver=D,url=U,user=u,password=p" gives driver D, url U and two properties.
        String driver = null;
        String url = null;
        Properties conprops = new Properties();
        String[] tokens = connectionString.split(",");
        for(String token : tokens) {
            int eq = token.indexOf("=");
            if(eq > 0) {
                String key = token.substring(0, eq);
                String value = token.substring(eq + 1);
                // driver class?
                if(key.equals("driver")) {
                    driver = value;
                // url?
                } else if(key.equals("url")) {
                    url = value;
                } else {
                    // all other properties
                    conprops.put(key, value);
                }
            }
        }
        // create connection
        Class.forName(driver);
        Connection con = DriverManager.getConnection(url, conprops);
        // Auto-commit is turned off, so statements on the returned connection form transactions
        // that need an explicit commit.
        con.setAutoCommit(false);
        return con;
    }
    
    
    public static void trace(String msg) {
        // Prints without a line break, which is how the progress line is built up piece by piece;
        // traceln ends the line.
        System.out.print(msg);
    }
    
    
    public static void traceln(String msg) {
        System.out.println(msg);
    }


    public static void traceln(String msg, Throwable exc) {
        // Messages with an exception go to standard error together with the stack trace, while
        // plain traceln messages go to standard output.
        System.err.println(msg);
        exc.printStackTrace();
    }

} // OracleToMariaDB
