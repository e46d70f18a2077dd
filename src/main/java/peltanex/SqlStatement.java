/*
 * Holds one SQL text and executes it by a numeric command code, which is looked up from the text's
 * first keyword in the static commandCodes table. execute picks a request object by that code and
 * returns a Cursor2, an Integer count or null; open prepares a query and returns a Cursor2 that
 * can scroll. For code 15 with a file label, the file's bytes are loaded into the "@@sysexternal"
 * catalog; for spool, transferBlob copies data between the label file and the connection. During
 * that copy a temporary list file is filled, and extractFiles or importBlocks then read it line by
 * line. The descriptor of the last run is kept in the result field for getResultText, and checked
 * exceptions leave through rethrow.
 */
package peltanex;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import peltanex.tbx.types.helpers.TBObject;

public class SqlStatement
{
    private ProtocolFactory connection;

    /**
     * Descriptor of the last execute or open. execute clears it first, getResultText reads its
     * name, and its flags decide between a cursor and a row count.
     */
    protected TypeDescriptor2 result;

    /**
     * Raw statement text: its first token gives the command type, and the whole text is passed
     * unchanged to the request objects.
     */
    private String sql;

    // Statics --------------------------------------------------------------

    static private Hashtable commandCodes;

    /**
     * Keys are lowercase because getCommandType and typeOf lowercase the text before the lookup; a
     * keyword not listed yields 0. Example: "INSERT INTO t" gives the token "insert" and so 33.
     */
    static
    {
        // code for spool
        final int dt_text = 22;
        // code for queries
        final int dt_rows = 42;

        // Written only in this initializer and read afterwards by getCommandType and typeOf.
        commandCodes = new Hashtable();
        commandCodes.put("select", new Integer(dt_rows));
        commandCodes.put("table", new Integer(dt_rows));
        commandCodes.put("spool", new Integer(dt_text));
        commandCodes.put("insert", new Integer(33));
        commandCodes.put("update", new Integer(33));
        commandCodes.put("delete", new Integer(33));
        commandCodes.put("create", new Integer(15));
        commandCodes.put("drop", new Integer(15));
        commandCodes.put("grant", new Integer(15));
        commandCodes.put("alter", new Integer(15));
        commandCodes.put("revoke", new Integer(15));
        commandCodes.put("lock", new Integer(52));
        commandCodes.put("unlock", new Integer(52));
        commandCodes.put("load", new Integer(68));
        commandCodes.put("unload", new Integer(68));
        commandCodes.put("tbmode", new Integer(49));
        commandCodes.put("call", new Integer(dt_rows));
        commandCodes.put("merge", new Integer(33));
        commandCodes.put("truncate", new Integer(33));
    }

    // Constructors ---------------------------------------------------------

    protected SqlStatement()
    {
    }

    /**
     * No check is made here; a null sql fails later in getCommandType when toLowerCase is called.
     */
    public SqlStatement(String sql, ProtocolFactory connection)
    {
        this.connection = connection;
        this.sql = sql;
    }

    // Get ------------------------------------------------------------------

    public final String getSql()
    {
        return sql;
    }

    // Execute --------------------------------------------------------------

