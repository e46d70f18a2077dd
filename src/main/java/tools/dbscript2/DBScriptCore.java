/*
 * Keeps a DBScript tool's settings and opens its database connections. loadProperties fills the
 * shared fields from a file in the user's home directory: either an XML document read with JAXB or
 * a legacy key=value properties file with numbered connection keys. storeProperties writes those
 * fields back, always as XML. If no connection could be loaded, three sample connections are
 * added. getConnection turns a ConnectionData into an open JDBC Connection with auto-commit turned
 * off and reports progress through writeLog from LogWriter. readFile decodes a text file with
 * defaultEncoding.
 */
package tools.dbscript2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.bind.JAXB;

import tools.dbscript2.props.DBScriptConnection;
import tools.dbscript2.props.DBScriptConnectionManager;
import tools.dbscript2.props.DBScriptProperties;

/**
 * Shared base for the tool's front ends. Subclasses use the loaded fields (connections, encoding,
 * checkbox defaults, window geometry) and call storeProperties to keep them.
 */
public abstract class DBScriptCore implements LogWriter {
    /**
     * Version banner text that subclasses show to the user.
     */
    protected static final String APP_INFO = "DBScript Version 2.9.1\n" + "Copyright (c) Example Software";

    protected static final String TITLE = "DBScript 2.9.1";

    /**
     * Legacy settings file name, resolved against the user's home directory and read with
     * java.util.Properties.
     */
    private static final String PROPERTY_FILE_OLD = ".dbscript";
    /**
     * XML settings file name; loadProperties prefers it to the legacy name when it exists in the
     * home directory.
     */
    private static final String PROPERTY_FILE_NEW = ".dbscript.xml";
    /**
     * Suffix that marks a settings file as XML, both when loading and when storeProperties picks
     * the file it writes.
     */
    private static final String PROPERTY_FILE_NEW_EXTENSION = ".xml";

    private static final String LAST_PATH = "lastPath";

    /**
     * Legacy per-connection keys take the connection index as a suffix, so the first description
     * is read from "description_0".
     */
    private static final String DESCRIPTION = "description_";

    private static final String DRIVER = "driver_";

    private static final String URL = "url_";

    private static final String USER = "user_";

    private static final String PASSWORD = "password_";

    private static final String PROPS = "properties_";

    private static final String DEFAULT_CATALOG = "defaultCatalog_";

    private static final String DEFAULT_SCHEMA = "defaultSchema_";

    private static final String DEFAULT = "default_";

    private static final String PRODUCTIVE = "productive_";

    /**
     * Legacy key holding how many numbered connection entries to read.
     */
    private static final String CONNECTION_COUNT = "connectionCount";

    private static final String CONNECTION_MANAGER_HEIGHT = "connectionManager.height";

    private static final String CONNECTION_MANAGER_WIDTH = "connectionManager.widtht";

    private static final String CONNECTION_MANAGER_XPOS = "connectionManager.xpos";

    private static final String CONNECTION_MANAGER_YPOS = "connectionManager.ypos";

    private static final String DEFAULT_ENCODING = "defaultEncoding";

    private static final String DEFAULT_SILENT = "defaultSilent";

    private static final String DEFAULT_NOLIMIT = "defaultNoLimit";

    private static final String DEFAULT_RESULTASTABLE = "defaultResultAsTable";

    private static final String DEFAULT_LOADBLOBS = "defaultLoadBlobs";

    private static final String HEIGHT = "height";

    private static final String WIDTH = "widtht";

    private static final String XPOS = "xpos";

    private static final String YPOS = "ypos";

    /**
     * The four connection manager values stay at -1 unless the settings file provides them, and
     * storeProperties writes them back unchanged.
     */
    protected int lastConnectionManagerHeight = -1;

    protected int lastConnectionManagerWidth = -1;

    protected int lastConnectionManagerX = -1;

    protected int lastConnectionManagerY = -1;

    /**
     * Charset name used by readFile; loading the settings can replace it.
     */
    protected String defaultEncoding = "ISO8859_1";

    protected Connection connection;

    /**
     * Connection entries in file order. loadProperties appends to this list and does not clear it
     * first.
     */
    protected ConnectionData connectionData;

    protected List<ConnectionData> batchConnections;

    protected List<ConnectionData> connections = new LinkedList<>();

