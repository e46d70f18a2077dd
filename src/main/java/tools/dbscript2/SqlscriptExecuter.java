/*
 * Runs a SQL script text over a JDBC connection: parseStatements strips block and line comments
 * and splits the text at semicolons outside apostrophe-quoted literals, and executeScript then
 * runs the statements one by one in script order. Some statements are handled in executeScript
 * itself: commit goes to the connection, set sql dialect is skipped, DROP FOREIGNKEY is expanded
 * through a query on the RDB$ system tables, and trigger or procedure bodies get their colons
 * turned into semicolons. The first failure stops the run without the final commit and is reported
 * through the LogWriter.
 */
package tools.dbscript2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class SqlscriptExecuter
   {
    /**
     * Prefixes are compared case-insensitively against the trimmed statement; DROP FOREIGNKEY is
     * never sent to the database as written but expanded into ALTER TABLE statements.
     */
    private final static String CREATE_TRIGGER = "CREATE TRIGGER";

    private final static String CREATE_PROCEDURE = "CREATE PROCEDURE";

    private final static String DROP_FOREIGNKEY = "DROP FOREIGNKEY";

    /**
     * Parsed against the upper-cased statement, so 'drop foreignkey from orders to customer'
     * yields {ORDERS, CUSTOMER}.
     */
    private final static MessageFormat DROP_FK_FORMAT = new MessageFormat("DROP FOREIGNKEY FROM {0} TO {1}");

    /**
     * Doubled apostrophes are MessageFormat's escape for one literal apostrophe, so {0} and {1}
     * are still filled in and end up quoted. The query selects the foreign-key constraints of
     * table {0} whose index references the primary-key index of table {1}.
     */
    private final static MessageFormat DROP_FK_SELECT = new MessageFormat("SELECT RDB$CONSTRAINT_NAME FROM RDB$RELATION_CONSTRAINTS WHERE RDB$RELATION_NAME = ''{0}'' AND RDB$CONSTRAINT_TYPE = ''FOREIGN KEY'' AND RDB$INDEX_NAME IN (SELECT RDB$INDEX_NAME FROM RDB$INDICES WHERE RDB$RELATION_NAME = ''{0}'' AND RDB$FOREIGN_KEY = (SELECT RDB$INDEX_NAME FROM RDB$RELATION_CONSTRAINTS WHERE RDB$RELATION_NAME = ''{1}'' AND RDB$CONSTRAINT_TYPE = ''PRIMARY KEY''))");

    private final static MessageFormat DROP_FK_DROP = new MessageFormat("ALTER TABLE {0} DROP CONSTRAINT {1}");



    /**
     * Shorthand that shows result sets only when not silent.
     */
    public static boolean executeScript(Connection connection,String sqlscript,LogWriter logWriter,boolean silent)
       {
        return executeScript(connection,sqlscript,logWriter,silent,!silent);
       }



    /**
     * Returns true when an exception aborted the script, false when every statement ran and was
     * committed. When silent, a statement is logged only if it fails, plus a progress line
     * whenever the executed count is a multiple of 100.
     */
    public static boolean executeScript(Connection connection,String sqlscript,LogWriter logWriter,boolean silent,
                                        boolean displayResults)
       {
        Statement stmt = null;
        Statement stmt2 = null;
        String str = null;
        boolean resultset = false;
        int count = 0;
        boolean failed = false;
        long startmillis = 0;
        long scriptstartmillis = System.currentTimeMillis();

        try
        {
            stmt = connection.createStatement();
            stmt2 = connection.createStatement();

            List<String> statements = parseStatements(sqlscript);
            Iterator<String> statit = statements.iterator();
            while(statit.hasNext())
            {

                str = statit.next();
                // The list is emptied as it is walked, so it holds only statements still to run.
                statit.remove();
                if(str.length() > 0)
                {

                    try
                    {
                        str = str.trim();

                        // After parsing, a body cannot contain ';', since every ';' outside quotes
                        // ended a statement; here each ':' becomes ';', while '::' ends up as ':'
                        // and ':=' stays. E.g. 'BEGIN x = 1: END' becomes 'BEGIN x = 1; END;'.
                        if(str.toUpperCase().startsWith(CREATE_TRIGGER.toUpperCase()) || str.toUpperCase().startsWith(CREATE_PROCEDURE.toUpperCase()))
                        {
                            str = str.replace(':',';');
                            str = str.replace(";;",":");
                            str = str.replace(";=",":=");
                            str = str + ";";
                        }

                        if(! silent)
                            logWriter.writeLog("<" + str + ">");

                        // Matches any statement starting with commit, in any case; it is not
                        // counted.
                        if(str.toLowerCase().indexOf("commit") == 0)
                        {
                                                // commit direkt ueber die Connection
                            connection.commit();
                        }
                        else if(str.toLowerCase().indexOf("set sql dialect") != 0)
                        {
                                                // set sql dialect wird uebersprungen
                            if(str.toUpperCase().startsWith(DROP_FOREIGNKEY.toUpperCase()))
                            {
                                // parse throws when the text does not fit the pattern, which ends
                                // the script like any failed statement.
                                Object[] o = DROP_FK_FORMAT.parse(str.toUpperCase());
                                // The drops run on stmt2 because executing another command on stmt
                                // would close rs while its rows are still being read. If no
                                // constraint matches, nothing is dropped and no error is raised.
                                try(ResultSet rs = stmt.executeQuery(DROP_FK_SELECT.format(o)))
                                {
                                    while(rs.next())
                                        stmt2.execute(DROP_FK_DROP.format(new String[]
                                                                          {(String) o[0],rs.getString(1)}));
                                }
                            }
                            else
                            {
                                startmillis = System.currentTimeMillis();
                                // execute returns true only when the first result is a result set;
                                // update counts are not shown.
                                resultset = stmt.execute(str);
                                if(resultset && displayResults)
                                {
                                    try(ResultSet rs = stmt.getResultSet())
                                    {
                                        logWriter.displayResultSet(rs,startmillis);
                                    }
                                }

                                count++;
                            }
                        }

                        if(silent && count % 100 == 0)
                            logWriter.writeLog(count + " statements executed...");
                    }
                    catch(Exception sqlex)
                    {
                        // In silent mode the statement was not logged before, so it is logged here
                        // to identify the failure; rethrowing skips the final commit.
                        if(silent)
                            logWriter.writeLog("<" + str + ">");

                        throw sqlex;
                    }
                }
            }

            // Reached only when every statement succeeded; JDBC's commit throws in auto-commit
            // mode, which would turn a successful run into a failure.
            connection.commit();

            long executionduration = System.currentTimeMillis() - scriptstartmillis;
            StringBuilder durationlog = new StringBuilder("Script successfully executed in ");
            durationlog.append(String.valueOf(executionduration));
            durationlog.append(" ms (");

            // E.g. 125000 ms gives min = 2 and sec = (125000 - 120000) / 1000 = 5.
            long min = executionduration / 60000L;
            long sec = (executionduration - (((min * 1000L) * 60L))) / 1000L;
            durationlog.append(String.valueOf(min));
            durationlog.append(" min : ");

            durationlog.append(String.valueOf(sec));
            durationlog.append(" sec)");

            logWriter.writeLog(durationlog.toString());
        }
        catch(Exception exc)
        {
            // Nothing is rolled back here, so statements run before an earlier commit stay
            // committed.
            logWriter.writeLog("*** Error while executing script!",exc);
            failed = true;
        }
        finally
        {
            // Close errors are ignored so that stmt2 is still closed and the result decided above
            // stands.
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(java.sql.SQLException sex)
            {
            }
            
            try
            {
                if(stmt2 != null)
                    stmt2.close();
            }
            catch(java.sql.SQLException sex)
            {
            }
            
        }

        // true means failure.
        return failed;
       }


        
    /**
     * Returns trimmed, non-empty statements in script order; null input gives an empty list.
     */
    private static List<String> parseStatements(String sqlscript)
       {
        List<String> statements = new LinkedList<String>();

        if(sqlscript != null)
        {
                        // lesch alle Kommentare /* */
            int start = sqlscript.indexOf("/*");
            int stop = 0;
            while(start >= 0)
            {
                stop = sqlscript.indexOf("*/",start + 2);
                if(stop > start)
                    sqlscript = sqlscript.substring(0,start) + sqlscript.substring(stop + 2,sqlscript.length());
                else
                    sqlscript = sqlscript.substring(0,start);
                start = sqlscript.indexOf("/*");
            }



                        // lesche alle Kommentare auf Zeilenbasis
            if(sqlscript.startsWith("-- "))
                start = 0;
            else
                start = sqlscript.indexOf("\n-- ");

            stop = 0;

            while(start >= 0)
            {
                // Only lines that begin with "-- ", including the space, count as comments, and
                // the whole line is removed, leaving one newline in its place. A "--" later in a
                // line is kept.
                stop = sqlscript.indexOf("\n",start + 1);
                if(stop > start)
                    sqlscript = sqlscript.substring(0,start) + sqlscript.substring(stop,sqlscript.length());
                else
                    sqlscript = sqlscript.substring(0,start);

                // The search restarts from the beginning because the text has shifted; e.g. 'a\n--
                // x\nb' becomes 'a\nb'.
                if(sqlscript.startsWith("-- "))
                    start = 0;
                else
                    start = sqlscript.indexOf("\n-- ");
            }


            String token = ";";
            // StringTokenizer never returns empty tokens, so runs of ';' produce no empty
            // statements.
            StringTokenizer st = new StringTokenizer(sqlscript,token);
            String str = null;
            String open = null;

            while(st.hasMoreTokens())
            {

                str = st.nextToken();

                if(open != null)
                {
                    str = open + str;
                    open = null;
                }

                                    // anzahl der ', muss eine gerade zahl sein, da ansonsten das Statement noch nicht geschlossen
                                    // und einfach voraus angehaengt werden muss
                int num = 0;
                for(int i = 0; i < str.length(); i++)
                    if(str.charAt(i) == '\'')
                        num++;

                // E.g. "INSERT INTO t VALUES ('a" has one apostrophe, so it is held with ';'
                // re-added and joined to the next token "b')", giving "INSERT INTO t VALUES
                // ('a;b')".
                if(num % 2 == 0)
                {
                    str = str.trim();

                    if(str.length() > 0)
                        statements.add(str);
                }
                else
                    open = str + ";";
            }

            // Text still open at the end, with an unmatched apostrophe, is returned as the last
            // statement, ending in the ';' added when it was held back.
            if(open != null && (open = open.trim()).length() > 0)
                statements.add(open);

        }

        return statements;
       }
   }