    /**
     * Executes this statement. The kind of execution depends on the type
     * returned by getCommandType().
     *
     * @param ta            transaction under which the statement is executed
     * @param cc            connection context for the statement
     * @param prefetchCount passed on to the cursor or to nested statements
     * @return a Cursor2 for queries, a java.lang.Integer with the number of
     * rows resp. transferred units, or null
     * @throws SQLException on execution errors
     */
    public final Object execute(Transaction ta, ConnectionContext cc,
                                int prefetchCount) throws SQLException
    {
        try
        {
            // The local result is the return value; the field this.result holds the descriptor and
            // is set separately.
            Object
                    result = null;
            // Cleared so that a failed execution leaves no earlier descriptor behind for
            // getResultText.
            this.result = null;

            // Joining before the switch makes every branch send its request under ta, unless code
            // 15 swaps in its own transaction.
            ta.join(cc);
            switch (getCommandType())
            {
                // Keywords create, drop, grant, alter and revoke.
                case 15:
                    {
                        Transaction ta2;
                        // without a running transaction the statement gets its own
                        if (ta.getTransactionId() == -1)
                        {
                            // The caller's transaction is committed before a new one is made with
                            // createMode((short) 1, (short) 3) and joined to cc.
                            ta.commit();
                            ta2 = connection.createMode((short) 1, (short) 3);
                            ta2.join(cc);
                        }
                        else
                            ta2 = ta;
                        try
                        {
                            // Sending the text yields a descriptor whose flags decide whether an
                            // external file named by the label must follow.
                            TextStatement ts = new TextStatement(cc, ta2, sql);
                            this.result = ts.getComment();
                            short type = this.result.flags;
                            // types with an external file named by the label
                            if (   (   type >= 122
                                    && type <= 125
                                   )
                                && (ts.getLabel().length() > 0))
                            {
                                // For 122 and 124 l is 'r', for 123 and 125 it is 's'; it picks
                                // the column prefix in the SQL below, for example type 123 gives
                                // "sblob=?".
                                int l = (type != 122 && type != 124) ? 's' : 'r';
                                FileInputStream fi = null;
                                try
                                {
                                    // Fills the one catalog row whose blob and lastmodified are
                                    // still NULL; the count check below requires exactly one such
                                    // row.
                                    PeltanexStatement ss =
                                            new PeltanexStatement
                                                    (
                                                            "update \"@@sysexternal\""
                                                            + " set " + (char) l + "blob=?,"
                                                            + " lastmodified=currentdate where " + (char) l +
                                                            "blob=NULL"
                                                            + " and lastmodified=NULL", cc, connection);
                                    File file = new File(ts.getLabel());

                                    try
                                    {
                                        fi = new FileInputStream(file);
                                    }
                                    catch (FileNotFoundException e)
                                    {
                                        throw new PeltanexException(1813, e.getMessage());
                                    }
                                    // The parameter's column type chooses the stream object; if
                                    // the parser throws or answers null,
                                    // TypeRegistry.getTypeObject(-4) is used instead.
                                    int type2 = ss.getColumnType(1);
                                    TBObject stream = null;
                                    try
                                    {
                                        stream = SqlStatementParser.create(type2);
                                    }
                                    catch (SQLException e)
                                    {
                                    }
                                    if (stream == null)
                                        stream =
                                                TypeRegistry.getTypeObject(-4);
                                    stream.setBinaryStream(fi, (int) file.length());
                                    ss.setParameter(1, stream);
                                    Integer nRows = (Integer) ss.execute(ta2, prefetchCount);
                                    if (nRows.intValue() != 1)
                                        throw new PeltanexException(2,
                                                                     "inconsistent system" + " catalog 'sysexternal'");
                                }
                                catch (SQLException e1)
                                {
                                    // Clean up
                                    try
                                    {
                                        // Removes the placeholder rows still left with NULL
                                        // columns. A failure here is ignored, so the caller sees
                                        // e1, the first error.
                                        new SqlStatement
                                                (
                                                        "delete from \"@@sysexternal\""
                                                        + " where " + (char) l + "blob=NULL"
                                                        + " and lastmodified=NULL", connection)
                                                .execute(ta2, cc, prefetchCount);
                                    }
                                    catch (SQLException e2)
                                    {
                                    }
                                    throw e1; // previous error
                                }
                                finally
                                {
                                    try
                                    {
                                        // Runs on success and on failure, so the uploaded file is
                                        // closed in every case.
                                        if (fi != null)
                                            fi.close();
                                    }
                                    catch (java.io.IOException e)
                                    {
                                    }
                                }
                            }
                        }
                        catch (SQLException ex)
                        {
                            // With a private transaction, a failure rolls it back and rejoins cc
                            // to ta. Setting ta2 = ta then stops the finally block from committing
                            // it.
                            if (!ta2.equals(ta))
                            {
                                ta2.rollback();
                                ta.join(cc);
                                ta2 = ta;
                            }

                            throw ex;
                        }
                        finally
                        {
                            // On success the private transaction is committed and cc returns to
                            // the caller's transaction.
                            if (!ta2.equals(ta))
                            {
                                ta2.commit();
                                ta.join(cc);
                            }
                        }
                    }
                    break;

                case 22:        // spool
                    // Holding cc's lock keeps the spool request and the following data transfer
                    // together on the connection, with no other thread's use of cc in between.
                    synchronized (cc)
                    {
                        TextColumn tf = new TextColumn(cc, ta, sql);
                        this.result = tf.getComment();
                        // An Integer with the number of units moved, as reported by the stream
                        // writer or reader.
                        result = transferBlob(tf, cc);
                    }
                    break;

                case 49:        // tbmode
                    // Codes 49, 52 and 68 build their request object only for its effect and
                    // return null.
                    new NamedRequest(cc, sql);
                    break;

                case 52:        // lock, unlock
                    new SizedTextColumn(cc, ta, sql);
                    break;

                case 68:        // load, unload
                    new TextBlock(cc, ta, sql);
                    break;

                default:
                    {
                        // Covers 33, 42 and the 0 of unknown keywords. Query flags (41, 42 or 141)
                        // give a Cursor2 with scroll mode 0; any other flags give the first stats
                        // value as an Integer.
                        ResultHeader res = new ResultHeader(cc, ta, sql);
                        this.result = res.getComment();
                        if (isQueryType(this.result.flags))
                            result = new Cursor2(cc, ta, this.result,
                                                 0, prefetchCount);
                        else
                        {
                            IntPair stats = res.getStats();
                            // Example: if stats.first.value is 5, execute returns Integer 5.
                            int declaredRows = stats.first.value;
                            result = new Integer(declaredRows);
                        }
                    }
                    break;
            }
            return result;
        }
        catch (Throwable swallow)
        {
            // rethrow itself throws, so this throw only satisfies the compiler, and the original
            // exception reaches the caller unwrapped.
            throw rethrow(swallow);
        }
    }


