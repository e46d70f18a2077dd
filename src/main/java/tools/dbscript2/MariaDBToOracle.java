/*
 * Copies every table of a source database into an existing destination database over JDBC. main
 * parses the two connection strings into ConnectionSettings, opens both connections with
 * autocommit off and stops if any source table lacks a destination table of the same name. It then
 * reads destination metadata through DBScript to group foreign keys and find referenced tables. If
 * every referenced table exists, it orders the tables so referenced ones come first and hands the
 * grouped keys to the builder. It can then delete destination tables child-first, copies each
 * table and asks the builder to restore the keys, also when a step fails.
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

public class MariaDBToOracle
{
  private final static String APP_INFO="MariaDBToOracle\nCopyright (c) Sample Vendor\n";

  /**
   * Prints the usage text to stderr and ends the process with status 1, so code after a call to it
   * in main never runs.
   */
  private static void exit()
  {
    System.err.println("Usage: tools.dbscript2.MariaDBToOracle source-connection-string destination-connection-string [delete]");
    System.err.println();
    System.err.println("Copies the contents of a mariadb database to an oracle database.");
    System.err.println();
    System.err.println("*-connection_string:");
    System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
    System.err.println();
    System.err.println("delete - delete the destination database");
    System.exit(1);
  }

  public static void main(String[] args)
  {
    System.out.println(APP_INFO);
    if(args.length<2)
      exit();
    boolean delete=false;
    // Every argument after the two connection strings must be exactly "delete"; repeating it is
    // harmless, and anything else prints an error and exits.
    for(int i=2;i<args.length;i++)
    {
      if("delete".equals(args[i]))
        delete=true;
      else{
        System.err.println("Unknown switch \""+args[i]+"\"!");
        System.err.println();
        exit();
      }
    }

    int exitcode=0;
    // Both connections start as null so the finally block closes only those that were actually
    // opened.
    Connection srccon=null;
    Connection destcon=null;

    try
    {
      CreateBuilder builder=new MariaDBToOracleBuilder();

      traceln("Getting source connection...");
      srccon=getConnection(parseConnectionSettings(args[0]));
      traceln("Getting destination connection...");
      ConnectionSettings destsetting=parseConnectionSettings(args[1]);
      destcon=getConnection(destsetting);

      traceln("Analysing table dependencies...");
      String catalog="";
      String schema="";
      // The destination schema is the "user" value from the destination connection string, or an
      // empty string when none was given.
      String destschema=destsetting.properties.getProperty("user");
      if(destschema==null) destschema="";

      // List all table names of the destination database
      DatabaseMetaData dbmeta=destcon.getMetaData();
      // Insertion order is kept, so the metadata order decides the order of the tables array, of
      // dbtables and therefore of the copy among independent tables.
      Set<String> tablenames=new LinkedHashSet<String>();
      Set<String> ignored=new HashSet<String>();
      try(ResultSet destTablesRes=dbmeta.getTables(catalog,destschema,null,new String[]{"TABLE"});)
      {
        while(destTablesRes.next())
        {
          final String tab=destTablesRes.getString(3);
          tablenames.add(tab);
        }
      }

      Set<String> missingdestinationtables=new HashSet<String>();
      // Names are compared exactly, so only source tables absent from the destination stop the
      // run; extra destination tables are still processed and copied.
      try(ResultSet srcTablesRes=srccon.getMetaData().getTables(catalog,schema,null,new String[]{"TABLE"});)
      {
        while(srcTablesRes.next())
        {
          final String tab=srcTablesRes.getString(3);
          if(!tablenames.contains(tab))
            missingdestinationtables.add(tab);
        }
      }
      if(missingdestinationtables.size()>0)
      {
        traceln("Missing destination tables:");
        for(String tablename:missingdestinationtables)
        {
          traceln(tablename);
        }
        // Caught by the outer catch, which sets exit code 1.
        throw new RuntimeException("Missing destination tables");
      }

      String tables[]=new String[tablenames.size()];
      int ti=0;
      for(String t:tablenames)
      {
        tables[ti]=t;
        ti++;
      }

      /**
       * For every missing referenced table, the names of the
       * tables that refer to it.
       */
      Map<String,Set<String> > missing=new TreeMap<String,Set<String> >();
      /**
       * For every foreign key name, its columns by key sequence.
       */
      Map<String,Map<Short,ForeignKey> > foreignkeys=new LinkedHashMap<String,Map<Short,ForeignKey> >();
      // num counts processed tables and lastprogval is the next 5% mark still to print.
      int num=0;
      int count=tablenames.size();
      int lastprogval=5;
      trace("0-");
      /*
       Get the missing and existing keys.
       */
      List<DatabaseTable> dbtables=new LinkedList<DatabaseTable>();
      for(String table:tablenames)
      {
        DatabaseTable dbt;
        dbtables.add(dbt=DBScript.getDataTable(dbmeta,table,"",destschema));
        if(dbt.getForeignKey()!=null && dbt.getForeignKey().size()>0)
        {
          for(ForeignKey fk:dbt.getForeignKey())
          {
            // Columns of one key are grouped under the key name and sorted by their key sequence
            // through the TreeMap.
            Map<Short,ForeignKey> colmap=foreignkeys.computeIfAbsent(fk.getName(),k->new TreeMap<Short,ForeignKey>());
            colmap.put(fk.getSequence(),fk);
          }
        }

        if(dbt.getImportedTables()!=null && dbt.getImportedTables().size()>0)
        {
          for(String importedTable:dbt.getImportedTables())
          {
            // A referenced table absent from the destination is recorded together with the sorted
            // names of the tables that need it.
            if(!tablenames.contains(importedTable))
            {
              Set<String> mit=missing.computeIfAbsent(importedTable,k->new TreeSet<String>());
              mit.add(dbt.getName());
            }
          }
        }
        num++;
        // The last table is skipped here and left to the loop below. With count 40, after num 3
        // the value is 7, so "5-" is printed and lastprogval becomes 10.
        if(num<count)
        {
          int current=(int)(num/(float)count*100);
          for(;current>=lastprogval;lastprogval+=5)
          {
            trace(lastprogval+"-");
          }
        }
      }

      // Prints the remaining marks, so the line always reads 0-5-…-95-100% whatever the count,
      // even with no tables at all.
      for(;lastprogval<100;lastprogval+=5)
      {
        trace(lastprogval+"-");
      }
      traceln("100%");

      if(missing.size()==0)
      {
        Map<String,DatabaseTable> deletedtables=new LinkedHashMap<String,DatabaseTable>();
        for(DatabaseTable dbt:dbtables)
          deletedtables.put(dbt.getName(),dbt);

        Set<String> copytables=new LinkedHashSet<String>();
        /*
         First copy all tables that have no dependency.
         */
        for(Iterator<DatabaseTable> dbtIt=dbtables.iterator();dbtIt.hasNext();)
        {
          DatabaseTable dbt=dbtIt.next();
          // Tables that import nothing go first in their original order and leave dbtables.
          if(dbt.getImportedTables()!=null && dbt.getImportedTables().size()>0) continue;
          copytables.add(dbt.getName());
          dbtIt.remove();
        }

        /*
         Then add the remaining tables once their dependencies are in the copy list.
         */
        while(dbtables.size()>0)
        {
          // Each pass adds every table whose dependencies are already in copytables; additions
          // count at once for later tables in the same pass. A pass that adds nothing means the
          // rest import each other, for example A imports B and B imports A.
          int before = dbtables.size();
          for(Iterator<DatabaseTable> dbtIt=dbtables.iterator();dbtIt.hasNext();)
          {
            DatabaseTable dbt=dbtIt.next();
            if(DBScript.fulfilledDependencies(copytables,ignored,dbt))
            {
              copytables.add(dbt.getName());
              dbtIt.remove();
            }
          }
          if(dbtables.size() == before)
              throw new IllegalStateException("Could not resolve the copy order of the tables; they reference each other.");
        }

        /**
         * Remove self recursive foreign keys to transfer
         * the table smoothly.
         */
        traceln("Looking for self referring foreign keys...");
        builder.removeAndSaveSelfReferringForeignKeys(null,destcon,tables,catalog,destschema,foreignkeys);

        // Delete and copy share this try so that any failure still leads to the restore call
        // before the exception is passed on.
        try
        {
          if(delete)
          {
            /*
             Delete all tables in destination database.
             */
            traceln("Prepare for deleting "+deletedtables.size()+" tables!");
            num=1;
            count=tables.length;
            // Tables are deleted only once no remaining table refers to them, so child tables go
            // before their parents. A reference cycle stops the run with an error.
            while(deletedtables.size()>0)
            {
              int before = deletedtables.size();
              for(Iterator<Map.Entry<String,DatabaseTable> > entryIt=deletedtables.entrySet().iterator();entryIt.hasNext();)
              {
                Map.Entry<String,DatabaseTable> entry=entryIt.next();
                DatabaseTable table=entry.getValue();
                // A table may be deleted only when none of its exported tables is still waiting in
                // deletedtables; a table with no exported tables qualifies at once.
                boolean referencesdeleted=true;
                if(table.getExportedTables()!=null && table.getExportedTables().size()>0)
                {
                  for(Iterator<String> eit=table.getExportedTables().iterator();eit.hasNext() && referencesdeleted;)
                    referencesdeleted=deletedtables.get(eit.next())==null;
                }
                if(referencesdeleted) //No remaining table refers to this one.
                {
                  traceln("["+num+"/"+count+"] Deleting \""+table.getName()+"\"...");
                  builder.deleteTable(null,destcon,table.getName(),catalog,destschema);
                  // Removing through the iterator lets later entries in the same pass already see
                  // this table as deleted.
                  entryIt.remove();
                  num++;
                }
              }
              if(deletedtables.size() == before)
                  throw new IllegalStateException("Could not resolve the delete order of the tables; they reference each other.");
            }
          }

          // Copying follows copytables, so referenced tables are filled before the tables that
          // refer to them.
          num=1;
          count=copytables.size();
          traceln("Prepare for copying "+copytables.size()+" tables!");
          for(String table:copytables)
          {
            traceln("["+num+"/"+count+"] Copying \""+table+"\"...");
            builder.copyTable(null,srccon,destcon,table,catalog,schema,"",0,null,false,false);
            num++;
          }
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
          /**
           * Copies the self referring foreign keys back to the
           * destination database.
           */
          try
          {
            traceln("Restoring removed foreign keys...");
            builder.restoreSelfReferringForeignKeys(null,destcon,catalog,destschema);
          }
          catch(Exception exc2)
          {
            // A restore failure is only logged, so the original exception is the one rethrown.
            traceln("*** Error while restoring foreign!",exc2);
          }
          // Rethrowing reaches the outer catch of Throwable, which sets exit code 1.
          throw exc;
        }
        /**
         * Copies the self referring foreign keys back to the
         * destination database.
         */
        traceln("Restoring removed foreign keys...");
        builder.restoreSelfReferringForeignKeys(null,destcon,catalog,destschema);
        traceln("Tables successfully copied.");
      }
      else
      {
        // Builds lines such as: "B" is missing. Needed by "A", "C".
        for(Map.Entry<String,Set<String> > entry:missing.entrySet())
        {
          StringBuilder msg=new StringBuilder("\"");
          msg.append(entry.getKey());
          msg.append("\" is missing. Needed by ");
          for(Iterator<String> depit=entry.getValue().iterator();depit.hasNext();)
          {
            msg.append("\"");
            msg.append(depit.next());
            msg.append("\"");
            if(depit.hasNext())
              msg.append(", ");
            else
              msg.append(".");
          }
          traceln(msg.toString());
        }
        // This path ends without an exception, so the exit code stays 0.
        traceln("Some dependencies are missing! Could not copy the tables.");
      }
    }
    catch(Throwable e)
    {
      // Any error, including missing tables and unresolvable order, is reported here and gives
      // exit code 1.
      traceln("An exception occured.",e);
      exitcode=1;
    }
    finally
    {
      // Each close has its own try so that a failure on the source connection does not skip
      // closing the destination.
      if(srccon!=null)
      try
      {
        traceln("Closing source connection...");
        srccon.close();
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }

      if(destcon!=null)
      try
      {
        traceln("Closing destination connection...");
        destcon.close();
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }
    }

    System.exit(exitcode);
  }

  public static Connection getConnection(ConnectionSettings setting) throws ClassNotFoundException,SQLException
  {
    // Loads the driver class so it can register itself with DriverManager before the connection is
    // requested.
    Class.forName(setting.driver);
    Connection con=DriverManager.getConnection(setting.connectionURL,setting.properties);
    // With autocommit off, statements on this connection are not committed one by one.
    con.setAutoCommit(false);
    return con;
  }

  public static void trace(String msg)
  {
    System.out.print(msg);
  }

  public static void traceln(String msg)
  {
    System.out.println(msg);
  }

  /**
   * The error variant writes to stderr and also prints the stack trace.
   */
  public static void traceln(String msg,Throwable exc)
  {
    System.err.println(msg);
    exc.printStackTrace();
  }

  public static ConnectionSettings parseConnectionSettings(String connectionString)
  {
    ConnectionSettings settings=new ConnectionSettings();
    settings.properties=new Properties();
    // Tokens are split on commas and then at their first "=", so values may contain "=" but not
    // ",": "url=jdbc:x?a=b" keeps "jdbc:x?a=b". Tokens without "=" or starting with "=" are
    // ignored, and a later duplicate key overwrites an earlier one.
    String tokens[]=connectionString.split(",");
    for(String token:tokens)
    {
      int eq=token.indexOf("=");
      if(eq>0)
      {
        String key=token.substring(0,eq);
        String value=token.substring(eq+1);
        // Only driver and url are taken out; every other key, such as user and password, goes into
        // the Properties passed to DriverManager, and a missing driver or url stays null.
        if(key.equals("driver"))
          settings.driver=value;
        else if(key.equals("url"))
          settings.connectionURL=value;
        else
          settings.properties.put(key,value);
      }
    }
    return settings;
  }

  /**
   * Plain holder filled by parseConnectionSettings and read by getConnection and main.
   */
  public static class ConnectionSettings
  {
    public String driver;
    public String connectionURL;
    public Properties properties;
  }
}
