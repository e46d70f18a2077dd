/*
 * A Swing desktop front end that connects to databases over JDBC, runs SQL scripts typed into an
 * editor and writes generated SQL or query results back into the editor, the log or a file.
 * DBScript builds the window and toolbar, and actionPerformed routes each toolbar command to a
 * handler. Handlers that talk to the database disable the buttons, do their work on a new thread
 * and re-enable the buttons when it ends. The open connection and its ConnectionData are inherited
 * state that connect and disconnect replace; a batch list switches the window into a mode where
 * one script runs against several connections in turn. Table and column name caches, guarded by
 * one lock, feed the Ctrl+Space completion popup. Foreign key metadata from getDataTable and the
 * fulfilledDependencies test order tables for the copy-set JSON and for table migration.
 */
package tools.dbscript2;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.selnotec.event.KeyPressedListener;
import de.selnotec.event.MouseClickedListener;
import de.selnotec.swing.ExtendedFileChooser;
import de.selnotec.swing.SwingUtils;
import de.selnotec.swing.theme.SelnotecMetalTheme;
import de.selnotec.util.AutoCloseableContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.xml.bind.JAXB;

import tools.dbscript2.props.DatabaseMigrationData;
import tools.dbscript2.props.DatabaseTable;
import tools.dbscript2.props.ForeignKey;
import tools.dbscript2.props.TableCopySet;
import tools.dbscript2.props.TableCopySetList;
import tools.dbscript2.props.TableCopySetTable;

/**
 * Main window controller and the single ActionListener for all eighteen icon buttons of the
 * toolbar; the table and reload buttons use their own lambdas instead. It extends DBScriptCore,
 * from which it takes the connection, the connection list, the current file, the last path and the
 * saved settings it reads and writes here.
 */
public class DBScript extends DBScriptCore implements ActionListener {
    // icon paths and action commands
    private static final String SERVER_ICON_PATH = "tools/dbscript2/server24.gif";
    /**
     * Classpath resource names, resolved from the root of the class loader in the constructor
     * rather than relative to this package, so they must keep their full path form.
     */
    private static final String CONNECT_ICON_PATH = "tools/dbscript2/connect24.gif";
    private static final String DISCONNECT_ICON_PATH = "tools/dbscript2/disconnect24.gif";
    private static final String EXECUTE_ICON_PATH = "tools/dbscript2/play24.gif";
    private static final String EXECUTE_BATCH_ICON_PATH = "tools/dbscript2/executebatch24.gif";
    private static final String NEW_ICON_PATH = "tools/dbscript2/new24.gif";
    private static final String OPEN_ICON_PATH = "tools/dbscript2/open24.gif";
    private static final String SAVE_ICON_PATH = "tools/dbscript2/save24.gif";
    private static final String SAVEAS_ICON_PATH = "tools/dbscript2/saveas24.gif";
    private static final String DELETE_ICON_PATH = "tools/dbscript2/delete24.gif";
    private static final String GENERATE_ICON_PATH = "tools/dbscript2/generate24.gif";
    private static final String COPY_ICON_PATH = "tools/dbscript2/copy24.gif";
    private static final String CREATE_ICON_PATH = "tools/dbscript2/create24.gif";
    private static final String FIND_ICON_PATH = "tools/dbscript2/find24.gif";
    private static final String REMOVE_ICON_PATH = "tools/dbscript2/remove24.gif";
    private static final String MIGRATE_ICON_PATH = "tools/dbscript2/import24.gif";
    private static final String INFO_ICON_PATH = "tools/dbscript2/info24.gif";
    private static final String SETTINGS_ICON_PATH = "tools/dbscript2/preferences24.gif";

    /**
     * Short action command strings that each button carries; actionPerformed matches them with
     * equals, so they only need to be distinct, and because both the setter and the dispatch use
     * these constants, renaming a value changes both at once.
     */
    private static final String MANAGER = "man";
    private static final String CONNECT = "con";
    private static final String DISCONNECT = "dis";
    private static final String EXECUTE = "exe";
    private static final String EXECUTE_BATCH = "exeb";
    private static final String NEW = "new";
    private static final String OPEN = "ope";
    private static final String SAVE = "sav";
    private static final String SAVEAS = "savas";
    private static final String DELETE = "del";
    private static final String GENERATE = "gen";
    private static final String COPY = "cop";
    private static final String CREATE = "crea";
    private static final String FIND = "fin";
    private static final String REMOVE = "rem";
    private static final String MIGRATE = "migrate";
    private static final String INFO = "info";
    private static final String SETTINGS = "set";

    /**
     * Created lazily on the first find() and then reused for the rest of the session, so its
     * search state survives between openings; the frame's close handler disposes it.
     */
    private FindDialog findDialog; // find dialog

    // components
    private JTextArea scriptTextArea = new JTextArea(); // text area for sql-scripts
    /**
     * Read-only output area: writeLog, the text form of query results and the progress bars that
     * the migration builders draw all end up here.
     */
    private JTextArea logTextArea = new JTextArea(); // text area for log output
    /**
     * Shows the ConnectionData of the current connection and a busy indicator that each background
     * task switches on and off.
     */
    private StatusBar statusBar = new StatusBar();
    private JButton managerButton;
    private JButton connectButton;
    private JButton disconnectButton;
    private JButton executeButton;
    private JButton executeBatchButton;
    private JButton newButton;
    private JButton openButton;
    private JButton saveButton;
    private JButton saveAsButton;
    private JButton deleteButton;
    private JButton generateButton;
    private JButton copyButton;
    private JButton createButton;
    private JButton removeButton;
    private JButton findButton;
    private JButton migrateButton;
    private JButton infoButton;
    private JButton settingsButton;
    /**
     * These four boxes are read each time a script runs or a result is shown, are initialised from
     * the inherited settings in the constructor and are saved again when the frame closes.
     */
    private JCheckBox silentCheckBox; // check box for silent mode
    private JCheckBox noLimitCheckBox; // check box for select without limit
    private JCheckBox asTableCheckBox; // check box for select result as table
    private JCheckBox loadBlobsCheckBox; // check box for loading blob fields
    private DBScriptGuiFrame mainFrame; // main window

    /**
     * Besides guarding the two sets, the cache methods hold this lock during the whole metadata
     * query, and the completion popup copies a set under it, so a popup never sees a half-filled
     * set.
     */
    private final Object backgroundLock = new Object(); // lock to synchronize access of the fields "tableNames" and "columnNames"
    /**
     * After a table is picked through table completion its label becomes "Table: " plus the name,
     * and that table's columns feed column completion; clicking it opens the full table list under
     * the button.
     */
    private JButton selectedTableNameButton; // button to complete table and column names
    private JButton reloadTableNamesButton; // button to reload the cached table names
    /**
     * TreeSet keeps the completion list sorted by case-sensitive string order and collapses
     * duplicate names, such as the same table name found in several schemas.
     */
    private Set<String> tableNames = new TreeSet<>(); // current table names of connected database
    private Set<String> columnNames = new TreeSet<>(); // last selected table columns

    /**
     * Main method.
     */
    public static void main(String[] args) {
        // The optional first argument is passed to the constructor as the property file name; with
        // no arguments null is passed instead.
        System.out.println("DBScript Version 2.9.1\nCopyright (c) Example Software");
        new DBScript(args.length > 0 ? args[0] : null);
    }