    /**
     * Only keywords mapping to 42 pass the check (select, table, call, or gentree followed by a
     * token containing "sel"); all others, including unknown ones, raise 30025.
     */
    public final Cursor2 open(
            Transaction ta,
            ConnectionContext cc,
            int scrollMode,
            int prefetchCount) throws SQLException
    {
        try
        {
            if (!isQueryType(getCommandType()))
            {
                throw new PeltanexException(30025);
            }
            ta.join(cc);
            // The row count from cc goes into the prepare request and is handed back to
            // releaseHandle if preparing fails.
            int rows = cc.getRowCount();
            try
            {
                // Scroll mode 0 uses the simple prepare message; any other mode is passed on to
                // PrepareStatementMessage.
                if (scrollMode == 0)
                    result = new PrepareStatementSimpleMessage(cc, ta, sql, rows).getResult();
                else
                    result = new PrepareStatementMessage(cc, ta, sql, rows, scrollMode).getResult();
            }
            catch (SQLException e)
            {
                cc.releaseHandle(rows);
                throw e;
            }

            // The prepared descriptor stays in the field, so getResultText reflects this open.
            return new Cursor2(cc, ta, result, scrollMode, prefetchCount);
        }
        catch (Throwable swallow)
        {
            throw rethrow(swallow);
        }
    }

    /**
     * Answers the type code of this statement, derived from its first
     * keyword; 0 if the keyword is unknown.
     */
    public final int getCommandType()
    {
        // Space, tab, newline and both parentheses separate tokens, so "(select a from t)" yields
        // "select" as its first token.
        StringTokenizer st =
                new StringTokenizer(
                        sql.toLowerCase(), " \t\n()", false);
        int type = 0;

        if (st.hasMoreTokens())
        {
            String token;
            Integer res;
            // gentree is not in the table: it gives 42 when the next token contains "sel",
            // otherwise 33. Example: "gentree select x" is 42, "gentree" alone is 33.
            if ((res = (Integer) commandCodes.get(token = st.nextToken())) == null)
            {
                if (token.equalsIgnoreCase("gentree"))
                {
                    if (st.hasMoreTokens() && st.nextToken().indexOf("sel") >= 0)
                        type = 42;
                    else type = 33;
                }
            }
            else
                type = res.intValue();
        }
        return type;
    }