    /**
     * File name relative to the user's home directory. loadProperties resolves it, and
     * storeProperties writes next to it with the XML suffix.
     */
    private String propertyFile;

    protected String lastPath;

    protected String currentFile;

    /**
     * Main window geometry. It stays null until a settings file provides it; sizeset tells whether
     * it can be used.
     */
    protected Integer frameHeight;

    protected Integer frameWidth;

    protected Integer frameXpos;

    protected Integer frameYPos;

    protected boolean silent;

    protected boolean noLimit;

    protected boolean asTable;

    protected boolean loadBlobs;

    /**
     * True only when loadProperties found usable window geometry.
     */
    protected boolean sizeset;

    public DBScriptCore(String propfile) {
        loadProperties(propfile);
    }

    /**
     * Resolves the settings file name, reads the file in XML or legacy format into the fields, and
     * adds sample connections if the list is still empty. Any exception while reading is printed
     * to stderr and swallowed, so the object is always usable afterwards.
     */
    public void loadProperties(String propfile) {
        if (propfile != null) {
            propertyFile = propfile;
        } else {
            propertyFile = null;
        }
        // Reset first, so a reload that finds no geometry does not keep the previous true.
        sizeset = false;
        String file = System.getProperty("user.home");
        if (file == null) {
            System.err.println("Could not load properties!");
        } else {
            // Adds a trailing separator so the file name can be appended directly.
            if (file.charAt(file.length() - 1) != File.separatorChar) {
                file += File.separator;
            }
            try {
                // With no name given, the XML file wins when it exists in the home directory,
                // otherwise the legacy name is used even if that file is missing.
                if (propertyFile == null) {
                    if (new File(file + PROPERTY_FILE_NEW).exists()) {
                        propertyFile = PROPERTY_FILE_NEW;
                    } else {
                        propertyFile = PROPERTY_FILE_OLD;
                    }
                } else if (!propertyFile.endsWith(PROPERTY_FILE_NEW_EXTENSION)
                        && new File(file + propertyFile + PROPERTY_FILE_NEW_EXTENSION).exists()) {
                    // A bare name such as "work" becomes "work.xml" when that file exists.
                    // Otherwise "work" is kept and read as a legacy properties file.
                    propertyFile += PROPERTY_FILE_NEW_EXTENSION;
                }
                file += propertyFile;
                // XML parsing runs only if the name ends with the suffix and the file exists. A
                // missing "work.xml" falls to the legacy branch, whose FileInputStream throws; the
                // catch prints it and the sample connections are then added.
                if (propertyFile.endsWith(PROPERTY_FILE_NEW_EXTENSION) && new File(file).exists()) {
                    DBScriptProperties props = JAXB.unmarshal(new File(file), DBScriptProperties.class);
                    lastPath = props.getLastPath();
                    List<DBScriptConnection> cons = props.getConnections();
                    // Sorting by id restores the order storeProperties numbered (0, 1, 2, ...),
                    // whatever the element order in the XML. Note that this sorts the unmarshalled
                    // list in place.
                    cons.sort(Comparator.comparing(o -> o.getId()));
                    String desc;
                    String driver;
                    String url;
                    String user;
                    String pwd;
                    String properties;
                    String cat;
                    String sch;
                    boolean def;
                    boolean pro;
                    for (DBScriptConnection con : cons) {
                        desc = con.getDescription();
                        driver = con.getDriver();
                        url = con.getUrl();
                        user = con.getUser();
                        pwd = con.getPassword();
                        properties = con.getProperties();
                        cat = con.getDefaultCatalog();
                        sch = con.getDefaultSchema();
                        def = con.isDefault();
                        pro = con.isProductive();
                        ConnectionData connectiondata = new ConnectionData();
                        connectiondata.setDescription(desc);
                        connectiondata.setJdbcDriver(driver);
                        connectiondata.setConnectionUrl(url);
                        connectiondata.setUser(user);
                        connectiondata.setPassword(pwd);
                        connectiondata.setProperties(properties);
                        connectiondata.setDefaultCatalog(cat);
                        connectiondata.setDefaultSchema(sch);
                        connectiondata.setDefaultConnection(def);
                        connectiondata.setProductive(pro);
                        connections.add(connectiondata);
                    }
                    // These values come straight from the XML object, so they are not defaulted
                    // here. storeProperties still falls back to "ISO8859_1" when defaultEncoding
                    // is null.
                    defaultEncoding = props.getDefaultEncoding();
                    silent = props.isDefaultSilent();
                    noLimit = props.isDefaultNoLimit();
                    asTable = props.isDefaultResultAsTable();
                    loadBlobs = props.isDefaultLoadBlobs();
                    // Without a manager element, the four manager values keep -1.
                    if (props.getManagerProperties() != null) {
                        DBScriptConnectionManager managerProperties = props.getManagerProperties();
                        lastConnectionManagerHeight = managerProperties.getHeight();
                        lastConnectionManagerWidth = managerProperties.getWidth();
                        lastConnectionManagerX = managerProperties.getXpos();
                        lastConnectionManagerY = managerProperties.getYpos();
                    }
                    frameHeight = props.getHeight();
                    frameWidth = props.getWidth();
                    frameXpos = props.getXpos();
                    frameYPos = props.getYpos();
                    // Geometry counts as set only when both height and width are positive, for
                    // example 600 and 800. Positions may be any value, including negative ones on
                    // multi-monitor layouts.
                    sizeset = frameHeight > 0 && frameWidth > 0;
                } else {
                    // Legacy format: flat keys, with one numbered group of keys per connection.
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    Properties props = new Properties();
                    props.load(in);
                    in.close();
                    lastPath = props.getProperty(LAST_PATH);
                    // If connectionCount is absent, parseInt throws before any entry is added; the
                    // catch reports it and the sample connections follow.
                    int count = Integer.parseInt(props.getProperty(CONNECTION_COUNT));
                    for (int i = 0; i < count; i++) {
                        // Missing keys give null fields. They are stored as-is, and
                        // storeProperties later writes them as empty strings.
                        String desc = props.getProperty(DESCRIPTION + i);
                        String driver = props.getProperty(DRIVER + i);
                        String url = props.getProperty(URL + i);
                        String user = props.getProperty(USER + i);
                        String pwd = props.getProperty(PASSWORD + i);
                        String properties = props.getProperty(PROPS + i);
                        String cat = props.getProperty(DEFAULT_CATALOG + i);
                        String sch = props.getProperty(DEFAULT_SCHEMA + i);
                        String def = props.getProperty(DEFAULT + i);
                        String pro = props.getProperty(PRODUCTIVE + i);
                        ConnectionData connectiondata = new ConnectionData();
                        connectiondata.setDescription(desc);
                        connectiondata.setJdbcDriver(driver);
                        connectiondata.setConnectionUrl(url);
                        connectiondata.setUser(user);
                        connectiondata.setPassword(pwd);
                        connectiondata.setProperties(properties);
                        connectiondata.setDefaultCatalog(cat);
                        connectiondata.setDefaultSchema(sch);
                        // Case-insensitive, so "TRUE" and "True" mean true. An absent key or any
                        // other text means false.
                        connectiondata.setDefaultConnection(def != null && def.equalsIgnoreCase("true"));
                        connectiondata.setProductive(pro != null && pro.equalsIgnoreCase("true"));
                        connections.add(connectiondata);
                    }
                    String cmh = props.getProperty(CONNECTION_MANAGER_HEIGHT);
                    String cmw = props.getProperty(CONNECTION_MANAGER_WIDTH);
                    String cmx = props.getProperty(CONNECTION_MANAGER_XPOS);
                    String cmy = props.getProperty(CONNECTION_MANAGER_YPOS);
                    // Absent keys fall back to ISO8859_1 and false. Boolean.valueOf accepts "true"
                    // in any case.
                    defaultEncoding = props.getProperty(DEFAULT_ENCODING, "ISO8859_1");
                    silent = Boolean.valueOf(props.getProperty(DEFAULT_SILENT, "false"));
                    noLimit = Boolean.valueOf(props.getProperty(DEFAULT_NOLIMIT, "false"));
                    asTable = Boolean.valueOf(props.getProperty(DEFAULT_RESULTASTABLE, "false"));
                    loadBlobs = Boolean.valueOf(props.getProperty(DEFAULT_LOADBLOBS, "false"));
                    // Each manager value is optional on its own, and one that is absent stays -1.
                    // A non-numeric value throws into the catch below.
                    if (cmh != null) {
                        lastConnectionManagerHeight = Integer.parseInt(cmh);
                    }
                    if (cmw != null) {
                        lastConnectionManagerWidth = Integer.parseInt(cmw);
                    }
                    if (cmx != null) {
                        lastConnectionManagerX = Integer.parseInt(cmx);
                    }
                    if (cmy != null) {
                        lastConnectionManagerY = Integer.parseInt(cmy);
                    }
                    String height = props.getProperty(HEIGHT);
                    String width = props.getProperty(WIDTH);
                    String xpos = props.getProperty(XPOS);
                    String ypos = props.getProperty(YPOS);
                    // All four keys must be present before any is used. A partial set leaves the
                    // frame fields null and sizeset false.
                    if (height != null && width != null && xpos != null && ypos != null) {
                        frameHeight = Integer.valueOf(height);
                        frameWidth = Integer.valueOf(width);
                        frameXpos = Integer.valueOf(xpos);
                        frameYPos = Integer.valueOf(ypos);
                        sizeset = true;
                    }
                }
            } catch (Exception exc) {
                // Loading errors are only reported. Connections read before the failure stay in
                // the list.
                System.err.println("Could not load properties!");
                exc.printStackTrace();
            }
        }
        // No connections configured: fall back to built-in sample connections
        if (connections.size() <= 0) {
            // The samples are only added when loading produced nothing. The first sample is marked
            // as the default connection and none is marked productive.
            ConnectionData connectiondata = new ConnectionData();
            connectiondata.setDescription("Firebird");
            connectiondata.setJdbcDriver("de.selnotec.sql.driver.FirebirdDriverWrapper");
            connectiondata.setConnectionUrl("jdbc:firebirdsql://localhost/c:/database/test.gdb?lc_ctype=ISO8859_1");
            connectiondata.setUser("SYSDBA");
            connectiondata.setPassword("masterkey");
            connectiondata.setProperties("");
            connectiondata.setDefaultCatalog("");
            connectiondata.setDefaultSchema("");
            connectiondata.setDefaultConnection(true);
            connectiondata.setProductive(false);
            connections.add(connectiondata);
            connectiondata = new ConnectionData();
            connectiondata.setDescription("SilverDAT 1");
            connectiondata.setJdbcDriver("de.selnotec.sql.driver.PeltanexDriverWrapper");
            connectiondata.setConnectionUrl("jdbc:peltanex://localhost/D__DISK");
            connectiondata.setUser("NDAT");
            connectiondata.setPassword("");
            connectiondata.setProperties("");
            connectiondata.setDefaultCatalog("");
            connectiondata.setDefaultSchema("");
            connectiondata.setDefaultConnection(false);
            connectiondata.setProductive(false);
            connections.add(connectiondata);
            connectiondata = new ConnectionData();
            connectiondata.setDescription("SilverDAT 2");
            connectiondata.setJdbcDriver("de.selnotec.sql.driver.PeltanexDriverWrapper");
            connectiondata.setConnectionUrl("jdbc:peltanex://localhost/D__D__C1");
            connectiondata.setUser("GUEST");
            connectiondata.setPassword("SILVER");
            connectiondata.setProperties("");
            connectiondata.setDefaultCatalog("");
            connectiondata.setDefaultSchema("");
            connectiondata.setDefaultConnection(false);
            connectiondata.setProductive(false);
            connections.add(connectiondata);
        }
    }