    /**
     * Constructor.
     */
    public DBScript(String propfile) {
        super(propfile);

        mainFrame = new DBScriptGuiFrame("DBScript 2.9.1");

        // load and set theme
        try {
            // Swing takes a component's UI delegate from the installed look and feel when the
            // component is created, so installing Metal with the custom theme here makes every
            // component built below use it; a failure is only printed and the default look stays.
            MetalLookAndFeel metal = new MetalLookAndFeel();
            MetalLookAndFeel.setCurrentTheme(new SelnotecMetalTheme());
            UIManager.setLookAndFeel(metal);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // load icons
        Icon servericon = null, connecticon = null, disconnecticon = null, executeicon = null,
             executebatchicon = null, newicon = null, openicon = null, saveicon = null, saveasicon = null,
             deleteicon = null, generateicon = null, copyicon = null, createicon = null,
             findicon = null, removeicon = null, migrateicon = null, infoicon = null, seticon = null;
        // Each icon is loaded in order inside one try; new ImageIcon throws on a null URL, so if a
        // resource is absent the exception skips that icon and every later one, which stay null
        // and leave their buttons without an image.
        try {
            ClassLoader cl = DBScript.class.getClassLoader();
            // getClassLoader returns null for classes loaded by the bootstrap loader, and the
            // system class loader is used for the lookups in that case.
            if (cl == null) {
                servericon = new ImageIcon(ClassLoader.getSystemResource(SERVER_ICON_PATH));
                connecticon = new ImageIcon(ClassLoader.getSystemResource(CONNECT_ICON_PATH));
                disconnecticon = new ImageIcon(ClassLoader.getSystemResource(DISCONNECT_ICON_PATH));
                executeicon = new ImageIcon(ClassLoader.getSystemResource(EXECUTE_ICON_PATH));
                executebatchicon = new ImageIcon(ClassLoader.getSystemResource(EXECUTE_BATCH_ICON_PATH));
                newicon = new ImageIcon(ClassLoader.getSystemResource(NEW_ICON_PATH));
                openicon = new ImageIcon(ClassLoader.getSystemResource(OPEN_ICON_PATH));
                saveicon = new ImageIcon(ClassLoader.getSystemResource(SAVE_ICON_PATH));
                saveasicon = new ImageIcon(ClassLoader.getSystemResource(SAVEAS_ICON_PATH));
                deleteicon = new ImageIcon(ClassLoader.getSystemResource(DELETE_ICON_PATH));
                generateicon = new ImageIcon(ClassLoader.getSystemResource(GENERATE_ICON_PATH));
                copyicon = new ImageIcon(ClassLoader.getSystemResource(COPY_ICON_PATH));
                createicon = new ImageIcon(ClassLoader.getSystemResource(CREATE_ICON_PATH));
                findicon = new ImageIcon(ClassLoader.getSystemResource(FIND_ICON_PATH));
                removeicon = new ImageIcon(ClassLoader.getSystemResource(REMOVE_ICON_PATH));
                migrateicon = new ImageIcon(ClassLoader.getSystemResource(MIGRATE_ICON_PATH));
                infoicon = new ImageIcon(ClassLoader.getSystemResource(INFO_ICON_PATH));
                seticon = new ImageIcon(ClassLoader.getSystemResource(SETTINGS_ICON_PATH));
            } else {
                servericon = new ImageIcon(cl.getResource(SERVER_ICON_PATH));
                connecticon = new ImageIcon(cl.getResource(CONNECT_ICON_PATH));
                disconnecticon = new ImageIcon(cl.getResource(DISCONNECT_ICON_PATH));
                executeicon = new ImageIcon(cl.getResource(EXECUTE_ICON_PATH));
                executebatchicon = new ImageIcon(cl.getResource(EXECUTE_BATCH_ICON_PATH));
                newicon = new ImageIcon(cl.getResource(NEW_ICON_PATH));
                openicon = new ImageIcon(cl.getResource(OPEN_ICON_PATH));
                saveicon = new ImageIcon(cl.getResource(SAVE_ICON_PATH));
                saveasicon = new ImageIcon(cl.getResource(SAVEAS_ICON_PATH));
                deleteicon = new ImageIcon(cl.getResource(DELETE_ICON_PATH));
                generateicon = new ImageIcon(cl.getResource(GENERATE_ICON_PATH));
                copyicon = new ImageIcon(cl.getResource(COPY_ICON_PATH));
                createicon = new ImageIcon(cl.getResource(CREATE_ICON_PATH));
                findicon = new ImageIcon(cl.getResource(FIND_ICON_PATH));
                removeicon = new ImageIcon(cl.getResource(REMOVE_ICON_PATH));
                migrateicon = new ImageIcon(cl.getResource(MIGRATE_ICON_PATH));
                infoicon = new ImageIcon(cl.getResource(INFO_ICON_PATH));
                seticon = new ImageIcon(cl.getResource(SETTINGS_ICON_PATH));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // setting appearance ...
        mainFrame.getContentPane().setLayout(new BorderLayout());
        // BorderLayout with 5 pixel gaps plus a 5 pixel empty border: toolbar at the top, the
        // split editor and log in the centre, the status bar at the bottom.
        JPanel main = new JPanel();
        main.setLayout(new BorderLayout(5, 5));
        main.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainFrame.getContentPane().add(main, BorderLayout.CENTER);

        // create tool bar
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        managerButton = new JButton(servericon);
        managerButton.setToolTipText("manage connections");
        bar.add(managerButton);
        connectButton = new JButton(connecticon);
        connectButton.setToolTipText("connect to default url");
        bar.add(connectButton);
        disconnectButton = new JButton(disconnecticon);
        disconnectButton.setToolTipText("disconnect");
        bar.add(disconnectButton);
        bar.addSeparator();
        executeButton = new JButton(executeicon);
        executeButton.setToolTipText("execute current script");
        bar.add(executeButton);
        bar.addSeparator();
        executeBatchButton = new JButton(executebatchicon);
        executeBatchButton.setToolTipText("execute batch");
        bar.add(executeBatchButton);
        bar.addSeparator();
        newButton = new JButton(newicon);
        newButton.setToolTipText("clear script window");
        bar.add(newButton);
        openButton = new JButton(openicon);
        openButton.setToolTipText("load script");
        bar.add(openButton);
        saveButton = new JButton(saveicon);
        saveButton.setToolTipText("save script");
        bar.add(saveButton);
        saveAsButton = new JButton(saveasicon);
        saveAsButton.setToolTipText("save script as ...");
        bar.add(saveAsButton);
        bar.addSeparator();
        deleteButton = new JButton(deleteicon);
        deleteButton.setToolTipText("clear log window");
        bar.add(deleteButton);
        findButton = new JButton(findicon);
        findButton.setToolTipText("find text in script window");
        bar.add(findButton);
        bar.addSeparator();
        generateButton = new JButton(generateicon);
        generateButton.setToolTipText("generate insert statements");
        bar.add(generateButton);
        copyButton = new JButton(copyicon);
        copyButton.setToolTipText("generate copy statements");
        bar.add(copyButton);
        createButton = new JButton(createicon);
        createButton.setToolTipText("generate create statements");
        bar.add(createButton);
        removeButton = new JButton(removeicon);
        removeButton.setToolTipText("generate delete statements");
        bar.add(removeButton);
        migrateButton = new JButton(migrateicon);
        migrateButton.setToolTipText("migrate database tables");
        bar.add(migrateButton);
        infoButton = new JButton(infoicon);
        infoButton.setToolTipText("info browser");
        bar.add(infoButton);
        bar.addSeparator();
        settingsButton = new JButton(seticon);
        settingsButton.setToolTipText("settings");
        bar.add(settingsButton);
        bar.addSeparator();
        // The four option boxes are stacked two per vertical box so they take two toolbar columns
        // instead of four.
        silentCheckBox = new JCheckBox("silent mode");
        noLimitCheckBox = new JCheckBox("no select limit");
        asTableCheckBox = new JCheckBox("result as table");
        loadBlobsCheckBox = new JCheckBox("load blobs");
        Box pan = Box.createVerticalBox();
        pan.add(silentCheckBox);
        pan.add(noLimitCheckBox);
        bar.add(pan);
        pan = Box.createVerticalBox();
        pan.add(asTableCheckBox);
        pan.add(loadBlobsCheckBox);
        bar.add(pan);
        bar.add(Box.createHorizontalStrut(10));
        // Neither completion button takes focus, so clicking them leaves keyboard focus, and with
        // it the caret used by completion, in the script area.
        selectedTableNameButton = new JButton("Table:");
        selectedTableNameButton.setFocusable(false);
        selectedTableNameButton.setHorizontalAlignment(SwingConstants.LEFT);
        selectedTableNameButton.setMargin(new Insets(0, 1, 0, 1));
        reloadTableNamesButton = new JButton("Reload");
        reloadTableNamesButton.setToolTipText("Reload the table names");
        reloadTableNamesButton.setFocusable(false);
        reloadTableNamesButton.setMargin(new Insets(0, 1, 0, 1));
        Box tbox = Box.createHorizontalBox();
        tbox.add(selectedTableNameButton);
        tbox.add(reloadTableNamesButton);
        tbox.add(Box.createHorizontalGlue());
        pan = Box.createVerticalBox();
        pan.add(tbox);
        pan.add(Box.createVerticalStrut(2));
        tbox = Box.createHorizontalBox();
        // This hint text documents the two key bindings registered on the script area further
        // down; keep it in step with them.
        tbox.add(new JLabel("[Ctrl+Space] table completion. [Ctrl+Shift+Space] column completion."));
        tbox.add(Box.createHorizontalGlue());
        pan.add(tbox);
        bar.add(pan);
        bar.add(Box.createHorizontalGlue());
        main.add(bar, BorderLayout.NORTH);

        JPanel fields = new JPanel();
        fields.setLayout(new BorderLayout(5, 5));
        main.add(fields, BorderLayout.CENTER);

        main.add(statusBar, BorderLayout.SOUTH);

        // Monospaced fonts are needed because displayResultSet aligns its text tables by padding
        // each cell to a fixed character count.
        scriptTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JScrollPane textscroll = new JScrollPane(scriptTextArea);
        logTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        JScrollPane textscroll2 = new JScrollPane(logTextArea);
        logTextArea.setEditable(false);
        // Script editor above, log below; the divider is placed at three quarters only after the
        // frame is visible, in the thread started at the end of the constructor.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, textscroll, textscroll2);
        fields.add(split, BorderLayout.CENTER);

        // add action commands and listeners
        managerButton.setActionCommand(MANAGER);
        managerButton.addActionListener(this);
        connectButton.setActionCommand(CONNECT);
        connectButton.addActionListener(this);
        disconnectButton.setActionCommand(DISCONNECT);
        disconnectButton.addActionListener(this);
        executeButton.setActionCommand(EXECUTE);
        executeButton.addActionListener(this);
        executeBatchButton.setActionCommand(EXECUTE_BATCH);
        executeBatchButton.addActionListener(this);
        newButton.setActionCommand(NEW);
        newButton.addActionListener(this);
        openButton.setActionCommand(OPEN);
        openButton.addActionListener(this);
        saveButton.setActionCommand(SAVE);
        saveButton.addActionListener(this);
        saveAsButton.setActionCommand(SAVEAS);
        saveAsButton.addActionListener(this);
        deleteButton.setActionCommand(DELETE);
        deleteButton.addActionListener(this);
        generateButton.setActionCommand(GENERATE);
        generateButton.addActionListener(this);
        copyButton.setActionCommand(COPY);
        copyButton.addActionListener(this);
        createButton.setActionCommand(CREATE);
        createButton.addActionListener(this);
        removeButton.setActionCommand(REMOVE);
        removeButton.addActionListener(this);
        findButton.setActionCommand(FIND);
        findButton.addActionListener(this);
        migrateButton.setActionCommand(MIGRATE);
        migrateButton.addActionListener(this);
        infoButton.setActionCommand(INFO);
        infoButton.addActionListener(this);
        settingsButton.setActionCommand(SETTINGS);
        settingsButton.addActionListener(this);

        // add textarea keystrokes
        scriptTextArea.registerKeyboardAction(e -> find(), KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        scriptTextArea.registerKeyboardAction(e -> executeScript(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        scriptTextArea.registerKeyboardAction(e -> popupTextCompletion(true, false), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        scriptTextArea.registerKeyboardAction(e -> popupTextCompletion(false, false), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), JComponent.WHEN_FOCUSED);
        // The table button asks for table completion in button mode: no word is taken from the
        // caret, the whole list is offered, nothing is inserted into the script and only the
        // selected table and its column cache change.
        selectedTableNameButton.addActionListener(e -> popupTextCompletion(true, true));
        // Reload clears and re-reads the table names on the event thread, so the window waits
        // while the metadata query runs.
        reloadTableNamesButton.addActionListener(e -> cacheTableNames());

        // set gui status
        disconnectButton.setEnabled(false);
        executeButton.setEnabled(false);
        executeBatchButton.setEnabled(false);
        generateButton.setEnabled(false);
        copyButton.setEnabled(false);
        migrateButton.setEnabled(false);
        infoButton.setEnabled(false);
        createButton.setEnabled(false);
        removeButton.setEnabled(false);
        silentCheckBox.setSelected(silent);
        noLimitCheckBox.setSelected(noLimit);
        asTableCheckBox.setSelected(asTable);
        loadBlobsCheckBox.setSelected(loadBlobs);

        // show frame
        if (!sizeset) {
            Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size = new Dimension((ssize.width * 5) / 6, (ssize.height * 5) / 6);
            mainFrame.setSize(size);
            mainFrame.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
        } else {
            mainFrame.setSize(frameWidth, frameHeight);
            mainFrame.setLocation(frameXpos, frameYPos);
            sizeset = true;
        }
        mainFrame.setVisible(true);

        // set the divider location shortly after the frame has been shown
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(50L);
                SwingUtilities.invokeAndWait(() -> {
                    split.setDividerLocation(0.75);
                    mainFrame.validate();
                    mainFrame.repaint();
                });
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        });
        t.start();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Commands are tested in order; the generate, copy, create, migrate, info and remove
        // commands also need an open connection, and without one the command falls through every
        // branch and nothing happens.
        final String cmd = e.getActionCommand();
        if (cmd.equals(NEW)) {
            scriptTextArea.setText("");
            writeLog("Script window cleared.");
            mainFrame.setTitle("DBScript 2.9.1");
            currentFile = null;
            mainFrame.validate();
            mainFrame.repaint();
        } else if (cmd.equals(DELETE)) {
            logTextArea.setText("");
            mainFrame.validate();
            mainFrame.repaint();
        } else if (cmd.equals(EXECUTE)) {
            executeScript();
        } else if (cmd.equals(EXECUTE_BATCH)) {
            executeBatch();
        } else if (cmd.equals(GENERATE) && (connection != null)) {
            generateInsertStatements();
        } else if (cmd.equals(COPY) && (connection != null)) {
            // Holding Ctrl while clicking the copy button opens the copy dialog in expert mode,
            // which can produce the sorted copy-set JSON instead of SQL.
            generateCopyStatements((e.getModifiers() & ActionEvent.CTRL_MASK) > 0);
        } else if (cmd.equals(CREATE) && (connection != null)) {
            generateCreateStatements();
        } else if (cmd.equals(MIGRATE) && (connection != null)) {
            migrateTables();
        } else if (cmd.equals(INFO) && (connection != null)) {
            browseDatabase();
        } else if (cmd.equals(SETTINGS)) {
            showSettings();
        } else if (cmd.equals(REMOVE) && (connection != null)) {
            generateDeleteStatements();
        } else if (cmd.equals(MANAGER)) {
            // Each click builds a new manager dialog. A window-closing event stores its bounds in
            // the inherited fields, and the next dialog reuses them only when width, height, x and
            // y are all positive; a dialog left at x = 0 is packed and centred again.
            ConnectionManagerDialog dlg = new ConnectionManagerDialog(this);
            dlg.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    lastConnectionManagerHeight = dlg.getHeight();
                    lastConnectionManagerWidth = dlg.getWidth();
                    lastConnectionManagerX = dlg.getX();
                    lastConnectionManagerY = dlg.getY();
                }
            });

            if ((lastConnectionManagerHeight > 0) && (lastConnectionManagerWidth > 0) &&
                (lastConnectionManagerX > 0 && lastConnectionManagerY > 0)) {
                dlg.setBounds(lastConnectionManagerX, lastConnectionManagerY, lastConnectionManagerWidth, lastConnectionManagerHeight);
            } else {
                dlg.pack();
                SwingUtils.centerDialog(mainFrame, dlg);
            }
            dlg.setVisible(true);
        } else if (cmd.equals(CONNECT)) {
            // Connect picks the first connection in the list marked as default; if there is none
            // the user enters one in a ConnectionDialog, and when that yields null no connection
            // is attempted.
            ConnectionData data = null;
            for (ConnectionData temp : connections) {
                if (temp.isDefaultConnection()) {
                    data = temp;
                    break;
                }
            }
            if (data == null) {
                ConnectionDialog dlg = new ConnectionDialog(mainFrame);
                dlg.pack();
                SwingUtils.centerDialog(mainFrame, dlg);
                dlg.setVisible(true);
                data = dlg.getConnectionData();
            }
            if (data != null) {
                connect(data);
            }
        } else if (cmd.equals(DISCONNECT)) {
            disconnect();
        } else if (cmd.equals(SAVE)) {
            // With a current file, saveScript writes straight to it without a chooser; the title
            // and currentFile change only when a non-empty path comes back, so a cancelled or
            // failed save keeps the old name.
            final String f = saveScript(scriptTextArea.getText(), currentFile);
            if (f != null && f.length() > 0) {
                currentFile = f;
                mainFrame.setTitle("DBScript 2.9.1" + " - " + f);
            }
        } else if (cmd.equals(SAVEAS)) {
            // Save As always passes null, which forces the file chooser even when a current file
            // exists.
            final String f = saveScript(scriptTextArea.getText(), null);
            if (f != null && f.length() > 0) {
                currentFile = f;
                mainFrame.setTitle("DBScript 2.9.1" + " - " + f);
            }
        } else if (cmd.equals(OPEN)) {
            // Several files can be chosen at once. One file becomes the current file; several are
            // read in the chooser's order into one buffer, and currentFile is cleared so a later
            // Save asks for a name. Because the text area is set only after all reads, a failing
            // file leaves the editor unchanged and logs the error.
            final ExtendedFileChooser filechooser = lastPath != null ? new ExtendedFileChooser(lastPath) : new ExtendedFileChooser();
            filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            filechooser.setMultiSelectionEnabled(true);

            if (filechooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {
                // The directory is remembered as soon as the dialog is approved, before any file
                // is read, so it is kept even if loading fails.
                lastPath = filechooser.getCurrentDirectory().toString();

                final File[] files = filechooser.getSelectedFiles();
                if (files != null) {
                    if (files.length == 1) {
                        File file = files[0];
                        try {
                            StringBuilder sql = new StringBuilder();
                            readFile(sql, file);
                            scriptTextArea.setText(sql.toString());
                            currentFile = file.toString();
                            mainFrame.setTitle("DBScript 2.9.1" + " - " + file);
                            writeLog("Script '" + file + "' loaded.");
                        } catch (Exception ex) {
                            writeLog("*** Error while loading script!", ex);
                        }
                    } else if (files.length > 1) {
                        try {
                            StringBuilder sql = new StringBuilder();
                            StringBuilder logText = new StringBuilder("Scripts");
                            boolean first = true;
                            for (File file: files) {
                                readFile(sql, file);
                                if (first) {
                                    logText.append(" ").append(file.getName());
                                    first = false;
                                } else {
                                    logText.append(", ").append(file.getName());
                                }
                            }
                            scriptTextArea.setText(sql.toString());
                            currentFile = null;
                            mainFrame.setTitle("DBScript 2.9.1" + " - " + "Multiple scripts loaded");
                            writeLog(logText.toString() + " loaded.");
                        } catch (Exception ex) {
                            writeLog("*** Error while loading script!", ex);
                        }
                    }
                    mainFrame.validate();
                    mainFrame.repaint();
                }
            }
        } else if (cmd.equals(FIND)) {
            find();
        }
    }

    /**
     * Shows the find dialog.
     */
    private void find() {
        // The dialog is built and centred once; it is cleared only when it is not already showing,
        // so pressing Ctrl+F again while it is open keeps the search text.
        if (findDialog == null) {
            findDialog = new FindDialog(mainFrame, scriptTextArea);
            findDialog.pack();
            SwingUtils.centerDialog(mainFrame, findDialog);
        }
        if (!findDialog.isVisible()) {
            findDialog.clear();
            findDialog.setVisible(true);
        }
    }

    @Override
    public void writeLog(final String msg) {
        // Moving the caret to the end of the text keeps the log scrolled to the newest line. The
        // executer and the background generators also call this method, with this window as the
        // log target.
        logTextArea.append(msg);
        logTextArea.append("\n");
        logTextArea.setCaretPosition(logTextArea.getText().length());
    }

    @Override
    public void writeLog(final String msg, final Exception exc) {
        logTextArea.append(msg);
        logTextArea.append("\n");
        // getStackTrace is inherited and turns the exception into text placed under the message.
        logTextArea.append(getStackTrace(exc));
        logTextArea.setCaretPosition(logTextArea.getText().length());
    }

    /**
     * The public entry used by the toolbar and other windows: it logs, asks about productive
     * databases and updates the buttons.
     */
    public void connect(ConnectionData data) {
        connect(data, true, false);
    }

    /**
     * Tries to get a connection to a data source.
     *
     * @param data the connection data
     */
    private void connect(final ConnectionData data, final boolean verbose, final boolean isBatchExecution) {
        // A normal connect leaves batch mode by dropping the batch list. Only a normal connect
        // asks before opening a productive database; executeBatch asks once for the whole batch
        // instead.
        if (!isBatchExecution) {
            batchConnections = null;
        }
        if (!isBatchExecution && data.isProductive() && (JOptionPane.showConfirmDialog(mainFrame,
            "Do you really want to connect to a productive database?", "Connect", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
            return;
        }
        // The old connection is closed first, so at most one connection is open at any time; in
        // batch mode the buttons and caches are left as they are.
        disconnect(verbose, isBatchExecution);
        try {
            connection = getConnection(data, verbose);
            connectionData = data;
            statusBar.setConnectionData(connectionData);
            // The buttons are enabled and the table names cached only for a normal connect. The
            // batch button is not enabled here, so a plain connection never offers batch
            // execution.
            if (!isBatchExecution) {
                disconnectButton.setEnabled(true);
                executeButton.setEnabled(true);
                generateButton.setEnabled(true);
                copyButton.setEnabled(true);
                migrateButton.setEnabled(true);
                infoButton.setEnabled(true);
                createButton.setEnabled(true);
                removeButton.setEnabled(true);
                cacheTableNames();
            }
        } catch (Exception exc) {
            // If the failure came after getConnection had assigned the field, for example in
            // cacheTableNames, the new connection is closed here; after that the state is reset to
            // disconnected, including the batch button.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            writeLog("*** Error while connecting to '" + data.getDescription() + "'!", exc);
            connection = null;
            connectionData = null;
            disconnectButton.setEnabled(false);
            executeButton.setEnabled(false);
            executeBatchButton.setEnabled(false);
            generateButton.setEnabled(false);
            copyButton.setEnabled(false);
            migrateButton.setEnabled(false);
            infoButton.setEnabled(false);
            createButton.setEnabled(false);
            removeButton.setEnabled(false);
            statusBar.resetConnectionData();
        }
    }


    /**
     * Disconnects the connection.
     */
    public void disconnect() {
        // Normal disconnect: logs, leaves batch mode and resets the caches and buttons.
        disconnect(true, false);
    }

    /**
     * Disconnects the connection.
     */
    public void disconnect(final boolean verbose, final boolean isBatchExecution) {
        // A normal disconnect resets the caches, the table button label and every
        // connection-dependent button before it checks the connection, so the window returns to
        // the disconnected state even when nothing was open. A batch disconnect skips all of this
        // and keeps the batch list.
        if (!isBatchExecution) {
            batchConnections = null;
            synchronized(backgroundLock) {
                tableNames.clear();
                columnNames.clear();
                selectedTableNameButton.setText("Table:");
            }
            disconnectButton.setEnabled(false);
            executeButton.setEnabled(false);
            executeBatchButton.setEnabled(false);
            generateButton.setEnabled(false);
            copyButton.setEnabled(false);
            migrateButton.setEnabled(false);
            infoButton.setEnabled(false);
            createButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
        // The connection and its data are cleared even when close fails; the failure is logged
        // with the description, which is read before the fields are cleared.
        if (connection != null) {
            try {
                connection.close();
                if (verbose) {
                    writeLog("'" + connectionData.getDescription() + "' disconnected.");
                }
            } catch (Exception exc) {
                writeLog("*** Error while disconnecting from '" + connectionData.getDescription() + "'!", exc);
            }
            connection = null;
            connectionData = null;

            if (!isBatchExecution) {
                disconnectButton.setEnabled(false);
                executeButton.setEnabled(false);
                generateButton.setEnabled(false);
                copyButton.setEnabled(false);
                migrateButton.setEnabled(false);
                infoButton.setEnabled(false);
                createButton.setEnabled(false);
                removeButton.setEnabled(false);
            }
            statusBar.resetConnectionData();
        }
    }

    /**
     * Enters batch mode: stores the list, closes any single connection without touching the list
     * (batch flag), then enables only disconnect and batch execution. A later normal connect or
     * disconnect drops the list again.
     */
    public void setBatchConnections(final List<ConnectionData> connections) {
        this.batchConnections = connections;
        disconnect(true, true);
        disconnectButton.setEnabled(true);
        executeButton.setEnabled(false);
        executeBatchButton.setEnabled(true);
        generateButton.setEnabled(false);
        copyButton.setEnabled(false);
        migrateButton.setEnabled(false);
        infoButton.setEnabled(false);
        createButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    /**
     * Needs a non-empty batch list. The confirmation dialog lists every target connection in a
     * disabled JList, so the list can be read but not changed; an empty script does nothing even
     * after confirmation.
     */
    private void executeBatch() {
        if ((batchConnections != null) && (batchConnections.size() > 0)) {
            final JPanel message = new JPanel(new BorderLayout(5, 5));
            message.add(new JLabel("Soll das aktuelle Skript wirklich auf folgenden Datenbanken ausgeführt werden?"), BorderLayout.NORTH);

            final JList list = new JList(batchConnections.toArray());
            list.setEnabled(false);
            final JScrollPane scroll = new JScrollPane(list);
            scroll.setPreferredSize(new Dimension(400, 600));
            message.add(scroll, BorderLayout.CENTER);

            if (JOptionPane.showConfirmDialog(mainFrame, message,
                    "Batch ausführen", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {
                // The silent flag and the script text are read on the event thread before the
                // worker starts, so later edits do not affect the running batch.
                final boolean silent = silentCheckBox.isSelected();
                final String sqlstring = scriptTextArea.getText().trim();
                if (sqlstring.length() > 0) {
                    managerButton.setEnabled(false);
                    connectButton.setEnabled(false);
                    disconnectButton.setEnabled(false);
                    newButton.setEnabled(false);
                    executeButton.setEnabled(false);
                    executeBatchButton.setEnabled(false);
                    openButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    generateButton.setEnabled(false);
                    copyButton.setEnabled(false);
                    migrateButton.setEnabled(false);
                    infoButton.setEnabled(false);
                    settingsButton.setEnabled(false);
                    createButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    findButton.setEnabled(false);
                    saveButton.setEnabled(false);
                    saveAsButton.setEnabled(false);
                    scriptTextArea.setEditable(false);
                    statusBar.setBusy(true);

                    // If any target is productive the user is asked once more for the whole batch;
                    // refusing restores the batch-mode buttons and ends the thread without running
                    // anything.
                    Thread t = new Thread(() -> {
                        boolean productive = false;
                        for (ConnectionData con : batchConnections) {
                            if (!productive) {
                                productive = con.isProductive();
                            }
                        }
                        if (productive && (JOptionPane.showConfirmDialog(mainFrame,
                            "Warning some or all of the selected databases are marked as produktive. Do you want to continue?",
                            "Produktiv warning", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
                            managerButton.setEnabled(true);
                            connectButton.setEnabled(true);
                            disconnectButton.setEnabled(true);
                            newButton.setEnabled(true);
                            executeBatchButton.setEnabled(true);
                            openButton.setEnabled(true);
                            deleteButton.setEnabled(true);
                            findButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            saveAsButton.setEnabled(true);
                            scriptTextArea.setEditable(true);
                            settingsButton.setEnabled(true);
                            statusBar.setBusy(false);
                            return;
                        }
                        // Each target is opened in batch mode (no prompt, no button changes), gets
                        // the same script and is closed again; the executer's return value is
                        // treated as a failure flag, and the first failing database ends the loop
                        // so later targets are not touched.
                        for (ConnectionData con : batchConnections) {
                            connect(con, true, true);
                            final boolean failed = SqlscriptExecuter.executeScript(connection, sqlstring, this, silent);
                            disconnect(true, true);
                            if (failed) {
                                // script failed on current database => stop batch
                                break;
                            }
                        }

                        // Only the buttons of batch mode come back; execute, generate and the
                        // other single-connection buttons stay disabled because no single
                        // connection is open afterwards.
                        managerButton.setEnabled(true);
                        connectButton.setEnabled(true);
                        disconnectButton.setEnabled(true);
                        newButton.setEnabled(true);
                        executeBatchButton.setEnabled(true);
                        openButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        findButton.setEnabled(true);
                        saveButton.setEnabled(true);
                        saveAsButton.setEnabled(true);
                        scriptTextArea.setEditable(true);
                        settingsButton.setEnabled(true);
                        statusBar.setBusy(false);
                    });
                    t.start();
                }
            }
        }
    }

    /**
     * Executes the script in the script window.
     */
    private void executeScript() {
        // Runs only with an open connection and non-blank text; the trimmed text is handed to the
        // executer, which reports results through displayResultSet and writeLog on this object.
        // The batch button is not touched here because it is already off whenever a single
        // connection is open.
        boolean silent = silentCheckBox.isSelected();
        final String sqlstring = scriptTextArea.getText().trim();
        if (connection != null && sqlstring.length() > 0) {
            managerButton.setEnabled(false);
            connectButton.setEnabled(false);
            disconnectButton.setEnabled(false);
            newButton.setEnabled(false);
            executeButton.setEnabled(false);
            openButton.setEnabled(false);
            deleteButton.setEnabled(false);
            generateButton.setEnabled(false);
            copyButton.setEnabled(false);
            migrateButton.setEnabled(false);
            infoButton.setEnabled(false);
            settingsButton.setEnabled(false);
            createButton.setEnabled(false);
            removeButton.setEnabled(false);
            findButton.setEnabled(false);
            saveButton.setEnabled(false);
            saveAsButton.setEnabled(false);
            scriptTextArea.setEditable(false);
            statusBar.setBusy(true);

            Thread t = new Thread(() -> {
                // When the script ends, whether it succeeded or not, all single-connection buttons
                // are enabled again and the editor becomes editable.
                SqlscriptExecuter.executeScript(connection, sqlstring, this, silent);

                managerButton.setEnabled(true);
                connectButton.setEnabled(true);
                disconnectButton.setEnabled(true);
                newButton.setEnabled(true);
                executeButton.setEnabled(true);
                openButton.setEnabled(true);
                deleteButton.setEnabled(true);
                generateButton.setEnabled(true);
                copyButton.setEnabled(true);
                migrateButton.setEnabled(true);
                infoButton.setEnabled(true);
                settingsButton.setEnabled(true);
                createButton.setEnabled(true);
                removeButton.setEnabled(true);
                findButton.setEnabled(true);
                saveButton.setEnabled(true);
                saveAsButton.setEnabled(true);
                scriptTextArea.setEditable(true);
                statusBar.setBusy(false);
            });
            t.start();
        }
    }

    /**
     * Saves the script in the script window to a file.
     */
    private String saveScript(String content, String tofile) {
        // Returns the path that was written, or null when the chooser was cancelled or writing
        // failed. Both branches write the same way: text is split at '\n' keeping the delimiters;
        // every other token is written with println, and a newline adds an empty line only when it
        // directly follows another newline. Example: "a\n\nb" gives the lines "a", "" and "b", and
        // text without a final newline gains one.
        PrintWriter writer = null;
        String savedfile;
        try {
            if (tofile != null && tofile.length() > 0) {
                File file = new File(tofile);
                savedfile = file.toString();
                // The file is written in the inherited default encoding, not the platform default.
                writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), defaultEncoding));
                StringTokenizer st = new StringTokenizer(content, "\n", true);
                boolean wasdelim = false;
                while (st.hasMoreTokens()) {
                    String str = st.nextToken();
                    if (str.length() == 1 && str.charAt(0) == '\n') {
                        if (wasdelim) {
                            writer.println();
                        }
                        wasdelim = true;
                    } else {
                        wasdelim = false;
                        writer.println(str);
                    }
                }
                writer.flush();
            } else {
                final ExtendedFileChooser chooser = lastPath != null ? new ExtendedFileChooser(lastPath) : new ExtendedFileChooser();
                int ret = chooser.showSaveDialog(mainFrame);
                if (ret == JFileChooser.APPROVE_OPTION) {
                    String filename = chooser.getSelectedFile().toString();
                    if (filename != null) {
                        File file = new File(filename);
                        savedfile = file.toString();
                        writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), defaultEncoding));
                        StringTokenizer st = new StringTokenizer(content, "\n", true);
                        boolean wasdelim = false;
                        while (st.hasMoreTokens()) {
                            String str = st.nextToken();
                            if (str.length() == 1 && str.charAt(0) == '\n') {
                                if (wasdelim) {
                                    writer.println();
                                }
                                wasdelim = true;
                            } else {
                                wasdelim = false;
                                writer.println(str);
                            }
                        }
                        writer.flush();
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            // The confirmation dialog appears only after a successful write. Any exception sets
            // the result to null and shows an error dialog, and the finally block closes the
            // writer in both cases.
            JOptionPane.showMessageDialog(mainFrame, "File '" + savedfile + "'.saved.", "Info", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception exc) {
            savedfile = null;
            exc.printStackTrace();
            JOptionPane.showMessageDialog(mainFrame, "Errow while writing file!", "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return savedfile;
    }

    /**
     * Reads a result set and displays its content as a table or as text in the
     * log window.
     *
     * @param result     the result set
     * @param executionstart system time in milliseconds at execution start
     */
    @Override
    public void displayResultSet(ResultSet result, long executionstart)
        throws SQLException {
        // A null result is ignored. The execution time is measured from the executer's start time
        // up to the moment reading begins, so the two durations reported below do not overlap.
        if (result == null) {
            return;
        }
        final long readoutstart = System.currentTimeMillis();
        final long executionduration = readoutstart - executionstart;
        // Limited mode shows at most 100 rows, but every row is still read so the total count
        // stays exact.
        boolean limitselection = !noLimitCheckBox.isSelected(); // limiting
        // selection
        // to 100 rows

        final boolean astable = asTableCheckBox.isSelected();
        final boolean loadblobs = loadBlobsCheckBox.isSelected();
        // In table mode the whole result goes to a ResultDialog and only its name is logged; the
        // limit and blob options are passed on.
        if (astable) {
            final String name = ResultDialog.showResult(mainFrame, result,
                    limitselection, loadblobs);
            writeLog("Result is shown in dialog '" + name + "'");
        } else {
            StringBuilder log = new StringBuilder();
            ResultSetMetaData meta = result.getMetaData();
            int cols = meta.getColumnCount();
            StringBuilder buf;
            int limit = limitselection ? 100 : Integer.MAX_VALUE;
            StringBuilder startbuf;
            // generate separator line
            int colsize;
            String line1, line2;
            // Results with one or two columns get 64-character cells, wider ones 32-character
            // cells. line2 is a run of spaces of the cell width, and line2.substring(length) gives
            // exactly the padding needed, e.g. "ID" in a 32-character cell is followed by 30
            // spaces.
            if (cols <= 2) {
                colsize = 64;
                line1 = "----------------------------------------------------------------";
                line2 = "                                                                ";
            } else {
                colsize = 32;
                line1 = "--------------------------------";
                line2 = "                                ";
            }
            // The border line is "+-", then one dash run per column joined by "-+-" and closed
            // with "-+", matching the "| " cell " | " layout of the rows; with two columns that is
            // two 64-dash runs.
            startbuf = new StringBuilder("+-");
            for (int i = 0; i < cols; i++) {
                startbuf.append(line1);
                if (i < cols - 1) {
                    startbuf.append("-+-");
                } else {
                    startbuf.append("-+");
                }
            }
            log.append(startbuf.toString());
            log.append("\n");
            // generate head
            boolean[] isblob = new boolean[cols];
            buf = new StringBuilder("| ");
            for (int i = 0; i < cols; i++) {
                int type = meta.getColumnType(i + 1);
                isblob[i] = (type == Types.LONGVARBINARY || type == Types.BLOB);
                String str = meta.getColumnLabel(i + 1);
                if (str.length() > colsize) {
                    buf.append(str, 0, colsize - 5);
                    buf.append("[...]");
                } else {
                    buf.append(str);
                    buf.append(line2.substring(str.length()));
                }
                if (i < cols - 1) {
                    buf.append(" | ");
                } else {
                    buf.append(" |");
                }
            }
            log.append(buf.toString());
            log.append("\n");
            log.append(startbuf.toString());
            log.append("\n");
            // generate data
            int count = 0;
            // Rows past the limit are still fetched to count them but are not formatted, so with
            // limit 100 and 250 rows the count ends at 250 while only 100 rows appear.
            while (result.next()) {
                count++;
                if (count > limit) {
                    continue;
                }
                buf = new StringBuilder("| ");
                for (int i = 0; i < cols; i++) {
                    String str = null;
                    // A blob shows only whether it has content: a non-empty blob becomes "<binary
                    // data>", while a null or empty blob falls through to "<null>".
                    if (isblob[i]) {
                        Blob blob = result.getBlob(i + 1);
                        if (blob != null && blob.length() > 0) {
                            str = "<binary data>";
                        }
                    } else {
                        str = result.getString(i + 1);
                    }
                    if (str == null) {
                        str = "<null>";
                    } else {
                        // Newlines become '|' and tabs become spaces so that each row stays on one
                        // line and the padding stays aligned.
                        str = str.replace('\n', '|');
                        str = str.replace('\t', ' ');
                    }
                    if (str.length() > colsize) {
                        buf.append(str, 0, colsize - 5);
                        buf.append("[...]");
                    } else {
                        buf.append(str);
                        buf.append(line2.substring(str.length()));
                    }
                    if (i < cols - 1) {
                        buf.append(" | ");
                    } else {
                        buf.append(" |");
                    }
                }
                log.append(buf.toString());
                log.append("\n");
            }
            // When rows were cut off, a row of "[...]" cells marks the gap before the closing
            // border.
            if (count > limit) {
                String s = "[...]";
                buf = new StringBuilder("| ");
                for (int i = 0; i < cols; i++) {
                    buf.append(s);
                    buf.append(line2.substring(s.length()));
                    if (i < cols - 1) {
                        buf.append(" | ");
                    } else {
                        buf.append(" |");
                    }
                }
                log.append(buf.toString());
                log.append("\n");
            }
            log.append(startbuf.toString());
            log.append("\n");
            if (count > limit) {
                log.append("row count: ").append(count).
                        append("  (only the first ").append(limit).
                        append(" are shown.)");
                log.append("\n");
            } else {
                log.append("row count: ").append(count);
                log.append("\n");
            }
            final long readoutduration = System.currentTimeMillis()
                    - readoutstart;
            log.append("execution duration: ");
            log.append(executionduration);
            log.append(" ms (");
            // Minutes are whole 60000 ms units and seconds the whole seconds of the remainder,
            // e.g. 125300 ms gives 2 min : 5 sec; the same split is applied to the read-out and
            // total durations.
            long min = executionduration / (1000 * 60);
            long sec = (executionduration - (min * 1000 * 60)) / 1000;
            log.append(min);
            log.append(" min : ");
            log.append(sec);
            log.append(" sec)\n");
            log.append("read out duration: ");
            log.append(readoutduration);
            log.append(" ms (");
            min = readoutduration / (1000 * 60);
            sec = (readoutduration - (min * 1000 * 60)) / 1000;
            log.append(min);
            log.append(" min : ");
            log.append(sec);
            log.append(" sec)\n");
            long total = executionduration + readoutduration;
            log.append("total duration: ");
            log.append(total);
            log.append(" ms (");
            min = total / (1000 * 60);
            sec = (total - (min * 1000 * 60)) / 1000;
            log.append(min);
            log.append(" min : ");
            log.append(sec);
            log.append(" sec)\n");
            // The whole table goes to the log in one writeLog call, so it appears in one piece.
            writeLog(log.toString());
        }
    }

    /**
     * build copy statements from one client to another
     * ask for tables to build statements for
     */
    private void generateCopyStatements(boolean expert) {
        // The client list comes from the CLIENTS table in ascending order. If that query fails the
        // error is only printed, and both a failure and an empty table end with an error dialog
        // before the copy dialog opens.
        try {
            DatabaseMetaData dbmeta = connection.getMetaData();
            final List<Integer> clients = new ArrayList<>();
            try (AutoCloseableContainer ac = new AutoCloseableContainer()) {
                final Statement stmt = ac.add(connection.createStatement());
                final ResultSet res = ac.add(stmt.executeQuery(
                    "SELECT CLIENT_ID FROM CLIENTS ORDER BY CLIENT_ID"));
                while (res.next()) {
                    clients.add(res.getInt(1));
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            if (clients.size() == 0) {
                JOptionPane.showMessageDialog(mainFrame,
                    "The connected database doesn't seem to be a mainclients database!",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The dialog gets the database metadata and the client ids to choose from, plus the
            // expert flag from the Ctrl-click.
            final CopyTableDialog dlg = new CopyTableDialog(mainFrame, dbmeta, connectionData, clients, expert);
            dlg.pack();
            SwingUtils.centerDialog(mainFrame, dlg);
            dlg.setVisible(true);
            if (dlg.wasOk()) {
                managerButton.setEnabled(false);
                connectButton.setEnabled(false);
                disconnectButton.setEnabled(false);
                newButton.setEnabled(false);
                executeButton.setEnabled(false);
                executeBatchButton.setEnabled(false);
                openButton.setEnabled(false);
                deleteButton.setEnabled(false);
                generateButton.setEnabled(false);
                copyButton.setEnabled(false);
                migrateButton.setEnabled(false);
                infoButton.setEnabled(false);
                settingsButton.setEnabled(false);
                createButton.setEnabled(false);
                removeButton.setEnabled(false);
                findButton.setEnabled(false);
                saveButton.setEnabled(false);
                saveAsButton.setEnabled(false);
                scriptTextArea.setEditable(false);
                statusBar.setBusy(true);

                // The generation runs off the event thread; its output is placed on the event
                // thread inside doGenerateCopyStatements, and the buttons come back when the
                // thread ends.
                final Thread t = new Thread(() -> {
                    doGenerateCopyStatements(dlg);
                    managerButton.setEnabled(true);
                    connectButton.setEnabled(true);
                    disconnectButton.setEnabled(true);
                    newButton.setEnabled(true);
                    executeButton.setEnabled(true);
                    openButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    generateButton.setEnabled(true);
                    copyButton.setEnabled(true);
                    migrateButton.setEnabled(true);
                    infoButton.setEnabled(true);
                    settingsButton.setEnabled(true);
                    createButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    findButton.setEnabled(true);
                    saveButton.setEnabled(true);
                    saveAsButton.setEnabled(true);
                    scriptTextArea.setEditable(true);
                    statusBar.setBusy(false);
                });
                t.start();
            }
        } catch (Exception exc) {
            writeLog("*** Error while generating create statements!", exc);
        }
    }

    /**
     * Builds the insert statements.
     */
    private void generateInsertStatements() {
        // The insert dialog is given the connection list and no create builders; the copy button
        // is also locked while the worker runs.
        try {
            DatabaseMetaData dbmeta = connection.getMetaData();
            final TableDialog dlg = new TableDialog(mainFrame, dbmeta, connectionData, connections,
                TableDialog.Type.INSERT, null);
            dlg.pack();
            SwingUtils.centerDialog(mainFrame, dlg);
            dlg.setVisible(true);
            if (dlg.wasOk()) {
                managerButton.setEnabled(false);
                connectButton.setEnabled(false);
                disconnectButton.setEnabled(false);
                newButton.setEnabled(false);
                executeButton.setEnabled(false);
                executeBatchButton.setEnabled(false);
                openButton.setEnabled(false);
                deleteButton.setEnabled(false);
                generateButton.setEnabled(false);
                copyButton.setEnabled(false);
                migrateButton.setEnabled(false);
                infoButton.setEnabled(false);
                settingsButton.setEnabled(false);
                createButton.setEnabled(false);
                removeButton.setEnabled(false);
                findButton.setEnabled(false);
                saveButton.setEnabled(false);
                saveAsButton.setEnabled(false);
                scriptTextArea.setEditable(false);
                statusBar.setBusy(true);

                final Thread t = new Thread(() -> {
                    doGenerateInsertStatements(dlg);
                    managerButton.setEnabled(true);
                    connectButton.setEnabled(true);
                    disconnectButton.setEnabled(true);
                    newButton.setEnabled(true);
                    executeButton.setEnabled(true);
                    openButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    generateButton.setEnabled(true);
                    copyButton.setEnabled(true);
                    migrateButton.setEnabled(true);
                    infoButton.setEnabled(true);
                    settingsButton.setEnabled(true);
                    createButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    findButton.setEnabled(true);
                    saveButton.setEnabled(true);
                    saveAsButton.setEnabled(true);
                    scriptTextArea.setEditable(true);
                    statusBar.setBusy(false);
                });
                t.start();
            }
        } catch (Exception exc) {
            writeLog("*** Error while generating create statements!", exc);
        }
    }

    /**
     * The info dialog is sized to 90% of the main frame, e.g. 1440×810 for a 1600×900 frame, then
     * centred on it.
     */
    private void browseDatabase() {
        try {
            DatabaseMetaData dbmeta = connection.getMetaData();
            final InfoDialog dlg = new InfoDialog(mainFrame, dbmeta, connectionData);
            dlg.setSize(mainFrame.getWidth() * 9 / 10, mainFrame.getHeight() * 9 / 10);
            SwingUtils.centerDialog(mainFrame, dlg);
            dlg.setVisible(true);
        } catch (Exception exc) {
            writeLog("*** Error while browsing!", exc);
        }
    }

    /**
     * The settings dialog receives this object rather than the frame, so it can work with the
     * application's settings directly.
     */
    private void showSettings() {
        final SettingsDialog dlg = new SettingsDialog(this);
        dlg.pack();
        SwingUtils.centerDialog(mainFrame, dlg);
        dlg.setVisible(true);
    }

    /**
     * build copy statements from one client to another
     *
     * @param dlg ask for tables to build statements for
     */
    private void doGenerateCopyStatements(CopyTableDialog dlg) {
        // Three outcomes: expert mode with both client ids at 0 or below writes the sorted copy
        // sets as JSON; otherwise both ids at 0 or below, or equal ids, produce nothing; any other
        // pair generates DELETE and INSERT … SELECT statements per copy set.
        String schema = dlg.getCurrentSchema();
        final int from = dlg.getFromClient();
        final int to = dlg.getToClient();
        final TableCopySet[] copysets = dlg.getTableCopySets();
        // Without copy sets the method returns before any output, so the target area is not even
        // cleared.
        if (copysets == null || copysets.length == 0) {
            return;
        }

        try {
            final DatabaseMetaData dbmeta = connection.getMetaData();
            StringBuilder log = new StringBuilder();
            final boolean clear = dlg.isClearWindow();
            final CopyTableDialog.Output output = dlg.getOutput();
            if (dlg.isExpert() && from <= 0 && to <= 0) {
                // sort the tables of each copy set by their dependencies and output the sets as json
                TableCopySetList sl = new TableCopySetList();
                List<TableCopySet> sets = new ArrayList<>();
                sl.copySets = sets;
                for (TableCopySet copyset: copysets) {
                    sets.add(copyset);
                    // collect affected tables
                    Set<String> tablenames = new LinkedHashSet<>();
                    List<DatabaseTable> dbtables = new LinkedList<>();
                    Map<String, TableCopySetTable> tables = new HashMap<>();
                    for (TableCopySetTable tcst : copyset.tables) {
                        try {
                            // The table name is passed as a metadata pattern, in which '_' and '%'
                            // are wildcards, so rows are also checked for an exact,
                            // case-insensitive name. Only tables with a client-id or fin-domain
                            // column are analysed and kept; all others vanish from the sorted set.
                            ResultSet cols = dbmeta.getColumns("", schema, tcst.name, null);
                            try {
                                while (cols.next()) {
                                    String tname = cols.getString(3);
                                    if (tname != null && tname.equalsIgnoreCase(tcst.name)) {
                                        String col = cols.getString(4);
                                        if (GenericBuilder.CLIENT_ID_COLUMN_NAMES.contains(col) ||
                                            GenericBuilder.FIN_DOMAIN_COLUMN_NAMES.contains(col)) {
                                            DatabaseTable dbt = getDataTable(dbmeta, tcst.name, "", schema);
                                            dbtables.add(dbt);
                                            tables.put(tcst.name, tcst);
                                            tablenames.add(tcst.name);
                                        }
                                    }
                                }
                            } finally {
                                cols.close();
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                    // collect imported tables outside the set (ignored) and exporting tables outside the set (possibly affected)
                    Set<String> ignored = new HashSet<>();
                    Set<String> affected = new TreeSet<>();
                    for (DatabaseTable dbt: dbtables) {
                        if (dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0) {
                            for (String it : dbt.getImportedTables()) {
                                if (!tablenames.contains(it)) {
                                    ignored.add(it);
                                }
                            }
                        }
                        if (dbt.getExportedTables() != null && dbt.getExportedTables().size() > 0) {
                            for (String it : dbt.getExportedTables()) {
                                if (!tablenames.contains(it)) {
                                    affected.add(it);
                                }
                            }
                        }
                    }
                    // select tables and resolve dependencies
                    Set<String> copytables = new LinkedHashSet<>();
                    Iterator<DatabaseTable> it = dbtables.iterator();
                    while (it.hasNext()) {
                        DatabaseTable dbt = it.next();
                        if (dbt.getImportedTables() == null || dbt.getImportedTables().size() <= 0) {
                            copytables.add(dbt.getName());
                            it.remove();
                        }
                    }
                    // This loop only ends once each remaining table's imports have all been
                    // placed. An import cycle between tables of the set leaves a pass with
                    // nothing removed, which aborts the generation.
                    while (dbtables.size() > 0) {
                        int before = dbtables.size();
                        it = dbtables.iterator();
                        while (it.hasNext()) {
                            DatabaseTable dbt = it.next();
                            // With the ignore set, an import is met when it is already placed or
                            // lies outside the set. Example: A has no imports and B imports A and
                            // an outside table C; A is placed in the first pass and B in the next,
                            // giving A, B.
                            if (fulfilledDependencies(copytables, ignored, dbt)) {
                                copytables.add(dbt.getName());
                                it.remove();
                            }
                        }
                        if (dbtables.size() == before) {
                            throw new IllegalArgumentException("Cyclic dependencies between the tables of copy set '" + copyset.name + "'!");
                        }
                    }
                    // store remarks and sorted tables in the copy set
                    if (affected.size() > 0) {
                        final StringBuilder rem = new StringBuilder();
                        rem.append("Possibly additionally affected tables:\n");
                        for (String t: affected) {
                            rem.append(t);
                            rem.append("\n");
                        }
                        copyset.remarks = rem.toString();
                    } else {
                        copyset.remarks = "";
                    }
                    // The set's table list is rebuilt in dependency order from the name map, which
                    // changes the dialog's copy sets themselves; the whole list is then written as
                    // pretty-printed JSON with Jackson.
                    copyset.tables = new ArrayList<>();
                    for (String table: copytables) {
                        copyset.tables.add(tables.get(table));
                    }
                }
                log.append(new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(sl));
            } else if (from <= 0 && to <= 0 || from == to) {
                return;
            } else {
                // building copy statements
                int fromdom = -1;
                int todom = -1;
                try {
                    // Each allocation row that belongs to the from or to client sets that client's
                    // domain, and a later row for the same client replaces an earlier one. A
                    // failing query is turned into an IllegalArgumentException, which the outer
                    // catch logs, so no output is produced.
                    try (AutoCloseableContainer acc = new AutoCloseableContainer()) {
                        Statement stmt = acc.add(connection.createStatement());
                        ResultSet res = acc.add(stmt.executeQuery("SELECT CLIENT_ID,FIN_DOMAIN FROM FIN_DOMAINS_ALLOCATION"));
                        while (res.next()) {
                            int cid = res.getInt(1);
                            int dom = res.getInt(2);
                            if (from == cid) {
                                fromdom = dom;
                            } else if (to == cid) {
                                todom = dom;
                            }
                        }
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                    throw new IllegalArgumentException("Connected database doesn't seem to be an ECAROS main client database!");
                }
                // Both clients must have a positive domain; otherwise the whole generation stops
                // with a logged error.
                if (fromdom <= 0 || todom <= 0) {
                    throw new IllegalArgumentException("There are no financial domain allocations for the given client ids!");
                }
                // When the two clients share a domain, fin-domain columns are copied like ordinary
                // columns and left out of the WHERE clauses; only differing domains rewrite them
                // to the target domain.
                final boolean dom = fromdom != todom;

                // Each table's DELETE is inserted at the start of the set's buffer while its
                // INSERT is appended, so deletes come out in reverse table order before all
                // inserts. Example: tables T1 then T2 give DELETE T2, DELETE T1, an empty line,
                // then INSERT T1 and INSERT T2.
                for (TableCopySet copyset: copysets) {
                    boolean first = true;
                    StringBuilder insertlog = new StringBuilder();
                    if (copyset.tables != null && copyset.tables.size() > 0) {
                        for (TableCopySetTable tcst : copyset.tables) {
                            String table = tcst.name;
                            StringBuilder cols1 = new StringBuilder();
                            StringBuilder cols2 = new StringBuilder();
                            String clientidcolumn = null;
                            String domidcolumn = null;
                            // cols1 lists the target columns in metadata order; cols2 lists what
                            // the SELECT supplies: the literal target client id for the client-id
                            // column, the literal target domain for a rewritten domain column, and
                            // the column itself otherwise. Example: columns C (client id) and
                            // NAME, from 1 to 2: INSERT INTO T (C, NAME) SELECT 2, NAME FROM T
                            // WHERE C = 1.
                            ResultSet cols = dbmeta.getColumns("", schema, table, null);
                            try {
                                while (cols.next()) {
                                    String tname = cols.getString(3);
                                    if (tname != null && tname.equalsIgnoreCase(table)) {
                                        String col = cols.getString(4);
                                        if (GenericBuilder.CLIENT_ID_COLUMN_NAMES.contains(col)) {
                                            // A second client-id or domain column throws, which
                                            // ends the whole generation with a logged error and no
                                            // output.
                                            if (clientidcolumn != null) {
                                                throw new IllegalArgumentException("tables with multiple client id columns aren't supported yet!");
                                            }
                                            clientidcolumn = col;
                                            if (cols1.length() > 0) {
                                                cols1.append(", ");
                                            }
                                            cols1.append(col);
                                            if (cols2.length() > 0) {
                                                cols2.append(", ");
                                            }
                                            cols2.append(to);
                                        } else if (dom && GenericBuilder.FIN_DOMAIN_COLUMN_NAMES.contains(col)) {
                                            if (domidcolumn != null) {
                                                throw new IllegalArgumentException("tables with multiple fin domain columns aren't supported yet!");
                                            }
                                            domidcolumn = col;
                                            if (cols1.length() > 0) {
                                                cols1.append(", ");
                                            }
                                            cols1.append(col);
                                            if (cols2.length() > 0) {
                                                cols2.append(", ");
                                            }
                                            cols2.append(todom);
                                        } else {
                                            if (cols1.length() > 0) {
                                                cols1.append(", ");
                                            }
                                            cols1.append(col);
                                            if (cols2.length() > 0) {
                                                cols2.append(", ");
                                            }
                                            cols2.append(col);
                                        }
                                    }
                                }
                            } finally {
                                cols.close();
                            }
                            // tables without client id and fin domain column are skipped
                            if (clientidcolumn != null || domidcolumn != null) {
                                // The set's header comment is written to the main buffer at its
                                // first qualifying table, and the set's statements are appended
                                // after the table loop, so the header always comes first; remarks
                                // are given a closing newline.
                                if (first) {
                                    insertlog.append("\n");
                                    log.append("/*\n");
                                    log.append(copyset.name);
                                    log.append("\n");
                                    if (copyset.remarks != null && copyset.remarks.trim().length() > 0) {
                                        log.append(copyset.remarks);
                                        if (!copyset.remarks.endsWith("\n")) {
                                            log.append("\n");
                                        }
                                    }
                                    log.append("*/\n");
                                    first = false;
                                }
                                StringBuilder deletelog = new StringBuilder();
                                deletelog.append("DELETE FROM ");
                                deletelog.append(table);
                                deletelog.append(" WHERE ");
                                if (clientidcolumn != null) {
                                    deletelog.append(clientidcolumn);
                                    deletelog.append(" = ");
                                    deletelog.append(to);
                                }
                                if (domidcolumn != null) {
                                    if (clientidcolumn != null) {
                                        deletelog.append(" AND ");
                                    }
                                    deletelog.append(domidcolumn);
                                    deletelog.append(" = ");
                                    deletelog.append(todom);
                                }
                                // The optional per-table condition is trimmed, wrapped in
                                // parentheses and ANDed to both the DELETE and the SELECT, so an
                                // OR inside it cannot widen the client and domain filter.
                                if (tcst.whereAppendix != null && tcst.whereAppendix.trim().length() > 0) {
                                    deletelog.append(" AND (");
                                    deletelog.append(tcst.whereAppendix.trim());
                                    deletelog.append(")");
                                }
                                deletelog.append(";\n");
                                insertlog.insert(0, deletelog);
                                insertlog.append("INSERT INTO ");
                                insertlog.append(table);
                                insertlog.append(" (");
                                insertlog.append(cols1);
                                insertlog.append(") SELECT ");
                                insertlog.append(cols2);
                                insertlog.append(" FROM ");
                                insertlog.append(table);
                                insertlog.append(" WHERE ");
                                if (clientidcolumn != null) {
                                    insertlog.append(clientidcolumn);
                                    insertlog.append(" = ");
                                    insertlog.append(from);
                                }
                                if (domidcolumn != null) {
                                    if (clientidcolumn != null) {
                                        insertlog.append(" AND ");
                                    }
                                    insertlog.append(domidcolumn);
                                    insertlog.append(" = ");
                                    insertlog.append(fromdom);
                                }
                                if (tcst.whereAppendix != null && tcst.whereAppendix.trim().length() > 0) {
                                    insertlog.append(" AND (");
                                    insertlog.append(tcst.whereAppendix.trim());
                                    insertlog.append(")");
                                }
                                insertlog.append(";\n");
                            }
                        }
                    }
                    // COMMIT is added only for sets that produced at least one table, so a set
                    // without qualifying tables leaves no trace.
                    log.append(insertlog);
                    if (!first) {
                        log.append("COMMIT;\n\n");
                    }
                }
            }

            // The text is placed on the event thread. File output goes through saveScript with a
            // chooser; otherwise the log or script area is replaced or appended to, and in both
            // area cases the title is reset and currentFile cleared, so a later Save asks for a
            // new name.
            SwingUtilities.invokeAndWait(() -> {
                if (output == CopyTableDialog.Output.FILE) {
                    saveScript(log.toString(), null);
                } else {
                    final JTextArea area = output == CopyTableDialog.Output.LOG_WINDOW ? logTextArea : scriptTextArea;
                    if (clear) {
                        area.setText(log.toString());
                    } else {
                        area.append(log.toString());
                    }
                    mainFrame.setTitle("DBScript 2.9.1");
                    currentFile = null;
                }
            });
        } catch (Exception exc) {
            writeLog("*** Error while generating copy statements!", exc);
        }
    }

    /**
     * Builds insert statements for an entity.
     *
     * @param dlg dialog with settings
     */
    private void doGenerateInsertStatements(TableDialog dlg) {
        // Builds a SELECT from the dialog, reads every row and writes one INSERT per row into the
        // table name from getTableName, which may differ from the source table; the statement is
        // closed in finally whether generation succeeds or fails.
        Statement stmt = null;
        try {
            String schema = dlg.getSchema();
            String table = dlg.getTable();
            String usetable = dlg.getTableName();
            String where = dlg.getWhereClause().trim();
            final int commitinterval = dlg.getCommitInterval();
            final boolean isodate = dlg.isISODate();
            // The source table is qualified with the schema only when one is set.
            String fromtable = (schema != null && schema.length() > 0) ? schema + "." + table : table;
            String[] columns = dlg.getColumns();
            final boolean clear = dlg.isClearWindow();
            final TableDialog.Output output = dlg.getOutput();

            // build select statement
            StringBuilder sql = new StringBuilder("select ");
            if (dlg.isDistinct()) {
                sql.append("distinct ");
            }
            // Chosen columns are joined with commas; with no choice every column is selected and
            // the INSERT column list later comes from the result metadata either way.
            if (columns != null && columns.length > 0) {
                for (int i = 0; i < columns.length; i++) {
                    sql.append(columns[i]);
                    if (i < columns.length - 1) {
                        sql.append(", ");
                    }
                }
            } else {
                sql.append("* ");
            }
            sql.append(" from ");
            sql.append(fromtable);
            // The dialog's WHERE text is added as written, after trimming.
            if (where.length() > 0) {
                sql.append(" where ");
                sql.append(where);
            }

            // Local codes that decide how each column is rendered; they are fixed once per column
            // from the JDBC type and then used for every row.
            final int AS_NUMBER = 1;
            final int AS_NULL = 2;
            final int AS_DATE = 3;
            final int AS_DATETIME = 4;
            final int AS_STRING = 5;
            final int AS_TIME = 6;

            stmt = connection.createStatement();
            final StringBuilder log = new StringBuilder();
            SimpleDateFormat dateformat;
            SimpleDateFormat datetimeformat;
            final SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");

            // generate insert statements
            if (isodate) {
                dateformat = new SimpleDateFormat("yyyy-MM-dd");
                datetimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                dateformat = new SimpleDateFormat("dd.MM.yyyy");
                datetimeformat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            }
            // process results
            ResultSet result = stmt.executeQuery(sql.toString());
            if (result != null) {
                try {
                    ResultSetMetaData meta = result.getMetaData();
                    int cols = meta.getColumnCount();
                    int[] readouttype = new int[cols];
                    for (int i = 0; i < cols; i++) {
                        // Binary, BLOB and CLOB columns are always written as null, so their
                        // content is not exported. The listed numeric types are written unquoted;
                        // every type not listed, BIGINT for example, takes the quoted text path.
                        switch (meta.getColumnType(i + 1)) {
                            case Types.BINARY:
                            case Types.BLOB:
                            case Types.CLOB:
                                readouttype[i] = AS_NULL;
                                break;
                            case Types.NUMERIC:
                            case Types.DECIMAL:
                            case Types.INTEGER:
                            case Types.SMALLINT:
                            case Types.FLOAT:
                            case Types.DOUBLE:
                                readouttype[i] = AS_NUMBER;
                                break;
                            case Types.DATE:
                                readouttype[i] = AS_DATE;
                                break;
                            case Types.TIME:
                                readouttype[i] = AS_TIME;
                                break;
                            case Types.TIMESTAMP:
                                // Every timestamp keeps its time of day, whatever the type name
                                // (e.g. Oracle DATE is reported as TIMESTAMP).
                                readouttype[i] = AS_DATETIME;
                                break;
                            default:
                                readouttype[i] = AS_STRING;
                        }
                    }

                    // start generating virtual insert statement
                    final StringBuilder startbuf = new StringBuilder("INSERT INTO ");
                    startbuf.append(usetable);
                    startbuf.append(" (");
                    for (int i = 0; i < cols; i++) {
                        if (i != 0) {
                            startbuf.append(", ");
                        }
                        startbuf.append(meta.getColumnName(i + 1));
                    }
                    startbuf.append(") VALUES (");

                    int rowcount = 0;
                    while (result.next()) {
                        log.append(startbuf);
                        for (int i = 0; i < cols; i++) {
                            String resultString;
                            if (i != 0) {
                                log.append(", ");
                            }
                            switch (readouttype[i]) {
                                case AS_NUMBER:
                                    resultString = result.getString(i + 1);
                                    break;
                                case AS_NULL:
                                    resultString = null;
                                    break;
                                case AS_DATE: {
                                    Date date = result.getDate(i + 1);
                                    if (date != null) {
                                        resultString = "'" + dateformat.format(date) + "'";
                                    } else {
                                        resultString = null;
                                    }
                                }
                                break;
                                case AS_DATETIME: {
                                    Timestamp date = result.getTimestamp(i + 1);
                                    if (date != null) {
                                        resultString = "'" + datetimeformat.format(date) + "'";
                                    } else {
                                        resultString = null;
                                    }
                                }
                                    break;
                                case AS_TIME: {
                                    Time time = result.getTime(i + 1);
                                    resultString = time != null ? "'" + timeformat.format(time) + "'" : null;
                                }
                                    break;
                                default: {
                                    String str = result.getString(i + 1);
                                    if (str == null) {
                                        resultString = null;
                                    } else {
                                        // Single quotes are doubled, so the inserted text equals
                                        // the source.
                                        str = str.replace("'", "''");
                                        resultString = "'" + str + "'";
                                    }
                                }
                            }
                            // Any null or blank value becomes the keyword null. A quoted empty
                            // string is '' and keeps its quotes, so only a blank number or a
                            // missing value turns into null.
                            if (resultString == null || resultString.trim().length() == 0) {
                                resultString = "null";
                            }
                            log.append(resultString);
                        }
                        log.append(");\n");
                        rowcount++;
                        // With interval 100 and 250 rows, COMMITs follow rows 100 and 200 and a
                        // final one follows row 250; with exactly 200 rows no extra COMMIT is
                        // added. An interval of 0 or below gives one final COMMIT, and with a
                        // positive interval zero rows give no COMMIT at all.
                        if (commitinterval > 0 && rowcount % commitinterval == 0) {
                            log.append("COMMIT;\n");
                        }
                    }
                    if (commitinterval > 0) {
                        if (rowcount % commitinterval != 0) {
                            log.append("COMMIT;\n");
                        }
                    } else {
                        log.append("COMMIT;\n");
                    }
                } finally {
                    result.close();
                }

                // Output follows the same rules as in copy generation: file through the chooser,
                // or the chosen area replaced or appended to with the title and current file
                // reset.
                SwingUtilities.invokeAndWait(() -> {
                    if (output == TableDialog.Output.FILE) {
                        saveScript(log.toString(), null);
                    } else {
                        final JTextArea area = output == TableDialog.Output.LOG_WINDOW ? logTextArea : scriptTextArea;
                        if (clear) {
                            area.setText(log.toString());
                        } else {
                            area.append(log.toString());
                        }
                        mainFrame.setTitle("DBScript 2.9.1");
                        currentFile = null;
                    }
                });
            }

        } catch (Exception exc) {
            writeLog("*** Error while generating insert statements!", exc);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
            }
        }
    }

    /**
     * Builds the delete statements.
     */
    private void generateDeleteStatements() {
        // Opens the table dialog in delete mode; the worker only writes text and runs no
        // statements against the database.
        try {
            DatabaseMetaData dbmeta = connection.getMetaData();
            final TableDialog dlg = new TableDialog(mainFrame, dbmeta, connectionData,
                connections, TableDialog.Type.DELETE, null);
            dlg.pack();
            SwingUtils.centerDialog(mainFrame, dlg);
            dlg.setVisible(true);
            if (dlg.wasOk()) {
                managerButton.setEnabled(false);
                connectButton.setEnabled(false);
                disconnectButton.setEnabled(false);
                newButton.setEnabled(false);
                executeButton.setEnabled(false);
                executeBatchButton.setEnabled(false);
                openButton.setEnabled(false);
                deleteButton.setEnabled(false);
                generateButton.setEnabled(false);
                migrateButton.setEnabled(false);
                infoButton.setEnabled(false);
                settingsButton.setEnabled(false);
                createButton.setEnabled(false);
                removeButton.setEnabled(false);
                findButton.setEnabled(false);
                saveButton.setEnabled(false);
                saveAsButton.setEnabled(false);
                scriptTextArea.setEditable(false);
                statusBar.setBusy(true);

                final Thread t = new Thread(() -> {
                    doGenerateDeleteStatements(dlg);
                    managerButton.setEnabled(true);
                    connectButton.setEnabled(true);
                    disconnectButton.setEnabled(true);
                    newButton.setEnabled(true);
                    executeButton.setEnabled(true);
                    openButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    generateButton.setEnabled(true);
                    migrateButton.setEnabled(true);
                    infoButton.setEnabled(true);
                    settingsButton.setEnabled(true);
                    createButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    findButton.setEnabled(true);
                    saveButton.setEnabled(true);
                    saveAsButton.setEnabled(true);
                    scriptTextArea.setEditable(true);
                    statusBar.setBusy(false);
                });
                t.start();
            }
        } catch (Exception exc) {
            writeLog("*** Error while generating create statements!", exc);
        }
    }

    /**
     * One DELETE per selected table in the dialog's order, followed by a single COMMIT. With no
     * table list the text is empty, and with the clear option the target area is still emptied.
     */
    private void doGenerateDeleteStatements(TableDialog dlg) {
        try {
            String[] tables = dlg.getTables();
            final boolean clear = dlg.isClearWindow();
            final TableDialog.Output output = dlg.getOutput();
            final StringBuilder sql = new StringBuilder();
            if (tables != null) {
                for (String table : tables) {
                    sql.append("DELETE FROM ");
                    sql.append(table);
                    sql.append(";\n");
                }
                sql.append("COMMIT;\n");
            }

            SwingUtilities.invokeAndWait(() -> {
                if (output == TableDialog.Output.FILE) {
                    saveScript(sql.toString(), null);
                } else {
                    final JTextArea area = output == TableDialog.Output.LOG_WINDOW ? logTextArea : scriptTextArea;
                    if (clear) {
                        area.setText(sql.toString());
                    } else {
                        area.append(sql.toString());
                    }
                    mainFrame.setTitle("DBScript 2.9.1");
                    currentFile = null;
                }
            });
        } catch (Exception exc) {
            writeLog("*** Error while generating create statements!", exc);
        }
    }

    /**
     * Generates create statements.
     */
    private void generateCreateStatements() {
        // Create mode offers one builder, so the dialog has a single conversion to choose from.
        try {
            DatabaseMetaData dbmeta = connection.getMetaData();
            final TableDialog dlg = new TableDialog(mainFrame, dbmeta, connectionData, connections,
                TableDialog.Type.CREATE, new CreateBuilder[] {new FirebirdToOracleBuilder()});
            dlg.pack();
            SwingUtils.centerDialog(mainFrame, dlg);
            dlg.setVisible(true);
            if (dlg.wasOk()) {
                managerButton.setEnabled(false);
                connectButton.setEnabled(false);
                disconnectButton.setEnabled(false);
                newButton.setEnabled(false);
                executeButton.setEnabled(false);
                executeBatchButton.setEnabled(false);
                openButton.setEnabled(false);
                deleteButton.setEnabled(false);
                generateButton.setEnabled(false);
                migrateButton.setEnabled(false);
                infoButton.setEnabled(false);
                settingsButton.setEnabled(false);
                createButton.setEnabled(false);
                removeButton.setEnabled(false);
                findButton.setEnabled(false);
                saveButton.setEnabled(false);
                saveAsButton.setEnabled(false);
                scriptTextArea.setEditable(false);
                statusBar.setBusy(true);

                final Thread t = new Thread(() -> {
                    doGenerateCreateStatements(dlg);
                    managerButton.setEnabled(true);
                    connectButton.setEnabled(true);
                    disconnectButton.setEnabled(true);
                    newButton.setEnabled(true);
                    executeButton.setEnabled(true);
                    openButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    generateButton.setEnabled(true);
                    migrateButton.setEnabled(true);
                    infoButton.setEnabled(true);
                    settingsButton.setEnabled(true);
                    createButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    findButton.setEnabled(true);
                    saveButton.setEnabled(true);
                    saveAsButton.setEnabled(true);
                    scriptTextArea.setEditable(true);
                    statusBar.setBusy(false);
                });
                t.start();
            }
        } catch (Exception exc) {
            writeLog("*** Error while generating create statements!", exc);
        }
    }

    /**
     * @param dlg The options
     */
    private void doGenerateCreateStatements(TableDialog dlg) {
        // The chosen builder produces the whole text from the live connection, with an empty
        // catalog and the dialog's schema; without a builder the method stops with a logged error.
        try {
            String schema = dlg.getSchema();
            String[] tables = dlg.getTables();
            final boolean clear = dlg.isClearWindow();
            final TableDialog.Output output = dlg.getOutput();
            boolean includeContent = dlg.isIncludeContent();
            CreateBuilder builder = dlg.getBuilder();
            if (builder == null) {
                throw new RuntimeException("no create builder available!");
            }

            String sql = builder.createSql(connection, tables, "", schema, includeContent);
            SwingUtilities.invokeAndWait(() -> {
                if (output == TableDialog.Output.FILE) {
                    saveScript(sql.toString(), null);
                } else {
                    final JTextArea area = output == TableDialog.Output.LOG_WINDOW ? logTextArea : scriptTextArea;
                    if (clear) {
                        area.setText(sql.toString());
                    } else {
                        area.append(sql.toString());
                    }
                    mainFrame.setTitle("DBScript 2.9.1");
                    currentFile = null;
                }
            });
        } catch (Exception exc) {
            writeLog("*** Error while generating create statements!", exc);
        }
    }

    /**
     * Generates migration script to copy tables.
     */
    private void migrateTables() {
        // Migration offers seven builders, one per source and destination pairing. The copy
        // confirmation is skipped when the dialog chose to save metadata, because that path only
        // writes a file.
        try {
            DatabaseMetaData dbmeta = connection.getMetaData();
            final TableDialog dlg = new TableDialog(mainFrame, dbmeta, connectionData, connections,
                TableDialog.Type.MIGRATE, new CreateBuilder[] {
                    new FirebirdToFirebirdBuilder(),
                    new FirebirdToOracleBuilder(),
                    new OracleToOracleBuilder(),
                    new OracleToFirebirdBuilder(),
                    new OracleToMariaDBBuilder(),
                    new MariaDBToMariaDBBuilder(),
                    new MariaDBToOracleBuilder()
            });
            dlg.pack();
            SwingUtils.centerDialog(mainFrame, dlg);
            dlg.setVisible(true);
            if (dlg.wasOk() && (dlg.wasSaveMetaData() || (JOptionPane.showConfirmDialog(mainFrame, "Do you really want to copy the selected tables to the destination database?\n" +
                "Note: the source tables must exist in the destination database with the same\n" +
                "structure (names, columns, types, ...)! The destination tables should be empty.", "Migrate", JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION))) {
                managerButton.setEnabled(false);
                connectButton.setEnabled(false);
                disconnectButton.setEnabled(false);
                newButton.setEnabled(false);
                executeButton.setEnabled(false);
                executeBatchButton.setEnabled(false);
                openButton.setEnabled(false);
                deleteButton.setEnabled(false);
                generateButton.setEnabled(false);
                migrateButton.setEnabled(false);
                infoButton.setEnabled(false);
                settingsButton.setEnabled(false);
                createButton.setEnabled(false);
                removeButton.setEnabled(false);
                findButton.setEnabled(false);
                saveButton.setEnabled(false);
                saveAsButton.setEnabled(false);
                scriptTextArea.setEditable(false);
                statusBar.setBusy(true);

                final Thread t = new Thread(() -> {
                    // The dialog's choice is read again on the worker thread to pick between
                    // writing the metadata file and copying the tables.
                    if (dlg.wasSaveMetaData()) {
                        doSaveMetaData(dlg);
                    } else {
                        doMigrateTable(dlg);
                    }
                    managerButton.setEnabled(true);
                    connectButton.setEnabled(true);
                    disconnectButton.setEnabled(true);
                    newButton.setEnabled(true);
                    executeButton.setEnabled(true);
                    openButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    generateButton.setEnabled(true);
                    migrateButton.setEnabled(true);
                    infoButton.setEnabled(true);
                    settingsButton.setEnabled(true);
                    createButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    findButton.setEnabled(true);
                    saveButton.setEnabled(true);
                    saveAsButton.setEnabled(true);
                    scriptTextArea.setEditable(true);
                    statusBar.setBusy(false);
                });
                t.start();
            }
        } catch (Exception exc) {
            writeLog("*** Error while migrating database tables!", exc);
        }
    }

    /**
     * Saves meta data for an entity.
     *
     * @param dlg dialog with settings
     */
    private void doSaveMetaData(TableDialog dlg) {
        // Returns silently when the builder, tables or destination are missing, or when the
        // chooser is cancelled. Dependencies are read from the destination database, not the
        // source, and the destination connection is registered with the container so it is closed
        // with it.
        try {
            try (AutoCloseableContainer ac = new AutoCloseableContainer()) {
                String[] tables = dlg.getTables();
                ConnectionData destination = dlg.getDestination();

                CreateBuilder builder = dlg.getBuilder();
                if (builder == null || tables == null || destination == null || tables.length <= 0) {
                    return;
                }

                // choose file to store meta data
                ExtendedFileChooser chooser = lastPath != null ? new ExtendedFileChooser(lastPath) : new ExtendedFileChooser();
                final int ret = chooser.showSaveDialog(mainFrame);
                if (ret != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                final String filename = chooser.getSelectedFile().toString();
                if (filename == null) {
                    return;
                }
                lastPath = chooser.getCurrentDirectory().toString();

                final File file = new File(filename);

                // The destination's default schema is trimmed, and a missing schema becomes "",
                // before it is used for the metadata lookups.
                String destschema = destination.getDefaultSchema();
                if (destschema != null) {
                    destschema = destschema.trim();
                } else {
                    destschema = "";
                }

                Connection destcon = ac.add(getConnection(destination, true));
                DatabaseMetaData dbmeta = destcon.getMetaData();
                writeLog("Analysing and writing table dependencies...");

                // setProgressBar is first called with −1, and its return value is passed into each
                // following call; the fraction is tables done over tables total, e.g. 4 tables
                // give 0.25, 0.5, 0.75 and 1.0, followed by a final call at 1.0.
                int lastprogval = GenericBuilder.setProgressBar(logTextArea, -1, 0, false);
                int numb = 0;
                DatabaseMigrationData migdata = new DatabaseMigrationData();
                for (String table : tables) {
                    migdata.getTable().add(getDataTable(dbmeta, table, "", destschema));
                    numb++;
                    lastprogval = GenericBuilder.setProgressBar(logTextArea,
                        lastprogval, (float) numb / (float) tables.length, true);
                }
                GenericBuilder.setProgressBar(logTextArea, lastprogval, 1.0f, true);

                // JAXB writes the collected tables and foreign keys as XML; doMigrateTable can
                // later load that file in place of a live analysis.
                JAXB.marshal(migdata, file);

                writeLog("Meta data file successfully written.");
            }
        } catch (Exception exc) {
            writeLog("*** Error while writing table meta data!", exc);
        }
    }

    /**
     * Migrates the selected tables to another database.
     *
     * @param dlg dialog with migration settings
     */
    private void doMigrateTable(TableDialog dlg) {
        // Copies the selected tables from the current connection to the destination with the
        // chosen builder. A productive destination is refused before any connection is opened, and
        // the destination connection is closed in finally on every path that opened it.
        Connection destcon = null;
        try {
            String sourceschema = dlg.getSchema();
            String[] tables = dlg.getTables();
            ConnectionData destination = dlg.getDestination();
            String metadatafile = dlg.getMetadataFileName();

            CreateBuilder builder = dlg.getBuilder();
            if (builder == null || tables == null || destination == null || tables.length <= 0) {
                return;
            }
            if (destination.isProductive()) {
                writeLog("The destination is marked as productive. For security reasons the tables wont be copied!");
                return;
            }
            String destschema = destination.getDefaultSchema();
            if (destschema != null) {
                destschema = destschema.trim();
            } else {
                destschema = "";
            }

            // Dependency analysis later uses the destination's metadata, not the source's.
            destcon = getConnection(destination, true);
            DatabaseMetaData dbmeta = destcon.getMetaData();
            int tomainclient = dlg.getTransformToMainClient();

            // map the source client ids to client ids of the target main client
            Map<Integer, Integer> clientmapping = new HashMap<>();
            // Client mapping: the source must have exactly one MAINCLIENTS row; if it already
            // equals the target id, mapping is switched off by setting the id to 0. Otherwise each
            // source CLIENT_ID, in ascending order, maps to target × 1024 plus its position, e.g.
            // target 3 and clients 5, 7 give 5→3073 and 7→3074. Errors here are only logged and
            // the copy continues.
            if (tomainclient > 0) {
                try {
                    try (AutoCloseableContainer ac = new AutoCloseableContainer()) {
                        Statement stmt = ac.add(connection.createStatement());
                        ResultSet res = ac.add(stmt.executeQuery("SELECT ID FROM " + (sourceschema != null && sourceschema.length() > 0 ? sourceschema + ".MAINCLIENTS" : "MAINCLIENTS")));
                        if (!res.next()) {
                            throw new Exception("No main client!");
                        }
                        int id = res.getInt(1);
                        if (id == tomainclient) {
                            tomainclient = 0;
                        }
                        if (res.next()) {
                            throw new Exception("More than one main client!");
                        }
                        ac.close(res);
                        if (tomainclient > 0) {
                            res = ac.add(stmt.executeQuery("SELECT CLIENT_ID FROM " + (sourceschema != null && sourceschema.length() > 0 ? sourceschema + ".CLIENTS" : "CLIENTS") + " ORDER BY CLIENT_ID"));
                            int lastclient = tomainclient * 1024;
                            while (res.next()) {
                                lastclient++;
                                int id1 = res.getInt(1);
                                clientmapping.put(id1, lastclient);
                            }
                            if (clientmapping.size() <= 0) {
                                throw new Exception("No clients!");
                            }
                        }
                    }
                } catch (Exception exc) {
                    writeLog("*** Source doesn't seem to be an ECAROS mainclient database!", exc);
                }
            }

            boolean delete = dlg.isDeleteTables();

            // Ignoring dependencies copies the tables in the order given. Self-referring foreign
            // keys are removed without a precomputed key map, and are restored both after success
            // and after a failure, before the error is rethrown to the outer catch.
            if (dlg.isIgnoreDependencies()) {
                // remove self referring foreign keys
                writeLog("Looking for self referring foreign keys...");
                builder.removeAndSaveSelfReferringForeignKeys(logTextArea, destcon, tables, "", destschema, null);
                try {
                    // delete existing entries
                    if (delete) {
                        int num = 1;
                        int count = tables.length;
                        for (String table : tables) {
                            writeLog("[" + num + "/" + count + "] Deleting \"" + table + "\"...");
                            builder.deleteTable(logTextArea, destcon, table, "", destschema);
                            num++;
                        }
                    }
                    // copy tables
                    int num = 1;
                    int count = tables.length;
                    for (String table : tables) {
                        writeLog("[" + num + "/" + count + "] Copying \"" + table + "\"...");
                        builder.copyTable(logTextArea, connection, destcon, table, "", sourceschema, destschema, tomainclient, clientmapping, false, false);
                        num++;
                    }
                } catch (Exception exc) {
                    try {
                        writeLog("Restoring removed foreign keys...");
                        builder.restoreSelfReferringForeignKeys(logTextArea, destcon, "", destschema);
                    } catch (Exception exc2) {
                        writeLog("*** Error while restoring foreign!", exc2);
                    }
                    throw exc;
                }
                writeLog("Restoring removed foreign keys...");
                builder.restoreSelfReferringForeignKeys(logTextArea, destcon, "", destschema);
                writeLog("Tables successfully copied.");
            } else {
                // sort tables by imports
                Set<String> tablenames = new HashSet<>();
                Collections.addAll(tablenames, tables);
                Map<String, Set<String>> missing = new TreeMap<>();
                Map<String, Map<Short, ForeignKey>> foreignkeys = new LinkedHashMap<>();
                List<DatabaseTable> dbtables = new LinkedList<>();

                if (metadatafile != null) {
                    metadatafile = metadatafile.trim();
                }
                // A metadata file replaces the live analysis. Every selected table must appear in
                // it or the migration stops; if a name appears twice in the file, the last entry
                // wins.
                if (metadatafile != null && metadatafile.length() > 0) {
                    writeLog("Loading table dependencies from file '" + metadatafile + "'...");
                    DatabaseMigrationData migdata = JAXB.unmarshal(new File(metadatafile), DatabaseMigrationData.class);
                    if (migdata == null || migdata.getTable() == null || migdata.getTable().size() <= 0) {
                        throw new Exception("Empty metadata file!");
                    }
                    Map<String, DatabaseTable> metamap = new HashMap<>();
                    for (DatabaseTable dbt : migdata.getTable()) {
                        metamap.put(dbt.getName(), dbt);
                    }
                    for (String table : tables) {
                        DatabaseTable dbt = metamap.get(table);
                        if (dbt != null) {
                            dbtables.add(dbt);
                            if (dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0) {
                                for (ForeignKey fk : dbt.getForeignKey()) {
                                    // Foreign keys are grouped by constraint name, in first-seen
                                    // order, with each key's columns sorted by key sequence; this
                                    // map goes to the builder when self-referring keys are
                                    // removed.
                                    Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<>());
                                    colmap.put(fk.getSequence(), fk);
                                }
                            }
                            if (dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0) {
                                for (String it : dbt.getImportedTables()) {
                                    // An imported table that is not selected is recorded together
                                    // with the selected tables that need it, for the
                                    // missing-dependency report.
                                    if (!tablenames.contains(it)) {
                                        Set<String> mit = missing.computeIfAbsent(it, k -> new TreeSet<>());
                                        mit.add(dbt.getName());
                                    }
                                }
                            }
                        } else {
                            throw new Exception("Table '" + table + "' was not found in metadat file!");
                        }
                    }
                } else {
                    // Live analysis reads each selected table's keys from the destination
                    // metadata, with the same progress reporting as doSaveMetaData.
                    writeLog("Analysing table dependencies...");

                    int lastprogval = GenericBuilder.setProgressBar(logTextArea, -1, 0, false);
                    int numb = 0;
                    for (String table : tables) {
                        DatabaseTable dbt = getDataTable(dbmeta, table, "", destschema);
                        dbtables.add(dbt);
                        if (dbt.getForeignKey() != null && dbt.getForeignKey().size() > 0) {
                            for (ForeignKey fk : dbt.getForeignKey()) {
                                Map<Short, ForeignKey> colmap = foreignkeys.computeIfAbsent(fk.getName(), k -> new TreeMap<>());
                                colmap.put(fk.getSequence(), fk);
                            }
                        }
                        if (dbt.getImportedTables() != null && dbt.getImportedTables().size() > 0) {
                            for (String it : dbt.getImportedTables()) {
                                if (!tablenames.contains(it)) {
                                    Set<String> mit = missing.computeIfAbsent(it, k -> new TreeSet<>());
                                    mit.add(dbt.getName());
                                }
                            }
                        }
                        numb++;
                        lastprogval = GenericBuilder.setProgressBar(logTextArea,
                            lastprogval, (float) numb / (float) tables.length, true);
                    }
                    GenericBuilder.setProgressBar(logTextArea, lastprogval, 1.0f, true);
                }

                if (missing.size() == 0) {
                    // The full table map is copied before the ordering pass empties dbtables,
                    // because deletion needs every selected table again.
                    Map<String, DatabaseTable> deletedtables = new LinkedHashMap<>(); // tables still to be deleted
                    for (DatabaseTable dbt: dbtables) {
                        deletedtables.put(dbt.getName(), dbt);
                    }

                    Set<String> copytables = new LinkedHashSet<>();
                    Iterator<DatabaseTable> it = dbtables.iterator();
                    while (it.hasNext()) {
                        DatabaseTable dbt = it.next();
                        if (dbt.getImportedTables() == null || dbt.getImportedTables().size() <= 0) {
                            copytables.add(dbt.getName());
                            it.remove();
                        }
                    }
                    // Same ordering pass as in the copy generation, but without an ignore set. The
                    // missing check above ensures every import is in the selection, yet a cycle
                    // among selected tables stops the migration with an error.
                    while (dbtables.size() > 0) {
                        int before = dbtables.size();
                        it = dbtables.iterator();
                        while (it.hasNext()) {
                            DatabaseTable dbt = it.next();
                            if (fulfilledDependencies(copytables, null, dbt)) {
                                copytables.add(dbt.getName());
                                it.remove();
                            }
                        }
                        if (dbtables.size() == before) {
                            throw new Exception("Cyclic dependencies between the selected tables! Could not copy the tables.");
                        }
                    }
                    // remove self referring foreign keys
                    writeLog("Looking for self referring foreign keys...");
                    builder.removeAndSaveSelfReferringForeignKeys(logTextArea, destcon, tables, "", destschema, foreignkeys);
                    try {
                        // delete existing entries
                        if (delete) {
                            int num = 1;
                            int count = tables.length;
                            // Deletion runs in reverse dependency order. A table is deleted only
                            // once none of the tables exporting from it are still pending. A
                            // cycle has already stopped the migration in the ordering pass above.
                            while (deletedtables.size() > 0) {
                                Iterator<Map.Entry<String, DatabaseTable>> tait = deletedtables.entrySet().iterator();
                                while (tait.hasNext()) {
                                    Map.Entry<String, DatabaseTable> entry = tait.next();
                                    DatabaseTable table = entry.getValue();
                                    // A table is deleted once none of the tables it exports to are
                                    // still pending; exporting tables outside the selection are
                                    // never pending. Example with A exporting to B: on the first
                                    // pass A waits and B is deleted, and on the next pass A is
                                    // deleted.
                                    boolean referencesdeleted = true; //When deleting, referenced tables are checked. If the referencing tables are deleted the tables can be deleted itself too.
                                    if (table.getExportedTables() != null && table.getExportedTables().size() > 0) {
                                        Iterator<String> eit = table.getExportedTables().iterator();
                                        while (eit.hasNext() && referencesdeleted) {
                                            referencesdeleted = deletedtables.get(eit.next()) == null;
                                        }
                                    }
                                    if (referencesdeleted) {
                                        writeLog("[" + num + "/" + count + "] Deleting \"" + table.getName() + "\"...");
                                        builder.deleteTable(null, destcon, table.getName(), "", destschema);
                                        tait.remove();
                                        num++;
                                    }
                                }
                            }
                        }
                        // copy tables
                        int num = 1;
                        // Copying follows the dependency order, so each table is copied after
                        // every table it imports from.
                        int count = copytables.size();
                        for (String table : copytables) {
                            writeLog("[" + num + "/" + count + "] Copying \"" + table + "\"...");
                            builder.copyTable(logTextArea, connection, destcon, table, "", sourceschema, destschema, tomainclient, clientmapping, false, false);
                            num++;
                        }
                    } catch (Exception exc) {
                        try {
                            writeLog("Restoring removed foreign keys...");
                            builder.restoreSelfReferringForeignKeys(logTextArea, destcon, "", destschema);
                        } catch (Exception exc2) {
                            writeLog("*** Error while restoring foreign!", exc2);
                        }
                        throw exc;
                    }
                    writeLog("Restoring removed foreign keys...");
                    builder.restoreSelfReferringForeignKeys(logTextArea, destcon, "", destschema);
                    writeLog("Tables successfully copied.");
                } else {
                    // Each missing table is reported with the tables that need it, e.g. "\"A\" is
                    // missing. Needed by \"B\", \"C\".", and nothing is deleted or copied.
                    for (Map.Entry<String, Set<String>> entry : missing.entrySet()) {
                        StringBuilder msg = new StringBuilder("\"");
                        msg.append(entry.getKey());
                        msg.append("\" is missing. Needed by ");
                        for (Iterator<String> depit = entry.getValue().iterator(); depit.hasNext(); ) {
                            msg.append("\"");
                            msg.append(depit.next());
                            msg.append("\"");
                            if (depit.hasNext()) {
                                msg.append(", ");
                            } else {
                                msg.append(".");
                            }
                        }
                        writeLog(msg.toString());
                    }
                    writeLog("Some dependencies are missing! Could not copy the tables.");
                }
            }
        } catch (Exception exc) {
            writeLog("*** Error while copying tables!", exc);
        } finally {
            try {
                if (destcon != null) {
                    destcon.close();
                }
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
            }
        }
    }

    /**
     * Word boundaries for completion: whitespace, parentheses, comma and semicolon. A dot is not a
     * boundary, so a schema-qualified name is taken as one word.
     */
    private static boolean ignoreableCharacter(char c) {
        return Character.isWhitespace(c) || c == '(' || c == ')' || c == ',' || c == ';';
    }

    /**
     * The chosen name set is copied under the lock, so the popup works on a snapshot. In caret
     * mode the word is widened left and right from the caret over non-boundary characters.
     * Example: in "from CUS" with the caret at position 8, x moves back to 5 and y stays at 7,
     * giving the word "CUS" with l = 5 and r = 8.
     */
    private void popupTextCompletion(boolean tables, boolean frombutton) {
        Set<String> namesset = null;
        synchronized(backgroundLock) {
            if (tables && tableNames.size() > 0) {
                namesset = new TreeSet<>(tableNames);
            } else if (!tables && columnNames.size() > 0) {
                namesset = new TreeSet<>(columnNames);
            }
        }
        if (namesset != null && namesset.size() > 0) {
            int l = -1;
            int r = -1;
            String word = null;
            if (!frombutton) {
                int pos = scriptTextArea.getCaretPosition();
                l = pos;
                r = pos;
                if (pos >= 0) {
                    try {
                        Document doc = scriptTextArea.getDocument();
                        String c;
                        int x = pos;
                        while (x > 0) {
                            c = doc.getText(x - 1, 1);
                            if (c != null && c.length() == 1 && !ignoreableCharacter(c.charAt(0))) {
                                x--;
                            } else {
                                break;
                            }
                        }
                        int y = pos - 1;
                        while (y < doc.getLength() - 1) {
                            c = doc.getText(y + 1, 1);
                            if (c != null && c.length() == 1 && !ignoreableCharacter(c.charAt(0))) {
                                y++;
                            } else {
                                break;
                            }
                        }
                        // When the caret sits between two boundaries the word stays null and l = r
                        // = caret, so the chosen name is inserted at the caret without removing
                        // anything.
                        if (x < y + 1) {
                            word = doc.getText(x, y + 1 - x);
                            l = x;
                            r = y + 1;
                        }
                    } catch (BadLocationException exc) {
                        exc.printStackTrace();
                    }
                }
            }
            final int left = l;
            final int right = r;
            Vector<String> filterednames = new Vector<>();
            // Matching ignores case: names that start with the word come first, then names that
            // contain it later on, and because the second test needs an index above 0 no name is
            // added twice. Example: "CUS" lists CUSTOMER before OLD_CUSTOMER.
            if (word != null && word.length() > 0) {
                word = word.toUpperCase();
                for (final String n : namesset) {
                    if (n.toUpperCase().startsWith(word)) {
                        filterednames.add(n);
                    }
                }
                for (final String n : namesset) {
                    if (n.toUpperCase().indexOf(word) > 0) {
                        filterednames.add(n);
                    }
                }
            } else {
                filterednames.addAll(namesset);
            }
            if (filterednames.size() <= 0) {
                return;
            }
            // A single match is applied directly without a popup.
            if (filterednames.size() == 1) {
                selectTableName(null, filterednames.get(0), left, right, tables);
            } else {
                final JPopupMenu popup = new JPopupMenu();
                popup.setBorder(new LineBorder(Color.black, 1));
                final JList<String> names = new JList<>(new Vector(filterednames));
                names.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                final JScrollPane scroll = new JScrollPane(names);
                scroll.setBorder(null);
                popup.add(scroll);
                // The list width grows by 20 pixels, or is cut to 400 when wider; the height is
                // cut to 400 and the scroll pane handles the rest.
                final Dimension ps = names.getPreferredSize();
                if (ps.width > 400) {
                    ps.width = 400;
                } else {
                    ps.width += 20;
                }
                if (ps.height > 400) {
                    ps.height = 400;
                }
                scroll.setPreferredSize(ps);
                // Enter or a left double-click applies the selected name and hides the popup.
                names.addKeyListener(KeyPressedListener.pressedHandler(e -> {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        selectTableName(popup, names.getSelectedValue(), left, right, tables);
                    }
                }));
                names.addMouseListener(MouseClickedListener.clickHandler(e -> {
                    if (e.getClickCount() >= 2 && e.getButton() == MouseEvent.BUTTON1) {
                        selectTableName(popup, names.getSelectedValue(), left, right, tables);
                    }
                }));
                if (frombutton) {
                    popup.show(selectedTableNameButton, 0, selectedTableNameButton.getHeight() + 1);
                } else {
                    // getMagicCaretPosition may return null, and the popup then opens at the
                    // top-left corner of the script area.
                    Point p = scriptTextArea.getCaret().getMagicCaretPosition();
                    if (p == null) {
                        p = new Point(0, 0);
                    }
                    popup.show(scriptTextArea, p.x, p.y);
                }
                // The first entry is preselected and the list takes focus, so Enter works right
                // away.
                names.setSelectedIndex(0);
                names.requestFocusInWindow();
            }
        }
    }

    /**
     * Replaces the characters between left and right with the name; a left of −1 from button mode
     * inserts nothing. Only table completion updates the button label and reloads the column
     * cache, so picking a column keeps the current table.
     */
    private void selectTableName(final JPopupMenu popup, final String name, final int left, final int right, final boolean columncache) {
        if (popup != null) {
            popup.setVisible(false);
        }
        if (name != null) {
            if (left >= 0) {
                if (right > left) {
                    try {
                        scriptTextArea.getDocument().remove(left, right - left);
                    } catch (BadLocationException exc) {
                        exc.printStackTrace();
                    }
                }
                scriptTextArea.insert(name, left);
            }
            if (columncache) {
                selectedTableNameButton.setText("Table: " + name);
                cacheColumnsNames(name);
            }
        }
    }

    private void cacheColumnsNames(String table) {
        synchronized (backgroundLock) {
            // Clearing first ensures column completion never offers columns of the previous table,
            // even when the lookup below fails.
            columnNames.clear();
        }
        // the thread is run in the calling thread
        new Thread(() -> {
            if (connection == null || table == null) {
                return;
            }
            synchronized(backgroundLock) {
                try {
                    try (AutoCloseableContainer ac = new AutoCloseableContainer()) {
                        String defsch = connectionData.getDefaultSchema();
                        if (defsch == null) {
                            defsch = "";
                        }
                        DatabaseMetaData dbmeta = connection.getMetaData();
                        // An empty default schema is passed as null, which JDBC treats as no
                        // schema filter. Because the table name is a pattern, rows are also
                        // checked for an exact, case-insensitive name match.
                        ResultSet cols = ac.add(dbmeta.getColumns("", defsch.isEmpty() ? null : defsch, table, null));
                        while (cols.next()) {
                            String name = cols.getString(3);
                            if (name != null && name.equalsIgnoreCase(table)) {
                                String col = cols.getString(4);
                                if (col != null) {
                                    columnNames.add(col);
                                }
                            }
                        }
                    }
                } catch (Exception sqlexc) {
                    sqlexc.printStackTrace();
                }
            }
        }).run();
    }

    private void cacheTableNames() {
        synchronized (backgroundLock) {
            // Clearing both sets and the label means the column cache always belongs to a table
            // chosen after the latest table reload.
            tableNames.clear();
            columnNames.clear();
            selectedTableNameButton.setText("Table:");
        }
        // the thread is run in the calling thread
        new Thread(() -> {
            if (connection == null) {
                return;
            }
            synchronized(backgroundLock) {
                try {
                    try (AutoCloseableContainer ac = new AutoCloseableContainer()) {
                        String defsch = connectionData.getDefaultSchema();
                        if (defsch == null) {
                            defsch = "";
                        }
                        DatabaseMetaData dbmeta = connection.getMetaData();
                        // Null table types ask JDBC for every type of table, so views and similar
                        // objects are offered too; with an empty default schema all schemas are
                        // searched.
                        ResultSet tables = ac.add(dbmeta.getTables("", defsch.isEmpty() ? null : defsch, null, null));
                        while (tables.next()) {
                            String tab = tables.getString(3);
                            if (tab != null) {
                                tableNames.add(tab);
                            }
                        }
                    }
                } catch (Exception sqlexc) {
                    sqlexc.printStackTrace();
                }
            }
        }).run();
    }

    /**
     * Returns true when the table has no imports. Without an ignore set every import must already
     * be placed; with one, an import may also be ignored. Example: B importing A and C with placed
     * {A} and ignored {C} gives true, and with placed {} it gives false.
     */
    static boolean fulfilledDependencies(Set<String> alreaycopied, Set<String> ignored, DatabaseTable table) {
        if (table.getImportedTables() != null && table.getImportedTables().size() > 0) {
            for (String imp : table.getImportedTables()) {
                if (ignored != null) {
                    if (!alreaycopied.contains(imp) && !ignored.contains(imp)) {
                        return false;
                    }
                } else {
                    if (!alreaycopied.contains(imp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Closing the window is handled here instead of by a close operation: it disconnects, stores
     * the four options and the frame geometry (height, width, x, y in that order), disposes the
     * find dialog and exits the JVM. Every other window event takes the normal path.
     */
    class DBScriptGuiFrame extends JFrame {
        public DBScriptGuiFrame(String title) {
            super(title);
        }

        @Override
        protected void processWindowEvent(WindowEvent e) {
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                disconnect();
                storeProperties(silentCheckBox.isSelected(), noLimitCheckBox.isSelected(),
                    asTableCheckBox.isSelected(), loadBlobsCheckBox.isSelected(),
                    getHeight(), getWidth(), getX(), getY());
                if (findDialog != null) {
                    findDialog.setVisible(false);
                    findDialog.dispose();
                }
                setVisible(false);
                dispose();
                System.exit(0);
            } else {
                super.processWindowEvent(e);
            }
        }
        /**
         * These access the outer object's lastPath, so code holding only the frame shares the same
         * remembered directory.
         */
        String getLastPath() {
            return lastPath;
        }
        void setLastPath(String p) {
            lastPath = p;
        }
    }

    /**
     * Builds a DatabaseTable from the JDBC key metadata. Imported key columns follow the JDBC
     * layout: 3 referenced table, 4 referenced column, 8 foreign key column, 9 key sequence, 10
     * update rule, 11 delete rule, 12 constraint name. A key without a name throws, which aborts
     * the caller. Self references are kept as ForeignKey entries but left out of the imported
     * table list, so sorting never waits on a table's own keys.
     */
    static DatabaseTable getDataTable(DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException {
        // analyze foreign keys
        DatabaseTable dbtable = new DatabaseTable();
        dbtable.setName(table);
        try (ResultSet fks = meta.getImportedKeys(catalog, schema, table)) {
            while (fks.next()) {
                String imptable = fks.getString(3);
                if (imptable != null && !imptable.equals(table)) {
                    dbtable.getImportedTables().add(imptable);
                }
                String impcolname = fks.getString(4);
                String fkcolname = fks.getString(8);
                short sequ = fks.getShort(9);
                short uptrule = fks.getShort(10);
                short delrule = fks.getShort (11);
                String fkname = fks.getString(12);
                if (fkname == null) {
                    throw new IllegalArgumentException("not good!");
                } else {
                    ForeignKey foreignkey = new ForeignKey();
                    foreignkey.setName(fkname);
                    foreignkey.setSequence(sequ);
                    foreignkey.setImportedTable(imptable);
                    foreignkey.setImportedColumn(impcolname);
                    foreignkey.setFkTable(table);
                    foreignkey.setFkColumn(fkcolname);
                    foreignkey.setUpdateRule(uptrule);
                    foreignkey.setDeleteRule(delrule);
                    dbtable.getForeignKey().add(foreignkey);
                }

            }
        }
        // analyze exported keys
        try (ResultSet eks = meta.getExportedKeys(catalog, schema, table)) {
            // Column 7 of the exported key rows is the referencing table; self references are
            // skipped here too, so the delete order ignores them.
            while (eks.next()) {
                String exptable = eks.getString(7);
                if (exptable != null && !exptable.equals(table)) {
                    dbtable.getExportedTables().add(exptable);
                }
            }
        }
        return dbtable;
    }

    public DBScriptGuiFrame getMainframe() {
        return mainFrame;
    }
}