    /**
     * Answers the type code of the statement represented by the string,
     * derived from its first keyword; 0 if the keyword is unknown.
     */
    public static int typeOf(String sql)
    {
        // Same lookup but without the gentree rule, so "gentree select x" answers 0 here while
        // getCommandType answers 42.
        StringTokenizer st = new StringTokenizer(sql.toLowerCase(), " \t\n()",
                                                 false);
        int type = 0;

        if (st.hasMoreTokens())
        {
            Integer res = (Integer) commandCodes.get(st.nextToken());
            type = res == null ? 0 : res.intValue();
        }
        return type;
    }

    /**
     * True for 41, 42 and 141; among the codes in commandCodes only 42 qualifies, while 41 and 141
     * can come from descriptor flags.
     */
    public static boolean isQueryType(int type)
    {
        return ((type >= 41 && type <= 42)
                || type == 141);
    }

    /**
     * With descriptor flags 21, data goes out through StreamWriter into the label file and any
     * listed LOB files are extracted. Any other flags read the label file through StreamReader and
     * send the listed LOB files. The answer is the stream's final position.
     */
    private static Integer transferBlob(TextColumn tf, ConnectionContext ti)
            throws PeltanexException
    {
        try
        {
            TypeDescriptor2 td = tf.getComment();
            String label = tf.getLabel();
            int noUnits = 0;
            boolean noLabel = false;
            // An empty label means StreamReader gets null streams in the reading branch; in the
            // writing branch the label is still opened as an output file.
            if (label.length() == 0)
                noLabel = true;
            if (td.flags == 21)
            {
                File ftmp = null;
                try
                {
                    // The temporary file collects the list of separate LOB entries. deleteOnExit
                    // is a second safeguard next to the delete in finally.
                    ftmp = File.createTempFile("tbtmp", ".blf");
                    ftmp.deleteOnExit();

                    OutputStream foo = new FileOutputStream(label);
                    FileOutputStream fbuf = new FileOutputStream(ftmp);
                    StreamWriter cfr = new StreamWriter(ti, fbuf, foo, td);
                    // Flushing and syncing first makes ftmp.length() and the later reading see
                    // every list line that was written.
                    fbuf.flush();
                    foo.flush();
                    fbuf.getFD().sync();

                    // A non-empty list means separate LOB files must be written next to the label
                    // file.
                    if (ftmp.length() > 0)
                        extractFiles(ti, label, ftmp);

                    foo.close();
                    fbuf.close();

                    noUnits = cfr.getPosition();
                }
                catch (IOException e)
                {
                    // The full stack trace becomes the text of error 1813, which is reported to
                    // the connection and then thrown.
                    CharArrayWriter cw = new CharArrayWriter();
                    e.printStackTrace(new PrintWriter(cw));
                    PeltanexException w = PeltanexException.create(1813,
                            cw.toString());
                    ti.reportError(w);
                    throw w;
                }
                finally
                {
                    try
                    {
                        // Removes the list file on every path; a failure to delete is ignored.
                        if (ftmp != null)
                            ftmp.delete();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            else
            {
                File ftmp = null;
                try
                {
                    if (noLabel == false)
                    {
                        ftmp = File.createTempFile("tbtmp", ".blf");
                        ftmp.deleteOnExit();
                        InputStream foo = new FileInputStream(label);
                        FileOutputStream fbuf = new FileOutputStream(ftmp);
                        // The reader is opened on the temporary file early, but it is read only
                        // after the sync below.
                        InputStreamReader blobList = new FileReader(ftmp);
                        // Reads the label file for the connection and writes the list of LOB
                        // entries to fbuf.
                        StreamReader cfw = new StreamReader(ti, foo, fbuf);
                        fbuf.flush();
                        fbuf.getFD().sync();

                        // With an empty list, noUnits stays 0.
                        if (ftmp.length() > 0)
                        {
                            IntPair blobSpecs = new IntPair();
                            importBlocks(ti, blobList, label);
                            noUnits = cfw.getPosition();
                        }

                        foo.close();
                        fbuf.close();
                        blobList.close();
                    }
                    else
                    {
                        // With no label there is nothing to open, but the reader still runs and
                        // its position is the count.
                        StreamReader cfw = new StreamReader(ti, null, null);
                        noUnits = cfw.getPosition();
                    }
                }
                catch (IOException e)
                {
                    CharArrayWriter cw = new CharArrayWriter();
                    e.printStackTrace(new PrintWriter(cw));
                    PeltanexException w = PeltanexException.create(1813,
                            cw.toString());
                    ti.reportError(w);
                    throw w;
                }
                finally
                {
                    try
                    {
                        if (ftmp != null)
                            ftmp.delete();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            return new Integer(noUnits);
        }
        catch (Throwable swallow)
        {
            throw rethrow(swallow);
        }
    }

    /**
     * Turns '/' into the platform separator and makes the path absolute against the working
     * directory, so "out/a.dat" becomes "<cwd>/out/a.dat" with native separators.
     */
    private static String resolvePath(String label)
    {
        char sepchar = File.separatorChar;
        String rebuild = label.replace('/', sepchar);
        File labeldir = new File(rebuild);
        return labeldir.getAbsolutePath();
    }


    // extracts single raw LOB files listed in ftmp into the directory of label
    private static void extractFiles(ConnectionContext cc, String label, File ftmp)
            throws PeltanexException
    {
        try
        {
            String savefile = label;
            File ftext = ftmp;

            // Kept across lines and overwritten only when getTimeoutValue() is at least 2, so with
            // lower values it stays 0.
            byte sub_prot = 0;
            // set per entry from its mode column
            byte compression = 0;

            String path_elem = new String();
            BufferedReader blobBuffer = null;
            try
            {

                blobBuffer = new BufferedReader
                        (new FileReader(ftext));
                BlobInputStream blibuf;
                OutputStream bligen = null;
                // Layout {kind, from, to} as produced by parseRange; kind 0 means no range.
                int[] range = new int[3];
                range[0] = 0;
                range[1] = -1;
                range[2] = -1;
                String blobSrc;
                // Each list line describes one LOB, which is sent to the file named on that line.
                while ((blobSrc = blobBuffer.readLine()) != null)
                {
                    String path_elem_old;
                    int type_prot;
                    int size_type;
                    boolean text_prot;
                    int size_max;
                    short mode_exec;

                    // space separated numbers and flags, last the target path,
                    // optionally preceded by a <range>
                    try
                    {
                        // to create dirs on each change
                        path_elem_old = path_elem;

                        // Which optional columns are read depends on getTimeoutValue(): sub_prot
                        // from 2, the text flag from 3, the "C" flag from 4. Example at 4: "7 0 12
                        // T 100 1 C <0:50>d/a.bin" gives text_prot false, compression 1, range
                        // {2,0,50} and path "d/a.bin".
                        StringTokenizer st = new StringTokenizer
                                (blobSrc, " ");
                        type_prot = Integer.parseInt(st.nextToken());
                        if (cc.getTimeoutValue() >= 2)
                        {
                            sub_prot = Byte.parseByte(st.nextToken());
                        }
                        size_type = Integer.parseInt(st.nextToken());
                        if (cc.getTimeoutValue() >= 3)
                        {
                            String mode_prot = st.nextToken();
                            text_prot = !mode_prot.equals("T");
                        }
                        else
                            text_prot = true;

                        size_max = Integer.parseInt(st.nextToken());
                        mode_exec = Short.parseShort(st.nextToken());
                        // set per entry, so a "C" entry does not carry over to the next
                        compression = 0;
                        if (cc.getTimeoutValue() >= 4)
                        {
                            String mode_prot = st.nextToken();
                            if (mode_prot.equals("C"))
                                compression = 1;
                        }

                        range[0] = 0;
                        range[1] = -1;
                        range[2] = -1;
                        String tmp;
                        // At 0 no range syntax is recognized, and the token is taken whole as the
                        // path.
                        if (cc.getTimeoutValue() > 0)
                        {
                            tmp = st.nextToken();
                            if (tmp.startsWith("<"))  // blob range specified
                            {
                                range = parseRange(tmp.substring(1));
                                // The path is what follows the closing '>'.
                                tmp = tmp.substring(tmp.indexOf(">") + 1);
                            }
                        }
                        else
                        {
                            tmp = st.nextToken();
                        }
                        path_elem = tmp.replace(
                                '/', File.separatorChar);
                    }
                    catch (Exception e)
                    {
                        // Any missing token or bad number becomes error 1904 carrying the whole
                        // offending line.
                        throw
                                PeltanexException.createWithArgs(1904, new String[]{blobSrc});
                    }

                    // open next blob file only on change of
                    // location/path
                    //
                    if (!path_elem.equals("")
                        && (!path_elem.equals(path_elem_old))
                        && (range[1] == 0 || range[1] == -1) || (range[0] == 0)
                       )
                    {
                        // The previous output file is closed before the next is opened, so only
                        // one stays open at a time.
                        if (bligen != null)
                            bligen.close();

                        // generate directory structure implicitly
                        String objfile_tmp = resolvePath(savefile);
                        // The target is path_elem relative to the label's directory: label
                        // "out/t.txt" and path "lobs/1.bin" give "<cwd>/out/lobs/1.bin".
                        File objfile = new File(objfile_tmp);
                        String dir_mitt = objfile.getParent();
                        dir_mitt += File.separator;
                        String bfile = new String
                                (
                                        dir_mitt + path_elem);
                        File bligen_File = new File(bfile);
                        // Rejects targets that resolve outside the label's directory, such as
                        // "../x", with error 1904.
                        if (!isWithin(new File(dir_mitt), bligen_File))
                            throw PeltanexException.createWithArgs(1904, new String[]{blobSrc});
                        (new File(bligen_File.getParent())).mkdirs();
                        bligen = new FileOutputStream
                                (bfile);
                    }

                    // Built from the parsed columns; text_prot becomes byte 1 or 0.
                    blibuf = new BlobInputStream
                            (cc, type_prot, size_type, (byte) (text_prot ? 1 : 0),
                             (byte) 1,
                             size_max, mode_exec, sub_prot, compression);
                    // Copies this LOB into bligen. Entries that do not open a new file add to the
                    // stream that is already open.
                    new OutputRequestMessage(cc, blibuf, bligen);
                }

                if (bligen != null)
                    bligen.close();
            }
            catch (IOException e)
            {
                PeltanexException w = PeltanexException.create(1813, e.getMessage());
                cc.reportError(w);
                throw w;
            }
            finally
            {
                // The list file is removed here, before transferBlob's finally tries to delete it
                // again.
                ftext.delete();
                try
                {
                    if (blobBuffer != null)
                        blobBuffer.close();
                }
                catch
                        (IOException e)
                {
                }
            }
        }
        catch (Throwable swallow)
        {
            throw rethrow(swallow);
        }
    }

    // answers whether file lies in dir or below it
    private static boolean isWithin(File dir, File file) throws IOException
    {
        // Canonical paths resolve ".." and links before the comparison. Adding the separator keeps
        // "/data/out2" from passing as inside "/data/out".
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    // parses a range spec "to" or "from:to", optionally followed by '>';
    // answers {kind, from, to} with kind 0 (none), 1 (to only) or 2 (from:to)
    private static int[] parseRange(String range)
    {
        // Examples: "10:20>x" gives {2,10,20}, "20" gives {1,-1,20}, and "1:2:3" gives {0,-1,-1}.
        // A non-number throws NumberFormatException, which callers turn into 1904. A value below
        // -1 is stored but leaves kind 0.
        int[] iret = new int[3];
        iret[0] = 0;
        iret[1] = -1;
        iret[2] = -1;

        // Only the text before the first '>' is kept as the range.
        StringTokenizer st = new StringTokenizer(range, ">", false);
        if (range.indexOf(">") != -1)
            range = st.nextToken();
        st = new StringTokenizer(range, ":", false);

        if (st.countTokens() == 1)
        {
            iret[2] = Integer.parseInt(st.nextToken());
            if (iret[2] >= -1)
            {
                iret[0] = 1;
            }
        }
        else if (st.countTokens() == 2)
        {
            iret[1] = Integer.parseInt(st.nextToken());
            iret[2] = Integer.parseInt(st.nextToken());
            if (iret[2] >= -1 && iret[1] >= -1)
            {
                iret[0] = 2;
            }
        }

        return iret;
    }

    // sends the blob files listed by lings, relative to the directory of label

    private static Integer importBlocks(
            ConnectionContext cc,
            Reader lings,
            String label) throws PeltanexException
    {
        try
        {
            // Each list line may start with a two-character "C" flag (when getTimeoutValue() is at
            // least 4), then an optional <range>, then a path. After the last line, one more
            // message is sent with continued 0 to end the transfer.
            String sublabel = new String();
            int[] range = new int[3];
            range[0] = 0;
            range[1] = -1;
            range[2] = -1;
            int mappingptr = 0;
            int continued = 1;
            boolean compression = false;
            try
            {
                FileInputStream finblob = null;
                BufferedReader buffin = new BufferedReader(lings);
                while (continued == 1)
                {
                    String mapper;
                    // An empty line stops the import with error 1904.
                    if ((mapper = buffin.readLine()) != null && mapper.length() == 0)
                        throw PeltanexException.createWithArgs(1904,
                                                          new String[]{"empty line in blob file"});
                    if (mapper == null)
                    {
                        // At the end of the list the range is reset so no skip happens, and the
                        // final message below carries the flag 0.
                        continued = 0;
                        range[0] = 0;
                        range[1] = -1;
                        range[2] = -1;
                    }
                    else
                    {
                        if (cc.getTimeoutValue() >= 4)
                        {
                            compression = mapper.startsWith("C");
                            // Drops the flag character and the character after it.
                            mapper = mapper.substring(2);
                        }

                        String path;
                        if (mapper.toCharArray()[0] == '<') // range
                        {
                            try
                            {
                                range = parseRange(mapper.substring(1));
                                // A range with nothing after '>' leaves the path empty, so the
                                // previous file stays in use.
                                if (mapper.indexOf(">") + 1 == mapper.length())
                                    path = "";
                                else
                                    path = mapper.substring
                                            (
                                                    mapper.indexOf(">") + 1);
                            }
                            catch (Exception e)
                            {
                                throw PeltanexException.createWithArgs(1904, new String[]{mapper});
                            }
                        }
                        else
                        {
                            path = mapper;
                            range[0] = 0;
                            range[1] = -1;
                            range[2] = -1;
                        }
                        String label_tmp = new String
                                (resolvePath(label));
                        File ftlig = new File(label_tmp);
                        String dir_mitt = ftlig.getParent() + File.separator;
                        // Only a non-empty path changes sublabel, and it must lie inside the
                        // label's directory.
                        if (path != "")
                        {
                            sublabel = dir_mitt + path;
                            if (!isWithin(new File(dir_mitt), new File(sublabel)))
                                throw PeltanexException.createWithArgs(1904, new String[]{mapper});
                        }

                        // without a range the next entry gets a new file
                        if (range[0] == 0 && finblob != null)
                        {
                            finblob.close();
                            finblob = null;
                        }
                    }
                    // A newly opened file starts at position 0.
                    if (continued == 1 && finblob == null)
                    {
                        finblob = new FileInputStream(sublabel);
                        mappingptr = 0;
                    }

                    // skip to offset according to restriction range
                    if (range[1] != -1)
                    {
                        if (range[1] < mappingptr)
                        {
                            // start new from beginning
                            finblob.close();
                            finblob = new FileInputStream(sublabel);
                            finblob.skip(range[1]);
                        }
                        else if (range[1] != mappingptr) // gap only
                            finblob.skip(range[1] - mappingptr);
                    }
                    // Becomes -1 after an entry without a range.
                    mappingptr = range[2]; // next position

                    // Sends the stream together with the continuation flag; the last message has
                    // flag 0.
                    new StreamInputMessage(cc, finblob, (byte) continued, compression);
                }
                if (finblob != null)
                    finblob.close();
            }
            catch (FileNotFoundException e)
            {
                PeltanexException w = PeltanexException.create(1813, e.getMessage());
                cc.reportError(w);
                throw w;
            }
            // The answer is always 1; transferBlob ignores it.
            return new Integer(1);
        }
        catch (Throwable swallow)
        {
            throw rethrow(swallow);
        }
    }

    // Accessors ------------------------------------------------------------

    public final String getResultText()
    {
        // Null before any execution, and after an execute that failed before its descriptor was
        // set.
        return result != null ? result.name : null;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write "throw rethrow(e)", although the method
        // never returns.
        throw (T) thrown;
    }
}
