package tools.dbscript2;

import de.selnotec.swing.ExtendedFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog used to select the fields in a table dialog.
 */
public class TableDialog extends JDialog implements ActionListener
{
    /** Kind of type for which dialog is made. */
    public static enum Type { INSERT, CREATE, DELETE, MIGRATE };
    /** Determines where to the selected data is go to. */
    public static enum Output { SCRIPT_WINDOW, LOG_WINDOW, FILE };
    /** Ok button. */
    private static final String OK = "ok";
    /** Cancel button. */
    private static final String CANCEL = "ca";
    /** Catalog selection box. */
    private static final String CATALOG = "ct";
    /** Schema selection box. */
    private static final String SCHEMA = "sa";
    /** Use the currently selected schema in the table name field. */
    private static final String USE_SCHEMA = "ussa";
    
    /** Main database manager window. */
    private DBScript.DBScriptGuiFrame mainFrame;
    /** Database meta data of currently selected connection. */
    private DatabaseMetaData metaData;
    /** Ok value. */
    private boolean wasOk = false;
    /** save meta data value. */
    private boolean wasSaveMetaData = false;
    /** Catalog and schema map. */
    private final Map<String, Vector<String>> schemas = new HashMap<>();
    /** Current catalog. */
    private String currentCatalog = "";
    /** Current schema. */
    private String currentSchema = "";
    /** Selected table. */
    private String table;
    /** Selected tables. */
    private String[] tables;
    /** Selected destination connection. */
    private ConnectionData destination;
    /** Selected metadata file name. */
    private String metadataFileName;
    /** Transform to main client. */
    private int transformToMainClient;
    /** Selected script builder. */
    private CreateBuilder builder;
    /** ignore dependencies. */
    private boolean ignoreDependencies;
    /** delete tables. */
    private boolean deleteTables;
    /** Table name to use. */
    private String tableName;
    /** Selected columns. */
    private String[] columns;
    /** Dialog type. */
    private Type type;
    /** Reference to OK button. */
    private JButton okButton;
    /** script builder of create statements. */
    private final JComboBox<CreateBuilder> builderBox = new JComboBox<>();
    /** Catalog selection box. */
    private final JComboBox<String> catalogBox = new JComboBox<>();
    /** Schema selection box. */
    private final JComboBox<String> schemaBox = new JComboBox<>();
    /** The destination connection. */
    private final JComboBox<ConnectionData> destinationBox = new JComboBox<>();
    /** Save metadata button. */
    private final JButton saveMetadataButton = new JButton();
    /** List of tables. */
    private final JList<String> tableList = new JList<>();
    /** Columns of selected table. */
    private final JList<String> columnList = new JList<>();
    /** Table type list. */
    private final JList<String> typeList = new JList<>();
    /** Output to script window radio button. */
    private final JRadioButton toScriptRadio = new JRadioButton("Script Window");
    /** Output to log window radio button. */
    private final JRadioButton toLogRadio = new JRadioButton("Log Window");
    /** Output to file radio button. */
    private final JRadioButton toFileRadio = new JRadioButton("File");
    /** Clear window when selecting script or log. */
    private final JCheckBox clearWindowCheck = new JCheckBox("Clear Window");
    /** Use schema in the table name. */
    private final JCheckBox useSchemaCheck = new JCheckBox("Use Schema");
    /** Ignore dependencies between tables. */
    private final JCheckBox ignoreDependenciesCheck = new JCheckBox("Ignore dependencies");
    /** Delete destination tables. */
    private final JCheckBox deleteTablesCheck = new JCheckBox("Delete destination tables");
    /** Include create table script content. */
    private final JCheckBox includeContent = new JCheckBox("Include content");
    /** Table name of new table, if empty, the original table name is used. */
    private final JTextField tableNameField = new JTextField();
    /** Where clause for extended selections. */
    private final JTextField whereClauseField = new JTextField();
    /** Commit intervall for large data transfers. */
    private final JTextField commitIntervalField = new JTextField();
    /** Transform to main client. */
    private final JTextField transformToMainClientField = new JTextField();
    /** Metadata file name. */
    private final JTextField metadataFileNameField = new JTextField();
    /** Button to choose the metadata file name. */
    private final JButton metadataFileNameButton = new JButton();
    /** Distinct for extended selections. */
    private final JCheckBox distinctCheck = new JCheckBox("Distinct");
    /** ISO date values in output. */
    private final JCheckBox isoDateCheck = new JCheckBox("ISO Date");
    /** transform to main client panel. */
    private final JPanel transformPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
    /** Table list model for table list. */
    private final DefaultListModel<String> tableModel = new DefaultListModel<>();
    /** Column list model for column list. */
    private final DefaultListModel<String> columnModel = new DefaultListModel<>();
    
