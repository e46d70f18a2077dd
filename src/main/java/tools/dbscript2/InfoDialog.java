/*
 * Builds a modal dialog showing the connection's metadata in a read-only text area, the tables
 * that getTables returns for the default catalog and schema, and the columns of the selected
 * table. The constructor reads all metadata and table names up front, so an SQLException there
 * stops the dialog from being built. Column lookups run later, once per completed selection
 * change, and only print their failures. The trimmed catalog and schema are shared by both
 * queries, with an empty value passed as null. Escape closes the dialog through the normal
 * window-closing path.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Info browser: shows the database metadata of the current connection, the tables of its
 * default catalog and schema, and the columns of the selected table.
 */
public class InfoDialog extends JDialog {

    /**
     * These labels must stay in the order in which showColumns puts the six getColumns fields into
     * each row.
     */
    private static final String[] COLUMN_HEADERS = {"Column", "Type", "Size", "Decimals", "Nullable", "Default"};

    private final DatabaseMetaData metaData;
    private final String catalog;
    private final String schema;
    private final JList<String> tableList = new JList<>();
    /**
     * Cells are display only; the model is cleared and refilled from metadata on every selection
     * change.
     */
    private final DefaultTableModel columnModel = new DefaultTableModel(COLUMN_HEADERS, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public InfoDialog(Frame owner, DatabaseMetaData meta, ConnectionData data) throws SQLException {
        super(owner, "Info - " + data.getDescription(), true);
        metaData = meta;
        // The same empty-string defaults as the table completion of DBScript.
        catalog = data.getDefaultCatalog() != null ? data.getDefaultCatalog().trim() : "";
        schema = data.getDefaultSchema() != null ? data.getDefaultSchema().trim() : "";

        JTextArea info = new JTextArea();
        info.setEditable(false);
        info.setFont(new Font("Monospaced", Font.PLAIN, 12));
        info.setText("Database:        " + meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion()
            + "\nDriver:          " + meta.getDriverName() + " " + meta.getDriverVersion()
            + "\nJDBC version:    " + meta.getJDBCMajorVersion() + "." + meta.getJDBCMinorVersion()
            + "\nURL:             " + meta.getURL()
            + "\nUser:            " + meta.getUserName()
            + "\nCatalog/schema:  " + (catalog.isEmpty() ? "<default>" : catalog) + " / "
            + (schema.isEmpty() ? "<default>" : schema)
            + "\nRead only:       " + meta.isReadOnly()
            + "\nTransactions:    " + meta.supportsTransactions()
            + "\nQuote string:    " + meta.getIdentifierQuoteString());

        Vector<String> tables = new Vector<>();
        // A null catalog or schema is not used to narrow the search, so an empty default lists
        // tables across all of them; a null types array asks for every table type. Field 3 of each
        // row is TABLE_NAME.
        try (ResultSet res = meta.getTables(catalog.isEmpty() ? null : catalog, schema.isEmpty() ? null : schema, null, null)) {
            while (res.next()) {
                tables.add(res.getString(3));
            }
        }
        tableList.setListData(tables);
        tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableList.addListSelectionListener(e -> {
            // This skips the intermediate events of a selection that is still changing, so columns
            // are queried once per finished choice.
            if (!e.getValueIsAdjusting()) {
                showColumns(tableList.getSelectedValue());
            }
        });
        JScrollPane tableScroll = new JScrollPane(tableList);
        tableScroll.setPreferredSize(new Dimension(250, 400));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableScroll, new JScrollPane(new JTable(columnModel)));

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(new JScrollPane(info), BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);

        // Binding Escape in the root pane's WHEN_IN_FOCUSED_WINDOW map makes it work whichever
        // child has the focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeOnEscape");
        getRootPane().getActionMap().put("closeOnEscape", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Posting WINDOW_CLOSING instead of disposing directly lets window listeners run;
                // the DISPOSE_ON_CLOSE set below then does the disposal.
                dispatchEvent(new WindowEvent(InfoDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Lists the columns of the table; getColumns takes the name as a pattern, so rows of other
     * tables are skipped as in DBScript.
     */
    private void showColumns(String table) {
        // Clearing first means a null selection leaves an empty table and a new table never shows
        // rows of the previous one.
        columnModel.setRowCount(0);
        if (table == null) {
            return;
        }
        try (ResultSet cols = metaData.getColumns(catalog.isEmpty() ? null : catalog, schema.isEmpty() ? null : schema, table, null)) {
            while (cols.next()) {
                // For example, the selection MY_TAB also matches MYXTAB because _ stands for any
                // single character; such rows fail this comparison.
                if (table.equalsIgnoreCase(cols.getString(3))) {
                    // These are the standard getColumns positions: 4 COLUMN_NAME, 6 TYPE_NAME, 7
                    // COLUMN_SIZE, 9 DECIMAL_DIGITS, 18 IS_NULLABLE and 13 COLUMN_DEF, in the
                    // order of COLUMN_HEADERS.
                    columnModel.addRow(new Object[] {cols.getString(4), cols.getString(6), cols.getString(7),
                        cols.getString(9), cols.getString(18), cols.getString(13)});
                }
            }
        } catch (SQLException exc) {
            // On failure, the column table keeps only the rows added before the error, since it
            // was cleared first, and the error goes only to standard error.
            exc.printStackTrace();
        }
    }
}