    /**
     * Builds an XML settings object from the current fields plus the values passed in, and writes
     * it with JAXB. The checkbox flags and window geometry come from the caller instead of the
     * fields, so the caller supplies the current UI state. Failures are printed to stderr and not
     * thrown.
     */
    public void storeProperties(boolean silentCheckBoxChecked, boolean noLimitCheckBoxChecked,
            boolean asTableCheckBoxChecked, boolean loadBlobsCheckBoxChecked, int height, int width, int xpos, int ypos) {
        String file = System.getProperty("user.home");
        if (file == null) {
            System.err.println("Could not save properties!");
        } else {
            if (file.charAt(file.length() - 1) != File.separatorChar) {
                file += File.separator;
            }
            // Uses the name resolved by the last loadProperties. Because the XML suffix is added
            // below, a setup loaded from ".dbscript" is saved to ".dbscript.xml", which the next
            // default load prefers.
            file += propertyFile;
            DBScriptProperties props = new DBScriptProperties();
            if (lastPath != null) {
                props.setLastPath(lastPath);
            }
            // Ids follow list order from 0, which is how loadProperties rebuilds the order when it
            // sorts.
            int i = 0;
            for (ConnectionData data : connections) {
                DBScriptConnection connection = new DBScriptConnection();
                connection.setId(i);
                // Null fields are written as empty strings, so a reload gives "" where null was
                // held.
                connection.setDescription(data.getDescription() != null ? data.getDescription() : "");
                connection.setDriver(data.getJdbcDriver() != null ? data.getJdbcDriver() : "");
                connection.setUrl(data.getConnectionUrl() != null ? data.getConnectionUrl() : "");
                connection.setUser(data.getUser() != null ? data.getUser() : "");
                connection.setPassword(data.getPassword() != null ? data.getPassword() : "");
                connection.setProperties(data.getProperties() != null ? data.getProperties() : "");
                connection.setDefaultCatalog(data.getDefaultCatalog() != null ? data.getDefaultCatalog() : "");
                connection.setDefaultSchema(data.getDefaultSchema() != null ? data.getDefaultSchema() : "");
                connection.setDefault(data.isDefaultConnection());
                connection.setProductive(data.isProductive());
                props.getConnections().add(connection);
                i++;
            }
            DBScriptConnectionManager connectionManagerDialogProps = new DBScriptConnectionManager();
            // Values never loaded are written as -1.
            connectionManagerDialogProps.setHeight(lastConnectionManagerHeight);
            connectionManagerDialogProps.setWidth(lastConnectionManagerWidth);
            connectionManagerDialogProps.setXpos(lastConnectionManagerX);
            connectionManagerDialogProps.setYpos(lastConnectionManagerY);
            props.setManagerProperties(connectionManagerDialogProps);
            props.setDefaultEncoding(defaultEncoding == null ? "ISO8859_1" : defaultEncoding);
            props.setDefaultSilent(silentCheckBoxChecked);
            props.setDefaultNoLimit(noLimitCheckBoxChecked);
            props.setDefaultResultAsTable(asTableCheckBoxChecked);
            props.setDefaultLoadBlobs(loadBlobsCheckBoxChecked);
            props.setHeight(height);
            props.setWidth(width);
            props.setXpos(xpos);
            props.setYpos(ypos);
            try {
                // Always saves as XML. For example, "work" is written to "work.xml" and replaces
                // an existing file of that name.
                if (!file.endsWith(PROPERTY_FILE_NEW_EXTENSION)) {
                    file += PROPERTY_FILE_NEW_EXTENSION;
                }
                File f = new File(file);
                JAXB.marshal(props, f);
            } catch (Exception exc) {
                System.err.println("Could not save properties!");
                exc.printStackTrace();
            }
        }
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Returns the live list, so changes made by callers are what storeProperties later writes.
     */
    public List<ConnectionData> getConnections() {
        return connections;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Replaces the list that storeProperties writes and that a later loadProperties appends to.
     */
    public void setConnections(List<ConnectionData> connections) {
        this.connections = connections;
    }

    public void setDefaultEncoding(String encoding) {
        defaultEncoding = encoding;
    }

    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    /**
     * Prints the trace into memory, then splits it on newlines, carriage returns and tabs. This
     * removes each frame's leading tab and any empty lines, so "\tat A.b(A.java:1)" becomes "at
     * A.b(A.java:1)". Each line ends with "\n" on every platform. Returns null if building the
     * text fails.
     */
    public String getStackTrace(Exception exc) {
        try {
            CharArrayWriter aw = new CharArrayWriter();
            PrintWriter pw = new PrintWriter(aw);
            exc.printStackTrace(pw);
            String trace = aw.toString();
            pw.close();
            aw.close();
            // StringTokenizer skips runs of delimiters, so "\r\n" does not give an empty line.
            StringTokenizer sto = new StringTokenizer(trace, "\n\r\t");
            StringBuilder buf = new StringBuilder();
            while (sto.hasMoreTokens()) {
                buf.append(sto.nextToken()).append("\n");
            }
            return buf.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Loads the driver class, builds connection properties from the user, password and extra
     * properties, connects through DriverManager, turns off auto-commit, and may switch the
     * session schema. The caller owns the returned Connection and must close it. Driver loading
     * and connect errors are thrown to the caller.
     */
    protected Connection getConnection(ConnectionData data, boolean verbose) throws Exception {
        String driver = data.getJdbcDriver();
        String url = data.getConnectionUrl();
        String usr = data.getUser();
        String pwd = data.getPassword();
        String props = data.getProperties();
        String defschema = data.getDefaultSchema();
        // A null user becomes "" and surrounding blanks are removed. The trimmed value is also
        // used in the schema comparison below.
        if (usr != null) {
            usr = usr.trim();
        } else {
            usr = "";
        }
        if (defschema != null) {
            defschema = defschema.trim();
        } else {
            defschema = "";
        }
        // Loading the driver class by name lets it register with DriverManager before the
        // connection is requested.
        Class.forName(driver);
        Properties conprops = new Properties();
        conprops.put("user", usr);
        // The password must not be null, because Properties, being a Hashtable, throws
        // NullPointerException on null values.
        conprops.put("password", pwd);
        if (props != null) {
            // Extra properties are key=value pairs separated by commas or semicolons. For
            // "a=1;b=2,c", a=1 and b=2 are added, and c is skipped for lacking '='. "=x" is also
            // skipped, since a key needs at least one character. Keys and values are not trimmed,
            // and an entry named user or password replaces the value set above.
            StringTokenizer st = new StringTokenizer(props, ",;");
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                int i = str.indexOf("=");
                if (i > 0) {
                    String key = str.substring(0, i);
                    String value = str.substring(i + 1);
                    conprops.put(key, value);
                }
            }
        }
        if (verbose) {
            writeLog("Connect to '" + url + "' with properties:");
            for (Map.Entry<Object, Object> entry : conprops.entrySet()) {
                // The password value is masked in the log; every other property is logged as
                // given.
                Object value = "password".equals(entry.getKey()) ? "****" : entry.getValue();
                writeLog(entry.getKey() + "=" + value);
            }
        }
        Connection con = DriverManager.getConnection(url, conprops);
        // A driver that rejects turning off auto-commit still gives a usable connection. The error
        // is only printed, and the driver's own commit mode stays in effect.
        try {
            con.setAutoCommit(false);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        DatabaseMetaData meta = con.getMetaData();
        if (verbose) {
            writeLog("'" + data.getDescription() + "' connected.");
            writeLog("DatabaseProductName: " + meta.getDatabaseProductName() + ", DatabaseProductVersion: "
                    + meta.getDatabaseProductVersion() + ", DatabaseMajorVersion: " + meta.getDatabaseMajorVersion()
                    + ", DatabaseMinorVersion: " + meta.getDatabaseMinorVersion());
            writeLog("DriverName: " + meta.getDriverName() + ", DriverVersion: " + meta.getDriverVersion()
                    + ", DriverMajorVersion: " + meta.getDriverMajorVersion() + ", DriverMinorVersion: "
                    + meta.getDriverMinorVersion());
        }
        // Switches the session schema only when the product name reported by the metadata contains
        // the tested word, a default schema is set, and it differs from the user ignoring case.
        // The user's own schema needs no switch.
        if (meta.getDatabaseProductName().contains("Oracle") && defschema.length() > 0
                && !defschema.equalsIgnoreCase(usr)) {
            if (verbose) {
                writeLog("Set current schema to \"" + defschema + "\".");
            }
            // Quoted identifier: embedded double quotes are doubled
            SqlscriptExecuter.executeScript(con,
                    "ALTER SESSION SET CURRENT_SCHEMA = \"" + defschema.replace("\"", "\"\"") + "\"", this,
                    false);
        }
        // The connection is returned even when the schema statement was skipped.
        return con;
    }

    /**
     * Appends the file's text to buffer without clearing it, decoded with defaultEncoding. Any
     * line ending becomes "\n", and the last line also gets one even if the file lacks it. The
     * reader is closed by try-with-resources, including when reading fails, and errors are thrown
     * to the caller.
     */
    protected void readFile(StringBuilder buffer, File file) throws Exception {
        try (BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), defaultEncoding))) {
            String line = fileReader.readLine();
            while (line != null) {
                buffer.append(line).append("\n");
                line = fileReader.readLine();
            }
        }
    }
}