    /**
     * Creates a new dialog for selecting tables.
     * @param owner The main database manager window.
     * @param meta Database meta data of currently selected connection.
     * @param con The selected connection.
     * @param cons The connections.
     * @param t Dialog type.
     * @param brs script builder of create statements.
     * @throws SQLException Database access error.
     */
    public TableDialog(DBScript.DBScriptGuiFrame owner, DatabaseMetaData meta, ConnectionData con,
        List<ConnectionData> cons, Type t, CreateBuilder[] brs) throws SQLException
    {
        super(owner, true);
        init(owner, meta, con, cons, t, brs);
    }
    
    /**
     * Performs initialization of dialog.
     * @param owner The main database manager window.
     * @param meta Database meta data of currently selected connection.
     * @param con The selected connection.
     * @param cons The connections.
     * @param t Dialog type.
     * @param builders script builder of create statements.
     * @throws SQLException Database access error.
     */
    private void init(DBScript.DBScriptGuiFrame owner, DatabaseMetaData meta,
        ConnectionData con, List<ConnectionData> cons, Type t,
        CreateBuilder[] builders) throws SQLException
    {
        mainFrame = owner;
        metaData = meta;
        type = t;
        setResizable(false);
        // Title depending on type
        switch (type)
        {
            case INSERT:
                setTitle("Generate Insert Statements");
                break;
            case CREATE:
                setTitle("Generate Create Statements");
                break;
            case DELETE:
                setTitle("Generate Delete Statements");
                break;
            case MIGRATE:
                setTitle("Migrate Database Tables");
                break;
        }
        // Get catalogs and schemas
        Vector<String> catalogs = new Vector<String>();
        catalogs.add("<default>");
        Vector<String> defaultSchemas = new Vector<String>();
        defaultSchemas.add("<default>");
        // Every catalog key maps to a list that begins with "<default>", so index 0 of the schema
        // box always means "no schema filter". The same holds for each catalog added below.
        schemas.put("<default>", defaultSchemas);
        try (ResultSet cats = meta.getCatalogs())
        {
            while (cats.next())
            {
                String str = cats.getString(1);
                catalogs.add(str);
                Vector<String> v = new Vector<String>();
                v.add("<default>");
                schemas.put(str, v);
            }
        }
        try (ResultSet schems = meta.getSchemas())
        {
            ResultSetMetaData resmeta = schems.getMetaData();
            // Some drivers return only the schema name from getSchemas(). With fewer than two
            // columns, every schema is filed under the "<default>" catalog.
            boolean full = resmeta.getColumnCount() >= 2;
            while (schems.next())
            {
                String sch = schems.getString(1);
                String cat = "<default>";
                if (full) cat = schems.getString(2);
                // A null catalog column is filed under "<default>" so that schemas.get() below
                // finds an existing list.
                if (cat == null) cat = "<default>";
                // This assumes every non-null catalog reported here was also returned by
                // getCatalogs(). A catalog missing from that result gives a null list, and add()
                // then throws a NullPointerException.
                Vector<String> v = schemas.get(cat);
                v.add(sch);
            }
        }
        catalogBox.setModel(new DefaultComboBoxModel<String>(catalogs));
        String defcat = con.getDefaultCatalog();
        int index = -1;
        if (defcat != null && defcat.length() > 0)
        {
            int i = 0;
            // The loop stops at the first match because the condition also checks index < 0. The
            // counter i is advanced in the for-update, so it still equals the position of the
            // element just read when the match is recorded.
            for (Iterator<String> it = catalogs.iterator(); it.hasNext() && index < 0; i++)
            {
                String v = it.next();
                if (defcat.equals(v)) index = i;
            }
        }
        // If the default catalog is missing or not in the list, index 0 ("<default>") is selected.
        if (index < 0) index = 0;
        catalogBox.setSelectedIndex(index);
        String selcat = catalogs.get(index);
        Vector<String> vec = schemas.get(selcat);
        // An empty model here leaves the schema box with no items. With the "<default>" invariant
        // above, this happens only for a catalog that is not a key of the map.
        if (vec == null) vec = new Vector<String>();
        schemaBox.setModel(new DefaultComboBoxModel<String>(vec));
        String defsch = con.getDefaultSchema();
        index = -1;
        if (defsch != null && defsch.length() > 0)
        {
            int i = 0;
            for (Iterator<String> it = vec.iterator(); it.hasNext() && index < 0; i++)
            {
                String v = it.next();
                if (defsch.equals(v)) index = i;
            }
        }
        // A schema box with no items would reject index 0. The "<default>" entry always present in
        // these lists keeps this call valid.
        if (index < 0) index = 0;
        schemaBox.setSelectedIndex(index);
        if (builders != null) builderBox.setModel(new DefaultComboBoxModel<CreateBuilder>(builders));
        // Initialise type list
        DefaultListModel<String> typesmodel = new DefaultListModel<String>();
        index = -1;
        try (ResultSet types = meta.getTableTypes())
        {
            int i = 0;
            while (types.next())
            {
                String str = types.getString(1);
                // Both "TABLE" and "BASE TABLE" are preselected types; if both are reported, the
                // later one in the result set wins. If neither appears, no type is preselected and
                // getTables receives an empty type array.
                if ("TABLE".equals(str)) index = i;
                else if ("BASE TABLE".equals(str)) index = i;
                typesmodel.addElement(str);
                i++;
            }
        }
        typeList.setModel(typesmodel);
        // This selection fires the list selection listener before the layout below is built.
        // getTablesForSchema then runs while okButton is still null, so this line must stay after
        // okButton exists, or the listener must tolerate it.
        if (index >= 0) typeList.setSelectedIndex(index);
        
        // Dialog layout
        getContentPane().setLayout(new BorderLayout());
        JPanel main = new JPanel(new BorderLayout(5, 20));
        main.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(main, BorderLayout.CENTER);
        JPanel topPanel = new JPanel(new BorderLayout(3, 3));
        
        // Central panel
        JPanel fieldsPanel = new JPanel(new GridLayout(-1, 1, 3, 3));
        // All single-line fields share the combo box's preferred height, so text fields and combo
        // boxes line up in the option rows.
        int height = catalogBox.getPreferredSize().height;
        Dimension dim = new Dimension(250, height);
        JLabel schemaLabel = new JLabel("Schema:");
        Dimension labelDim = schemaLabel.getPreferredSize();
        JLabel label = new JLabel("Catalog:");
        // The catalog label takes the width of the "Schema:" label, so both labels are the same
        // size.
        label.setPreferredSize(labelDim);
        fieldsPanel.add(label);
        JPanel wrapper = new JPanel(new BorderLayout(3, 3));
        // Adding the label to wrapper moves it out of fieldsPanel, because a Swing component has
        // only one parent. Only the wrapper rows stay in the grid.
        wrapper.add(label, BorderLayout.NORTH);
        wrapper.add(catalogBox, BorderLayout.CENTER);
        catalogBox.setPreferredSize(dim);
        fieldsPanel.add(wrapper);
        label = new JLabel("Schema:");
        fieldsPanel.add(label);
        wrapper = new JPanel(new BorderLayout(5, 2));
        wrapper.add(label, BorderLayout.NORTH);
        wrapper.add(schemaBox, BorderLayout.CENTER);
        schemaBox.setPreferredSize(dim);
        fieldsPanel.add(wrapper);
        topPanel.add(fieldsPanel, BorderLayout.CENTER);
        JPanel typesPanel = new JPanel(new BorderLayout(5, 2));
        label = new JLabel("Types:");
        typesPanel.add(label, BorderLayout.NORTH);
        JScrollPane typesScroll = new JScrollPane(typeList);
        typesPanel.setPreferredSize(new Dimension(250, 70));
        typesPanel.add(typesScroll, BorderLayout.CENTER);
        typeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        typeList.addListSelectionListener(e ->
        {
            // getTablesForSchema runs only once the selection has settled, not on each
            // intermediate adjusting event.
            if (!e.getValueIsAdjusting()) getTablesForSchema();
        });
        topPanel.add(typesPanel, BorderLayout.EAST);
        JPanel listsPanel = new JPanel(new BorderLayout(5, 2));
        listsPanel.add(topPanel, BorderLayout.NORTH);
        JPanel detailsPanel = new JPanel(new BorderLayout(5, 2));
        
        // Table and column list
        listsPanel.add(detailsPanel, BorderLayout.CENTER);
        
        JPanel content = new JPanel(new BorderLayout(5, 10));
        JPanel list = new JPanel(new BorderLayout(5, 2));
        label = new JLabel("Tables:");
        list.add(label, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(tableList);
        scroll.setPreferredSize(new Dimension(250, 300));
        list.add(scroll, BorderLayout.CENTER);
        content.add(list, BorderLayout.CENTER);
        // Only INSERT works on a single table with a column choice. The other types act on several
        // tables at once.
        tableList.setSelectionMode(type == Type.DELETE || type == Type.CREATE || type == Type.MIGRATE
            ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
            : ListSelectionModel.SINGLE_SELECTION);
        tableList.addListSelectionListener(e ->
        {
            if (!e.getValueIsAdjusting())
            {
                getColumnsForTable();
                // The OK button's enabled state depends on the type. DELETE and CREATE need a
                // table, MIGRATE also needs a destination, and INSERT also needs at least one
                // column.
                if (type == Type.DELETE || type == Type.CREATE)
                {
                    okButton.setEnabled(tableList.getSelectedIndex() >= 0);
                }
                else if (type == Type.MIGRATE)
                {
                    okButton.setEnabled(tableList.getSelectedIndex() >= 0
                        && destinationBox.getSelectedIndex() >= 0);
                }
                else
                {
                    okButton.setEnabled(tableList.getSelectedIndex() >= 0
                        && columnList.getSelectedIndex() >= 0);
                }
            }
        });
        // If double click on item, then perform ok
        MouseAdapter adapt = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // A double click confirms like OK. performOk itself returns without closing when
                // the required selections are missing.
                if (e.getClickCount() > 1) performOk();
            }
        };
        tableList.addMouseListener(adapt);
        // The listener is also placed on the scroll pane, so a double click in the empty area
        // below the list items also triggers OK.
        scroll.addMouseListener(adapt);
        tableList.setModel(tableModel);
        // Column list
        JPanel collist = new JPanel(new BorderLayout(5, 2));
        label = new JLabel("Columns:");
        collist.add(label, BorderLayout.NORTH);
        JScrollPane colscroll = new JScrollPane(columnList);
        colscroll.setPreferredSize(new Dimension(250, 300));
        collist.add(colscroll, BorderLayout.CENTER);
        // The column list is shown only for INSERT. getColumnsForTable does nothing for the other
        // types.
        if (type == Type.INSERT) content.add(collist, BorderLayout.EAST);
        columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        columnList.setModel(columnModel);
        columnList.addListSelectionListener(e ->
        {
            if (!e.getValueIsAdjusting()) okButton.setEnabled(tableList.getSelectedIndex() >= 0
                && columnList.getSelectedIndex() >= 0);
        });
        detailsPanel.add(content, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.add(listsPanel, BorderLayout.CENTER);
        
        // Bottom panel
        JPanel options = new JPanel(new GridLayout(-1, 1, 3, 3));
        panel.add(options, BorderLayout.SOUTH);
        // Output selection Panel
        JPanel options1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        // no output selection at MIGRATE 
        if (type != Type.MIGRATE) options.add(options1);
        label = new JLabel("Output to");
        options1.add(label);
        options1.add(toScriptRadio);
        options1.add(toLogRadio);
        options1.add(toFileRadio);
        options1.add(clearWindowCheck);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(toScriptRadio);
        buttonGroup.add(toLogRadio);
        buttonGroup.add(toFileRadio);
        toScriptRadio.setSelected(true);
        clearWindowCheck.setSelected(true);
        // Table name panel
        JPanel options2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        if (type == Type.INSERT) options.add(options2);
        label = new JLabel("Table Name:");
        options2.add(label);
        options2.add(tableNameField);
        options2.add(useSchemaCheck);
        tableNameField.setPreferredSize(new Dimension(250, height));
        useSchemaCheck.setSelected(false);
        useSchemaCheck.setActionCommand(USE_SCHEMA);
        useSchemaCheck.addActionListener(this);
        // script builder panel
        JPanel options3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        if ((type == Type.DELETE || type == Type.CREATE || type == Type.MIGRATE)
                && builders != null) options.add(options3);
        label = new JLabel("Script Builder:");
        options3.add(label);
        options3.add(builderBox);
        if (type == Type.CREATE) options3.add(includeContent);
        // Where clause, distinct Panel
        JPanel options4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        // Commit interval, isodate Panel
        JPanel commitIntervalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        if (type == Type.INSERT)
        {
            options.add(options4);
            options.add(commitIntervalPanel);
        }
        label = new JLabel("Where Clause:");
        options4.add(label);
        options4.add(whereClauseField);
        whereClauseField.setPreferredSize(new Dimension(250, height));
        options4.add(distinctCheck);
        label = new JLabel("Commit Interval:");
        commitIntervalPanel.add(label);
        commitIntervalPanel.add(commitIntervalField);
        commitIntervalPanel.add(isoDateCheck);
        commitIntervalField.setPreferredSize(new Dimension(250, height));

        // Destination Panel
        JPanel destinationOptions = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        // metadata file name panel
        JPanel metadataOptions = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        // ignore dependencies, delete destination tables
        JPanel transformOptions = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        if (cons != null && type == Type.MIGRATE)
        {
            options.add(destinationOptions);
            options.add(metadataOptions);
            options.add(transformOptions);
            options.add(transformPanel);
            DefaultComboBoxModel<ConnectionData> cbm = new DefaultComboBoxModel<ConnectionData>();
            for (ConnectionData cd: cons)
            {
                // The destination list excludes the source connection, compared by identity, and
                // any connection marked productive.
                if (con != cd && !cd.isProductive()) cbm.addElement(cd);
            }
            destinationBox.setModel(cbm);
            // No destination is preselected, so OK stays disabled for MIGRATE until the user picks
            // one.
            destinationBox.setSelectedIndex(-1);
            destinationBox.addActionListener(e ->
            {
                boolean enabled = tableList.getSelectedIndex() >= 0
                        && destinationBox.getSelectedIndex() >= 0;
                okButton.setEnabled(enabled);
                // Save metadata needs the same conditions as OK: a table selection and a
                // destination.
                saveMetadataButton.setEnabled(enabled);
            });
        }
        label = new JLabel("Destination Database:");
        destinationOptions.add(label);
        JPanel destinationPanel = new JPanel(new BorderLayout(3, 3));
        destinationPanel.add(destinationBox, BorderLayout.CENTER);
        destinationOptions.add(destinationPanel);
        saveMetadataButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("tools/dbscript2/save16.gif")));
        saveMetadataButton.setToolTipText("Save metadata information");
        saveMetadataButton.setEnabled(false);
        destinationPanel.add(saveMetadataButton, BorderLayout.EAST);
        saveMetadataButton.addActionListener(e -> performSaveMetaData());
        label = new JLabel("Database metadata file:");
        metadataOptions.add(label);
        JPanel metadataPanel = new JPanel(new BorderLayout(3, 3));
        metadataPanel.add(metadataFileNameField, BorderLayout.CENTER);
        metadataFileNameField.setPreferredSize(new Dimension(250, height));
        metadataOptions.add(metadataPanel);
        metadataFileNameButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("tools/dbscript2/open16.gif")));
        metadataFileNameButton.setToolTipText("Define metadata information file name");
        metadataPanel.add(metadataFileNameButton, BorderLayout.EAST);
        metadataFileNameButton.addActionListener(e -> setMetaDataFileName());
        label = new JLabel("Transform to main client:");
        transformPanel.add(label);
        transformPanel.add(transformToMainClientField);
        transformToMainClientField.setPreferredSize(new Dimension(250, height));
        transformOptions.add(ignoreDependenciesCheck);
        transformOptions.add(deleteTablesCheck);

        // Main panel layout
        main.add(panel, BorderLayout.CENTER);

        //Button panel
        okButton = new JButton("OK");
        okButton.setActionCommand(OK);
        okButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand(CANCEL);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);
        main.add(buttons, BorderLayout.SOUTH);
        
        // The combo listeners are registered only after the initial selections are set, so those
        // setSelectedIndex calls do not trigger a table reload. The table list is filled once,
        // explicitly, below.
        catalogBox.setActionCommand(CATALOG);
        catalogBox.addActionListener(this);
        schemaBox.setActionCommand(SCHEMA);
        schemaBox.addActionListener(this);
        
        getTablesForSchema();
    }
    
    /**
     * Handles events on buttons and combo boxes.
     * @param e Event.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        if (cmd.equals(CANCEL))
        {
            setVisible(false);
            dispose();
        }
        else if (cmd.equals(OK))
        {
            performOk();
        }
        else if (cmd.equals(CATALOG))
        {
            String cat = (String) catalogBox.getSelectedItem();
            // The model is rebuilt only when the catalog actually changes. Setting the new schema
            // model also resets the schema selection, and getTablesForSchema then records the new
            // current values.
            if (cat != null && !cat.equals(currentCatalog))
            {
                Vector<String> vec = schemas.get(cat);
                if (vec == null) vec = new Vector<String>();
                schemaBox.setModel(new DefaultComboBoxModel<String>(vec));
                // get tables of new schema
                getTablesForSchema();
            }
        }
        else if (cmd.equals(SCHEMA))
        {
            String sha = (String) schemaBox.getSelectedItem();
            if (sha != null && !sha.equals(currentSchema))
            {
                // get tables of new schema
                getTablesForSchema();
            }
        }
        else if (cmd.equals(USE_SCHEMA))
        {
            String sha = "";
            // Index 0 is "<default>" and is never used as a schema prefix.
            if (schemaBox.getSelectedIndex() > 0) sha = (String) schemaBox.getSelectedItem();
            String tab = tableList.getSelectedValue();
            if (tab != null)
            {
                tableNameField.setText(useSchemaCheck.isSelected() && sha.length() > 0 ? sha + "." + tab : tab);
            }
        }
    }
    
    /**
     * Fills the table list according to the selected catalog, schema and table types.
     */
    private void getTablesForSchema()
    {
        String cat = "";
        // Index 0 ("<default>") is kept as an empty string here and passed to JDBC as null,
        // which means no catalog or schema filter.
        if (catalogBox.getSelectedIndex() > 0) cat = (String )catalogBox.getSelectedItem();
        String sha = "";
        if (schemaBox.getSelectedIndex() > 0) sha = (String )schemaBox.getSelectedItem();
        // currentCatalog and currentSchema store the "<default>" marker, not "", so that
        // actionPerformed can compare them with the selected combo item. getCatalog and getSchema
        // turn it back into "".
        currentCatalog = cat.length() == 0 ? "<default>" : cat;
        currentSchema = sha.length() == 0 ? "<default>" : sha;
        List<String> types = typeList.getSelectedValuesList();
        // An empty type selection gives a zero-length array. This is different from null, which
        // would request all table types.
        if (types == null) types = new LinkedList<String>();
        // get tables
        tableModel.clear();
        // The column list belongs to the previous table and is cleared together with the table
        // list.
        columnModel.clear();
        try (ResultSet tables = metaData.getTables(cat.length() == 0 ? null : cat,
            sha.length() == 0 ? null : sha, null, types.toArray(new String[types.size()])))
        {
            while (tables.next())
            {
                String tab = tables.getString(3);
                tableModel.addElement(tab);
            }
        }
        catch (SQLException exc)
        {
            // A failed lookup leaves the table list empty. The dialog stays open with OK disabled.
            exc.printStackTrace();
        }
        if (type == Type.MIGRATE)
        {
            List<Integer> idx = new LinkedList<Integer>();
            boolean clientsTable = false;
            boolean mainClientsTable = false;
            for (int i = 0; i < tableModel.getSize(); i++)
            {
                final String t = tableModel.get(i);
                // For MIGRATE every table is preselected except the two bookkeeping tables whose
                // names are checked here.
                if (!"DATABASECHANGELOGLOCK".equals(t)
                    && !"DATABASECHANGELOG".equals(t)) idx.add(i);
                if (!clientsTable) clientsTable = "CLIENTS".equals(t);
                if (!mainClientsTable) mainClientsTable = "MAINCLIENTS".equals(t);
            }
            if (idx.size() > 0)
            {
                int[] idxa = new int[idx.size()];
                int i = 0;
                for (int iv: idx) idxa[i++] = iv;
                // This selection fires the table selection listener, which may enable OK. The
                // setEnabled(false) below turns it off again, so the user must change the
                // selection first.
                tableList.setSelectedIndices(idxa);
            }
            // The transform field is shown only when both CLIENTS and MAINCLIENTS exist in the
            // current list.
            transformPanel.setVisible(clientsTable && mainClientsTable);
        }
        // disable ok button
        okButton.setEnabled(false);
    }
    
    /**
     * Fills the column combo box according to selected table and sets standard table name.
     */
    private void getColumnsForTable()
    {
        if (type == Type.DELETE || type ==  Type.CREATE || type == Type.MIGRATE)
        {
            // Nothing to do, no column list for these types
        }
        else
        {
            String cat = "";
            if (catalogBox.getSelectedIndex() > 0) cat = (String )catalogBox.getSelectedItem();
            String sha = "";
            if (schemaBox.getSelectedIndex() > 0) sha = (String )schemaBox.getSelectedItem();
            columnModel.clear();
            String tab = tableList.getSelectedValue();
            if (tab != null)
            {
                try (ResultSet cols = metaData.getColumns(cat.length() == 0 ? null : cat,
                    sha.length() == 0 ? null : sha, tab, null))
                {
                    while (cols.next())
                    {
                        String table = cols.getString(3);
                        // Some drivers treat the table argument as a LIKE pattern, so rows from
                        // other tables can appear. Rows are kept only when the name matches,
                        // ignoring case.
                        if (table != null && table.equalsIgnoreCase(tab))
                        {
                            String col = cols.getString(4);
                            columnModel.addElement(col);
                        }
                    }
                }
                catch (SQLException exc)
                {
                    exc.printStackTrace();
                }
                // The default table name is the selected table, optionally prefixed with the
                // schema, for example "APP.ORDERS".
                tableNameField.setText(useSchemaCheck.isSelected() && sha != null && sha.length() > 0
                    ? sha + "." + tab : tab);
            }
            // All columns are preselected by default.
            if (columnModel.size() > 0) columnList.setSelectionInterval(0, columnModel.size() - 1);
        }
    }

    /**
     * Determines, whether dialog was confirmed by OK or not.
     * @return The Ok value.
     */
    public boolean wasOk()
    {
        return wasOk;
    }

    /**
     * Determines, whether save metadata dialog was confirmed by OK or not.
     * @return The Ok value.
     */
    public boolean wasSaveMetaData()
    {
        return wasSaveMetaData;
    }
    
    /**
     * Opens a file dialog for metadata file name.
     */
    private void setMetaDataFileName()
    {
        ExtendedFileChooser chooser;
        if (mainFrame.getLastPath() != null)
        {
            chooser = new ExtendedFileChooser(mainFrame.getLastPath());
        }
        else
        {
            chooser = new ExtendedFileChooser();
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            metadataFileNameField.setText(chooser.getSelectedFile().toString());
            mainFrame.setLastPath(chooser.getCurrentDirectory().toString());
        }
    }
    
    /**
     * Performs the save meta data operation.
     */
    private void performSaveMetaData()
    {
        wasSaveMetaData = true;
        // performOk may return without closing, for example when no destination or table is
        // chosen; a later plain OK then migrates the selection again.
        performOk();
        if (!wasOk) wasSaveMetaData = false;
    }
    
    /**
     * Finishes dialog on OK action.
     */
    private void performOk()
    {
        // transform to main client
        String str = transformToMainClientField.getText();
        // An empty transform field keeps the earlier value, which is 0 unless set by a previous
        // attempt. A negative or non-numeric entry blocks OK and shows an error.
        if (str != null && str.trim().length() > 0)
        {
            try
            {
                transformToMainClient = Integer.parseInt(str);
                // The entry is parsed without trimming, so a value like " 5" is rejected as
                // invalid, while an all-blank entry counts as empty.
                if (transformToMainClient < 0)
                {
                    transformToMainClient = 0;
                    JOptionPane.showMessageDialog(this, "The transform to main client is invalid!", getTitle(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (NumberFormatException nfe)
            {
                JOptionPane.showMessageDialog(this, "The transform to main client is invalid!", getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        table = tableList.getSelectedValue();
        builder = (CreateBuilder) builderBox.getSelectedItem();
        destination = (ConnectionData) destinationBox.getSelectedItem();
        ignoreDependencies = ignoreDependenciesCheck.isSelected();
        deleteTables = deleteTablesCheck.isSelected();
        metadataFileName = metadataFileNameField.getText().trim();
        // MIGRATE without a destination returns silently and leaves the dialog open.
        if (type == Type.MIGRATE && destination == null) return;
        // If no table is selected, nothing happens and the dialog stays open.
        if (table != null)
        {
            if (type == Type.DELETE || type ==  Type.CREATE || type == Type.MIGRATE)
            {
                // if metadata save requested, use all tables of the list
                List<String> vals;
                if (wasSaveMetaData)
                {
                    vals = new LinkedList<String>();
                    for (int i = 0; i < tableModel.getSize(); i++) vals.add(tableModel.getElementAt(i));
                }
                else
                {
                    vals = tableList.getSelectedValuesList();
                }
                // An empty selection leaves tables at its previous value, which may be null.
                if (vals != null && vals.size() > 0)
                {
                    tables = new String[vals.size()];
                    for (int i = 0; i < vals.size(); i++) tables[i] = vals.get(i);
                }
                tableName = null;
            }
            else
            {
                // get columns
                List<String> vals = columnList.getSelectedValuesList();
                // INSERT closes only when at least one column is chosen. Otherwise the dialog
                // stays open.
                if (vals != null && vals.size() > 0)
                {
                    columns = new String[vals.size()];
                    for (int i = 0; i < vals.size(); i++) columns[i] = vals.get(i);
                    tableName = tableNameField.getText().trim();
                    // A blank table name field falls back to the selected table name.
                    if (tableName.length() <= 0) tableName = table;
                    wasOk = true;
                    setVisible(false);
                    dispose();
                }
                return;
            }
            // no columns, so set wasOK here
            wasOk = true;
            setVisible(false);
            dispose();
        }
    }

    /**
     * Returns the name of the selected catalog.
     * @return The selected catalog.
     */
    public String getCatalog()
    {
        return currentCatalog.equals("<default>") ? "" : currentCatalog;
    }
    
    /**
     * Returns the name of the selected schema.
     * @return The selected schema.
     */
    public String getSchema()
    {
        return currentSchema.equals("<default>") ? "" : currentSchema;
    }
    
    /**
     * Returns the selected table.
     * @return The selected table.
     */
    public String getTable()
    {
        return table;
    }
    
    /**
     * Returns the selected tables.
     * @return The selected tables.
     */
    public String[] getTables()
    {
        return tables;
    }
    
    /**
     * Returns the table name.
     * @return The table name.
     */
    public String getTableName()
    {
        return tableName;
    }
    
    /**
     * Selected script builder.
     * @return The selected script builder.
     */
    public CreateBuilder getBuilder()
    {
        return builder;
    }
    
    /**
     * Selected destination connection.
     * @return The selected destination connection.
     */
    public ConnectionData getDestination()
    {
        return destination;
    }
    
    /**
     * Returns the selected columns.
     * @return The selected columns.
     */
    public String[] getColumns()
    {
        return columns;
    }
    
    /**
     * Returns where the output should go to.
     * @return The output type.
     */
    public Output getOutput()
    {
        if (type == Type.MIGRATE) return null;
        if (toLogRadio.isSelected()) return Output.LOG_WINDOW;
        if (toFileRadio.isSelected()) return Output.FILE;
        return Output.SCRIPT_WINDOW;
    }
    
    /**
     * Returns whether the create table statement includes table content,
     * so all data will be recreated from script.
     * @return Whether the create table statement includes table content.
     */
    public boolean isIncludeContent()
    {
        return includeContent.isSelected();
    }
    
    /**
     * Returns the clear window value.
     * @return The clear window value.
     */
    public boolean isClearWindow()
    {
        return clearWindowCheck.isSelected();
    }
    
    /**
     * Returns the where clause.
     * @return The where clause.
     */
    public String getWhereClause()
    {
        String text = whereClauseField.getText();
        return text;
    }
    
    /**
     * Returns whether ISO date values are written.
     * @return Whether ISO date values are written.
     */
    public boolean isISODate()
    {
        return isoDateCheck.isSelected();
    }
    
    /**
     * Returns the commit interval, or -1 for infinite.
     * @return The commit interval, or -1 for infinite.
     */
    public int getCommitInterval()
    {
        String text = commitIntervalField.getText();
        // An empty or unparseable entry gives -1, meaning no interval. Any other integer,
        // including 0 or a negative one, is returned unchanged.
        int commitinterval = -1;
        if (text != null && text.trim().length() > 0)
        {
            try
            {
                commitinterval = Integer.parseInt(text.trim());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return commitinterval;
    }
    
    /**
     * Returns whether the selection should be distinct.
     * @return Whether the selection should be distinct.
     */
    public boolean isDistinct()
    {
        return distinctCheck.isSelected();
    }
    
    /**
     * Returns the ignore dependencies value.
     * @return The ignore dependencies value.
     */
    public boolean isIgnoreDependencies()
    {
        return ignoreDependencies;
    }
    
    /**
     * Returns the delete destination tables value.
     * @return The delete destination tables value.
     */
    public boolean isDeleteTables()
    {
        return deleteTables;
    }
    
    /**
     * Returns the transform to main client value.
     * @return The transform to main client value.
     */
    public int getTransformToMainClient()
    {
        return transformToMainClient;
    }

    /**
     * Returns the metadata file name.
     * @return The metadata file name.
     */
    public String getMetadataFileName()
    {
        return metadataFileName;
    }
}
