/*
 * Runs one SQL script file against database connections inherited from DBScriptCore, driven by a
 * text menu read from standard input. main parses the config file, the script path and an optional
 * log level and hands them to the constructor, which never returns normally because
 * startConsoleApp ends the JVM. Menu choices list the connections or run the script on all of
 * them, on one, or on one and every later entry. Each run asks for y/n confirmation, and
 * productive connections are confirmed a second time. The inherited connection, connectionData and
 * batchConnections fields hold the open connection and the current batch; connect and disconnect
 * keep them consistent, and output returns through writeLog and displayResultSet.
 */
package tools.dbscript2;

import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DBScriptExecuter extends DBScriptCore
  {
  /**
   * Command-line names of the three log levels, matched case-insensitively against the optional
   * third argument.
   */
  private static final String     LOG_VERBOSE          = "verbose";

  private static final String     LOG_ADDITIONAL       = "additional";

  private static final String     LOG_SILENT           = "silent";

  /**
   * The numeric levels are ordered. Any level above 0 displays result sets and fuller connection
   * details, and only level 2 runs scripts with silent set to false.
   */
  private static final int        LOG_LVL_VERBOSE      = 2;

  private static final int        LOG_LVL_ADDITINONAL  = 1;

  private static final int        LOG_LVL_SILENT       = 0;

  /**
   * Resolves to the package name plus the suffix, here tools.dbscript2.resource.executer, and
   * every message key used below is looked up there.
   */
  private static final String RESOURCEBUNDLE           = DBScriptExecuter.class.getPackage()
                       .getName()
      + ".resource.executer";
  private ResourceBundleFormatter resourceBundle;

  /**
   * Set from the constructor argument in startConsoleApp, then read by each script run and by
   * printDatabaseInformations.
   */
  private int                     loglevel             = LOG_LVL_SILENT;

  private BufferedReader          systemReader;

  /**
   * Fewer than two arguments prints usage and returns without starting the menu. The third
   * argument only counts when exactly three are given, so with four or more the level stays
   * silent. An unknown level name is reported and also falls back to silent.
   */
  public static void main(String[] args)
    {
    System.out.println("DBScript Version 2.9.1"
        + "\nCopyright (c) Example Tools"
        );
    int logLevel=LOG_LVL_SILENT;
    String propertiesFile = null;
    String scriptPath = null;
    if (args.length < 2)
      {
      System.out.println("Insufficient Arguments!");
      System.out.println("Please call with following structure:");
      System.out.println("DBScriptExecuter $configfile $absolutePathToScript ($Loglevel)");
      System.out.println("Following loglevel are allowed silent(default)|additional(shows result sets)|verbose(all statements will be printed out)");
      }
    else
      {
      propertiesFile = args[0];
      scriptPath = args[1];
      if(args.length==3)
        {
        String lvl = args[2];
        if(lvl.equalsIgnoreCase(LOG_VERBOSE))
          {
          logLevel = LOG_LVL_VERBOSE;
          }
        else if(lvl.equalsIgnoreCase(LOG_ADDITIONAL))
          {
          logLevel = LOG_LVL_ADDITINONAL;
          }
        else if(lvl.equalsIgnoreCase(LOG_SILENT))
          {
          logLevel = LOG_LVL_SILENT;
          }
        else
          {
          System.out.println("Unkown loglevel "+lvl+" only "+LOG_VERBOSE+", "+LOG_ADDITIONAL+" and "+LOG_SILENT+" are permited. Useing "+LOG_SILENT+" now" );
          logLevel = LOG_LVL_SILENT;
          }
        }
      else
        {
        logLevel = LOG_LVL_SILENT;
        }
      new DBScriptExecuter(propertiesFile, logLevel, scriptPath);
      }
    }

  /**
   * The bundle must exist before startConsoleApp, whose first output already reads from it. That
   * call then stays in the menu loop until the JVM exits.
   */
  public DBScriptExecuter(String propfile, int logLevel, String scriptPath)
    {
    super(propfile);
    this.resourceBundle = new ResourceBundleFormatter(RESOURCEBUNDLE);
    startConsoleApp(scriptPath, logLevel);
    }

  @Override
  public void writeLog(String msg)
    {
    System.out.print(msg);
    System.out.println();
    }

  /**
   * Prints the message as one line, then the text getStackTrace produces for the exception, with
   * no line break added after it.
   */
  @Override
  public void writeLog(String msg, Exception exc)
    {
    System.out.print(msg);
    System.out.println();
    System.out.print(getStackTrace(exc));
    }

  /**
   * Renders the result set as a fixed-width text table, adds a row-count line and three timing
   * lines, and prints everything through one writeLog call. executionstart is the millisecond
   * clock value taken before the statement ran, so the gap to now is the execution time and the
   * remainder is read-out time. A null result prints nothing.
   */
  @Override
  public void displayResultSet(ResultSet result, long executionstart) throws SQLException
    {
    if (result == null)
      {
      return;
      }

    long readoutstart = System.currentTimeMillis();
    long executionduration = readoutstart - executionstart;

    // The inherited noLimit flag decides whether only the first 100 rows are printed; counting
    // continues to the end of the result set either way.
    boolean limitselection = !noLimit;

    StringBuilder log = new StringBuilder();
    ResultSetMetaData meta = result.getMetaData();
    int cols = meta.getColumnCount();
    int limit = limitselection ? 100 : Integer.MAX_VALUE;

    int colsize;
    String line1, line2;

    // Results with one or two columns get 64-character columns, wider ones get 32. line1 draws the
    // rule and line2 supplies padding through substring, so both must be exactly colsize long.
    if (cols <= 2)
      {
      colsize = 64;
      line1 = "----------------------------------------------------------------";
      line2 = "                                                                ";
      }
    else
      {
      colsize = 32;
      line1 = "--------------------------------";
      line2 = "                                ";
      }

    // With two 64-wide columns the border reads "+-", 64 dashes, "-+-", 64 dashes, "-+", which
    // matches the width of every row built below.
    StringBuilder startbuf = new StringBuilder("+-");
    for (int i = 0; i < cols; i++)
      {
      startbuf.append(line1);
      if (i < cols - 1)
        {
        startbuf.append("-+-");
        }
      else
        {
        startbuf.append("-+");
        }
      }
    log.append(startbuf.toString());
    log.append("\n");

    boolean[] isblob = new boolean[cols];
    StringBuilder buf = new StringBuilder("| ");
    for (int i = 0; i < cols; i++)
      {
      int type = meta.getColumnType(i + 1);
      // Binary columns are marked once from the metadata, so rows show a placeholder instead of
      // reading their bytes as text.
      isblob[i] = (type == Types.LONGVARBINARY || type == Types.BLOB);
      String label = meta.getColumnLabel(i + 1);
      // Over-long text keeps colsize-5 characters plus [...]. With colsize 32, a 40-character
      // label becomes 27 characters and the marker, still 32 wide. Shorter text is padded with the
      // tail of line2.
      if (label.length() > colsize)
        {
        buf.append(label.substring(0, colsize - 5));
        buf.append("[...]");
        }
      else
        {
        buf.append(label);
        buf.append(line2.substring(label.length()));
        }
      if (i < cols - 1)
        {
        buf.append(" | ");
        }
      else
        {
        buf.append(" |");
        }
      }
    log.append(buf.toString());
    log.append("\n");

    log.append(startbuf.toString());
    log.append("\n");

    int count = 0;
    while (result.next())
      {
      count++;
      // Rows past the limit are still counted so the summary can report the real total.
      if (count <= limit)
        {
        buf = new StringBuilder("| ");
        for (int i = 0; i < cols; i++)
          {
          String cell = null;
          if (isblob[i])
            {
            Blob blob = result.getBlob(i + 1);
            // A null or zero-length blob leaves cell null, so it prints as <null>.
            if (blob != null && blob.length() > 0)
              {
              cell = "<binary data>";
              }
            }
          else
            {
            cell = result.getString(i + 1);
            }

          if (cell == null)
            {
            cell = "<null>";
            }
          else
            {
            // Line breaks and tabs would break the one-line-per-row layout, so they become | and a
            // space.
            cell = cell.replace('\n', '|');
            cell = cell.replace('\t', ' ');
            }
          if (cell.length() > colsize)
            {
            buf.append(cell.substring(0, colsize - 5));
            buf.append("[...]");
            }
          else
            {
            buf.append(cell);
            buf.append(line2.substring(cell.length()));
            }
          if (i < cols - 1)
            {
            buf.append(" | ");
            }
          else
            {
            buf.append(" |");
            }
          }
        log.append(buf.toString());
        log.append("\n");
        }
      }

    // A row of [...] markers shows that rows were left out.
    if (count > limit)
      {
      String ellipsis = "[...]";
      buf = new StringBuilder("| ");
      for (int i = 0; i < cols; i++)
        {
        buf.append(ellipsis);
        buf.append(line2.substring(ellipsis.length()));
        if (i < cols - 1)
          {
          buf.append(" | ");
          }
        else
          {
          buf.append(" |");
          }
        }
      log.append(buf.toString());
      log.append("\n");
      }

    log.append(startbuf.toString());
    log.append("\n");

    // With 250 rows and a limit of 100, the limitWarning message receives 250 and 100; otherwise
    // only the count is reported.
    if (count > limit)
      {
      log.append(resourceBundle.getString( "limitWarning", new Object[]
        { count, limit }));
      log.append("\n");
      }
    else
      {
      log.append(resourceBundle.getString( "rowCount", count));
      log.append("\n");
      }

    long readoutduration = (System.currentTimeMillis() - readoutstart);
    // Milliseconds are split into whole minutes and leftover whole seconds: 125000 ms gives min 2
    // and sec 5, and the remaining milliseconds are dropped.
    long min = executionduration / 60000;
    long sec = (executionduration - (min * 1000 * 60)) / 1000;
    log.append(resourceBundle.getString("executionDuration", new Object[]
      { executionduration, min, sec }));
    log.append("\n");

    min = readoutduration / 60000;
    sec = (readoutduration - (min * 1000 * 60)) / 1000;
    log.append(resourceBundle.getString("readoutDuration", new Object[]
      { readoutduration, min, sec }));
    log.append("\n");

    // The total adds the two phases measured above rather than taking a new clock reading.
    long total = executionduration + readoutduration;
    min = total / 60000;
    sec = (total - (min * 1000 * 60)) / 1000;
    log.append(resourceBundle.getString("totalDuration", new Object[]
      { total, min, sec }));
    log.append("\n");

    writeLog(log.toString());
    }

  /**
   * Interactive single-connection connect: it ends any batch and asks for confirmation on a
   * productive connection.
   */
  private void connect(ConnectionData data) throws IOException
    {
    connect(data, false);
    }

  /**
   * 
   * @param isBatchExecution
   *          Wenn ein connect im Rahmen einer batchausführung erfolgt, dann muss
   *          über die Batchconnections iteriert werden in der aktuellen
   *          Connectiondata bzw disconnect wird sofort ausgeführt
   * @throws IOException
   */
  private void connect(ConnectionData data, boolean isBatchExecution) throws IOException
    {
    // A single connect ends any batch by dropping the stored batch list; in batch mode the list is
    // kept.
    if (!isBatchExecution)
      {
      batchConnections = null;
      }

    String answer = "";
    BufferedReader reader = null;
    // Only a productive connection outside a batch asks here, because in a batch executeBatch has
    // already asked once for the whole set.
    if (data.isProductive() && !isBatchExecution)
      {
      System.out.println(resourceBundle.getString("activWarning"));
      reader = getSystemReader();
      answer = reader.readLine();
      }

    // answer stays empty when no question was asked. Non-productive connections and productive
    // ones in a batch therefore proceed, and only an interactive productive connect needs a typed
    // y, in any case.
    if (!data.isProductive() || answer.equalsIgnoreCase("y") || (data.isProductive() && isBatchExecution))
      {
      // The previous connection is closed first, so it is not left open when the fields are
      // overwritten.
      disconnect(isBatchExecution);
      try
        {
        connection = getConnection(data, true);
        connectionData = data;
        }
      catch (Exception exc)
        {
        // On failure, any connection already assigned is closed and both fields are cleared, so
        // callers see connection as null rather than a half-set state.
        try
          {
          if (connection != null)
            {
            connection.close();
            }
          }
        catch (SQLException sqle)
          {
          sqle.printStackTrace();
          }
        writeLog(resourceBundle.getString("connectError",data.getDescription()), exc);
        connection = null;
        connectionData = null;
        }
      }
    }

  private void disconnect()
    {
    disconnect(false);
    }

  /**
   * Closing and logging use connectionData's description, which is set together with connection.
   * Both are cleared at the end whether or not close failed.
   */
  private void disconnect(boolean isBatchExecution)
    {
    if (!isBatchExecution)
      {
      batchConnections = null;
      }

    if (connection != null)
      {
      try
        {
        connection.close();
        writeLog(resourceBundle.getString("disconnectMessage",connectionData.getDescription()));
        }
      catch (Exception exc)
        {
        writeLog(resourceBundle.getString("disconnectMessage",connectionData.getDescription()), exc);
        }
      connection = null;
      connectionData = null;
      }
    }

  /**
   * The list is stored before disconnect(true), so the batch-mode disconnect keeps it while
   * closing the current connection; disconnect(false) would null it again.
   */
  public void setBatchConnections(List<ConnectionData> connections)
    {
    batchConnections = connections;
    disconnect(true);
    }

  /**
   * Lists the target descriptions and asks once for the whole set, then asks a second time if any
   * target is productive. It then connects, runs and disconnects each target in list order. A run
   * that reports failure stops the batch, so later targets are not touched. An empty or missing
   * list, an answer other than y, or an empty script does nothing.
   */
  private void executeBatch(String script) throws IOException
    {
    if (batchConnections != null && batchConnections.size() > 0)
      {
      System.out.println(resourceBundle.getString("selectedDatabases"));
      String message = "";
      boolean productiv = false;
      for (ConnectionData con : batchConnections)
        {
        message += (con.getDescription() + "\n");
        // productiv turns true at the first productive entry and stays true.
        if (!productiv)
          {
          productiv = con.isProductive();
          }
        }
      System.out.print(message);
      System.out.println(resourceBundle.getString("scriptExecutionWarningMultiple"));
      System.out.print(resourceBundle.getString("chooseMessage"));
      BufferedReader reader = getSystemReader();
      String answer = reader.readLine();
      if (answer.equalsIgnoreCase("y"))
        {
        answer = "";
        if (productiv)
          {
          System.out.println(resourceBundle.getString("activWarning"));
          System.out.print(resourceBundle.getString("chooseMessage"));
          answer = reader.readLine();
          }

        if (!productiv || answer.equalsIgnoreCase("y"))
          {
          // As in a single run, statements are echoed only at verbose.
          boolean silent = loglevel < LOG_LVL_VERBOSE;
          boolean displayResults = loglevel > LOG_LVL_SILENT;
          String sqlstring = script;
          if (sqlstring.length() > 0)
            {
            try
              {
              for (ConnectionData con : batchConnections)
                {
                // connect in batch mode skips its own confirmation, and the boolean returned by
                // executeScript is treated as failure.
                connect(con, true);
                boolean failed = SqlscriptExecuter.executeScript(connection,sqlstring,this,silent,displayResults);
                disconnect(true);
                if (failed)
                  {
                  break;
                  }
                }
              }
            catch (Exception e)
              {
              // Any exception during the loop ends the whole batch and is logged with the
              // consoleReadError text.
              writeLog(resourceBundle.getString("consoleReadError"), e);
              }
            }
          }
        }
      }
    }

  /**
   * Starts the script on a new thread so the caller returns at once. The thread reads the shared
   * connection field when it runs. Nothing happens without an open connection or with an empty
   * script.
   */
  private void executeScript(String script)
    {
    boolean silent = loglevel < LOG_LVL_VERBOSE;
    boolean displayResults = loglevel > LOG_LVL_SILENT;
    String sqlstring = script;
    if (connection != null && sqlstring.length() > 0)
      {
      Thread t = new Thread(new Runnable()
        {
        @Override
        public void run()
          {
          SqlscriptExecuter.executeScript(connection, sqlstring,DBScriptExecuter.this,silent,displayResults);
          }
        });
      t.start();
      }
    }

  /**
   * A null or empty script path skips the menu and exits with status 0 after the exit message.
   * Otherwise the loop dispatches each menu choice until q and then exits with status 0. Any
   * exception escaping a choice prints its stack trace and exits with status 1.
   */
  private void startConsoleApp(String scriptPath, int logLevel)
    {
    boolean exit = false;
    loglevel = logLevel;
    if (scriptPath == null || scriptPath.equals(""))
      {
      System.out.println(resourceBundle.getString("noScriptError"));
      exit = true;
      }

    String operation = "";
    try
      {
      if (!exit)
        {
        operation = showMenu();
        }

      while (!exit)
        {
        if (operation.equals("1"))
          {
          showDatabases();
          }
        else if (operation.equals("2"))
          {
          executeForAll(scriptPath);
          }
        else if (operation.equals("3"))
          {
          executForSpecific(scriptPath);
          }
        else if (operation.equals("4"))
          {
          executeFromSpecific(scriptPath);
          }
        else if (operation.equalsIgnoreCase("q"))
          {
          exit = true;
          }

        if (!exit)
          {
          operation = showMenu();
          }
        }

      System.out.println(resourceBundle.getString("exitMessage"));
      System.exit(0);
      }
    catch (Exception e)
      {
      System.out.println(resourceBundle.getString("unkownError"));
      e.printStackTrace();
      System.out.println(resourceBundle.getString("exitMessage"));
      System.exit(1);
      }
    }

  /**
   * Accepts exactly 1, 2, 3, 4 or lower-case q; anything else prints an error and asks again by
   * recursion. A null line at the end of input throws here, and startConsoleApp's catch then ends
   * the program.
   */
  private String showMenu() throws IOException
    {
    System.out.print(resourceBundle.getString("menuMessage"));
    System.out.println();
    System.out.print(resourceBundle.getString("chooseMessage"));
    BufferedReader reader = getSystemReader();
    String operation = reader.readLine();
    if (operation.length() <= 1
        && operation.length() != 0
        && (operation.equals("1")
         || operation.equals("2")
         || operation.equals("3") || operation.equals("4") || operation
            .equals("q")))
      {
      return operation;
      }
    else
      {
      System.out.println(resourceBundle.getString("unkownOperationError"));
      return showMenu();
      }
    }

  /**
   * Numbers each connection by its list index, which is the id the execute options expect. The
   * blank line before the list appears only if there is at least one connection.
   */
  private void showDatabases()
    {
    int i = 0;
    if(connections.size()>0)
      {
      System.out.println();
      }
    for (ConnectionData con : connections)
      {
      printDatabaseInformations(i, con);
      i++;
      }
    System.out.println();
    }

  /**
   * Batches every configured connection, reading the script file again on each call.
   */
  private void executeForAll(String scriptPath) throws Exception
    {
    setBatchConnections(connections);
    StringBuilder buffer = new StringBuilder();
    File scriptFile = new File(scriptPath);
    readFile(buffer, scriptFile);
    executeBatch(buffer.toString());
    System.out.println();
    }

  /**
   * Runs the script on the chosen connection and every later one in list order: with five
   * connections and id 2, it runs on entries 2, 3 and 4. Non-numeric input returns without a
   * message. An id outside the list ends in IndexOutOfBoundsException, which prints the unknown-id
   * message.
   */
  private void executeFromSpecific(String scriptPath) throws Exception
    {
    System.out.print(resourceBundle.getString("selectDatabaseIdMessageMultiple"));
    System.out.print(resourceBundle.getString("chooseMessage"));
    BufferedReader reader = getSystemReader();
    String answer = reader.readLine();
    try
      {
      int id = Integer.parseInt(answer);
      if (id > connections.size())
        {
        throw new IndexOutOfBoundsException();
        }
      System.out.println(resourceBundle.getString("scriptStartMessageMultiple"));
      System.out.print(resourceBundle.getString("chooseMessage"));
      printDatabaseInformations(id, connections.get(id));
      List<ConnectionData> cons = new ArrayList<ConnectionData>();
      for (int i = id; i < connections.size(); i++)
        {
        cons.add(connections.get(i));
        }
      setBatchConnections(cons);
      StringBuilder buffer = new StringBuilder();
      File scriptFile = new File(scriptPath);
      readFile(buffer, scriptFile);
      executeBatch(buffer.toString());
      }
    catch (NumberFormatException e)
      {
      // do nothing
      }
    catch (IndexOutOfBoundsException e)
      {
      System.out.println(resourceBundle.getString("unkownDatabaseId"));
      }
    System.out.println();
    }

  /**
   * Runs the script on one connection after a y confirmation. connect adds a second question for a
   * productive connection. The run happens on this thread, before the connection is closed.
   */
  private void executForSpecific(String scriptPath) throws Exception
    {
    System.out.print(resourceBundle.getString("selectDatabaseIdMessageSingle"));
    System.out.print(resourceBundle.getString("chooseMessage"));
    BufferedReader reader = getSystemReader();
    String answer = reader.readLine();
    try
      {
      int id = Integer.parseInt(answer);
      if (id > connections.size())
        {
        throw new IndexOutOfBoundsException();
        }
      ConnectionData con = connections.get(id);
      System.out.println(resourceBundle.getString("scriptStartMessageSingle"));
      printDatabaseInformations(id, con);
      System.out.println(resourceBundle.getString("scriptExecutionWarningSingle"));
      System.out.print(resourceBundle.getString("chooseMessage"));
      answer = reader.readLine();
      if (answer.equalsIgnoreCase("y"))
        {
        StringBuilder buffer = new StringBuilder();
        File scriptFile = new File(scriptPath);
        readFile(buffer, scriptFile);
        connect(con);
        // A single run stays silent up to level 1 and echoes statements only at verbose.
        SqlscriptExecuter.executeScript(connection, buffer.toString(), this,loglevel < LOG_LVL_VERBOSE,loglevel > LOG_LVL_SILENT);
        disconnect();
        }
      }
    catch (NumberFormatException e)
      {
      // do nothing
      }
    catch (IndexOutOfBoundsException e)
      {
      System.out.println(resourceBundle.getString("unkownDatabaseId"));
      }
    System.out.println();
    }

  /**
   * Above silent, the line shows index, description, driver and URL separated by |, for example
   * 0|Test|driver|url; silent shows only the index and description.
   */
  private void printDatabaseInformations(int pos, ConnectionData con)
    {
    if (loglevel > LOG_LVL_SILENT)
      {
      System.out.println(pos
          + "|"
          + con.getDescription()
          + "|"
          + con.getJdbcDriver()
          + "|"
          + con.getConnectionUrl());
      }
    else
      {
      System.out.println(pos + " " + con.getDescription());
      }
    }

  /**
   * One reader for the whole run: a new reader per question would lose the lines that an earlier
   * one had already buffered (piped input).
   */
  private BufferedReader getSystemReader()
    {
    if (systemReader == null)
      {
      systemReader = new BufferedReader(new InputStreamReader(System.in));
      }
    return systemReader;
    }
  }
