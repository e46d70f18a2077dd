/*
 * Modal dialog for managing the database connections held by the DBScript object: it shows them
 * sorted and filterable by description, and lets the user create, edit, copy, delete, mark as
 * default, print URLs of and connect to them. Every toolbar button and the filter field report to
 * actionPerformed through their own action command. Most commands change the list returned by
 * getConnections, clear the filter and reload the JList from that list. valueChanged enables the
 * selection-dependent buttons only while something is selected. Connecting hands one connection,
 * or several as batch connections, to DBScript and hides the dialog.
 */
package tools.dbscript2;

import de.selnotec.swing.ExtendedLabel;
import de.selnotec.swing.FormattedTextComponent;
import de.selnotec.swing.SwingUtils;
import de.selnotec.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectionManagerDialog extends JDialog implements ActionListener, ListSelectionListener {

    // Icons:
    private static final String CONNECT_ICON_PATH = "tools/dbscript2/connect24.gif";
    /**
     * Classpath resource names, resolved through the class loader in the constructor rather than
     * as file paths.
     */
    private static final String NEW_ICON_PATH = "tools/dbscript2/new24.gif";
    private static final String EDIT_ICON_PATH = "tools/dbscript2/edit24.gif";
    private static final String COPY_ICON_PATH = "tools/dbscript2/copy24.gif";
    private static final String DELETE_ICON_PATH = "tools/dbscript2/delete24.gif";
    private static final String STANDARD_ICON_PATH = "tools/dbscript2/standard24.gif";
    private static final String INFO_ICON_PATH = "tools/dbscript2/info24.gif";

    // Action commands:
    private static final String CONNECT = "con";
    /**
     * Command strings that actionPerformed compares with equals to decide which branch runs; each
     * must stay distinct.
     */
    private static final String NEW = "new";
    private static final String EDIT = "edit";
    private static final String COPY = "copy";
    private static final String DELETE = "del";
    private static final String STANDARD = "sta";
    private static final String INFO = "info";
    /**
     * Not bound to a button; the filter field fires it as its delayed change command.
     */
    private static final String FILTER = "filter";

    /**
     * Source of the connection list, the main frame used as owner and for centering, the log, and
     * the connect targets.
     */
    private DBScript dbScriptGui;
    private JButton connectButton;
    private JButton newButton;
    private JButton editButton;
    private JButton copyButton;
    private JButton deleteButton;
    private JButton standardButton;
    private JButton infoButton;

    private ExtendedLabel filterLabel = new ExtendedLabel("Filter:");
    /**
     * Its text filters the shown connections by description through the FILTER branch of
     * actionPerformed.
     */
    private FormattedTextComponent filterField = new FormattedTextComponent();

    // Connection list:
    private JList<ConnectionData> connectionList = new JList<>();


    public ConnectionManagerDialog(DBScript dbScriptGui) {
        // Modal, owned by the main frame, so opening it blocks the caller until it is hidden.
        super(dbScriptGui.getMainframe(), "Connection Manager", true);
        this.dbScriptGui = dbScriptGui;
        setResizable(true);

        Icon connecticon = null;
        Icon newicon = null;
        Icon editicon = null;
        Icon copyicon = null;
        Icon deleteicon = null;
        Icon standardicon = null;
        Icon infoicon = null;

        try {
            ClassLoader cl = ConnectionManagerDialog.class.getClassLoader();
            // A null class loader means the class came from the bootstrap loader, so the system
            // class loader is asked for the resources instead.
            if (cl == null) {
                connecticon = new ImageIcon(ClassLoader.getSystemResource(CONNECT_ICON_PATH));
                newicon = new ImageIcon(ClassLoader.getSystemResource(NEW_ICON_PATH));
                editicon = new ImageIcon(ClassLoader.getSystemResource(EDIT_ICON_PATH));
                copyicon = new ImageIcon(ClassLoader.getSystemResource(COPY_ICON_PATH));
                deleteicon = new ImageIcon(ClassLoader.getSystemResource(DELETE_ICON_PATH));
                standardicon = new ImageIcon(ClassLoader.getSystemResource(STANDARD_ICON_PATH));
                infoicon = new ImageIcon(ClassLoader.getSystemResource(INFO_ICON_PATH));
            }
            else {
                connecticon = new ImageIcon(cl.getResource(CONNECT_ICON_PATH));
                newicon = new ImageIcon(cl.getResource(NEW_ICON_PATH));
                editicon = new ImageIcon(cl.getResource(EDIT_ICON_PATH));
                copyicon = new ImageIcon(cl.getResource(COPY_ICON_PATH));
                deleteicon = new ImageIcon(cl.getResource(DELETE_ICON_PATH));
                standardicon = new ImageIcon(cl.getResource(STANDARD_ICON_PATH));
                infoicon = new ImageIcon(cl.getResource(INFO_ICON_PATH));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        getContentPane().setLayout(new BorderLayout());
        JPanel main = new JPanel(new BorderLayout(5, 5));
        main.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(main, BorderLayout.CENTER);

        // Toolbar:
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);

        newButton = new JButton(newicon);
        newButton.setToolTipText("create connection");
        bar.add(newButton);

        editButton = new JButton(editicon);
        editButton.setToolTipText("edit connection");
        bar.add(editButton);

        copyButton = new JButton(copyicon);
        copyButton.setToolTipText("copy connection");
        bar.add(copyButton);

        deleteButton = new JButton(deleteicon);
        deleteButton.setToolTipText("delete connection");
        bar.add(deleteButton);

        bar.addSeparator();

        connectButton = new JButton(connecticon);
        connectButton.setToolTipText("connect");
        bar.add(connectButton);

        bar.addSeparator();

        standardButton = new JButton(standardicon);
        standardButton.setToolTipText("define standard connection");
        bar.add(standardButton);

        // Print the connection urls:
        infoButton = new JButton(infoicon);
        infoButton.setToolTipText("print connection urls");
        bar.add(infoButton);

        // Configure actions and listeners:
        connectButton.setActionCommand(CONNECT);
        connectButton.addActionListener(this);
        newButton.setActionCommand(NEW);
        newButton.addActionListener(this);
        editButton.setActionCommand(EDIT);
        editButton.addActionListener(this);
        copyButton.setActionCommand(COPY);
        copyButton.addActionListener(this);
        deleteButton.setActionCommand(DELETE);
        deleteButton.addActionListener(this);
        standardButton.setActionCommand(STANDARD);
        standardButton.addActionListener(this);
        infoButton.setActionCommand(INFO);
        infoButton.addActionListener(this);

        filterField.setDelayedChangeActionCommand(FILTER);
        filterField.addDelayedChangeActionListener(this);
        // Escape clears the filter. The delayed-change delay is set to zero just for this setText
        // and then set back to the saved value, so later typing keeps the normal delay.
        filterField.addKeyListener(new KeyAdapter() {
            @Override public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    int delay = filterField.getDelayedChangeDelay();
                    filterField.setDelayedChangeDelay(0);
                    filterField.setText("");
                    filterField.setDelayedChangeDelay(delay);
                }
            }
        });

        main.add(bar, BorderLayout.NORTH);

        // Sort connections in list:
        List<ConnectionData> list = dbScriptGui.getConnections();
        // Sorts in place by ConnectionData's natural ordering, so the first view is sorted before
        // any filter applies.
        Collections.sort(list);

        connectionList.setListData(list.toArray(new ConnectionData[0]));
        connectionList.addListSelectionListener(this);
        // Several connections may be selected at once; CONNECT with more than one selected sets
        // batch connections, and DELETE and INFO act on every selected entry.
        connectionList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        connectionList.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                // Double clicks and further clicks connect through performConnect, which uses only
                // the first selected connection and hides the dialog.
                if (e.getClickCount() >= 2) performConnect();
            }
        });

        JPanel connectionPanel = new JPanel(new BorderLayout(5, 5));
        JPanel filterPanel = new JPanel(new BorderLayout(3, 3));
        filterPanel.add(filterLabel, BorderLayout.WEST);
        filterPanel.add(filterField, BorderLayout.CENTER);
        JScrollPane scroll = new JScrollPane(connectionList);
        scroll.setPreferredSize(new java.awt.Dimension(350, 200));;
        connectionPanel.add(scroll, BorderLayout.CENTER);
        connectionPanel.add(filterPanel, BorderLayout.NORTH);

        main.add(connectionPanel, BorderLayout.CENTER);

        // Nothing is selected yet, so the selection-dependent buttons start disabled; valueChanged
        // enables them later. The info button stays enabled and simply prints nothing when the
        // selection is empty.
        connectButton.setEnabled(false);
        editButton.setEnabled(false);
        copyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        standardButton.setEnabled(false);

        // Deferred with invokeLater so the focus request runs after the constructor has returned.
        SwingUtilities.invokeLater(() -> filterField.requestFocusInWindow());
    }

    @Override public void actionPerformed(ActionEvent e) {

        String cmd = e.getActionCommand();
        // Each branch below handles one action command; unknown commands fall through without
        // effect.
        if (cmd.equals(NEW)) {
            // Create a new connection:
            ConnectionDialog dlg = new ConnectionDialog(ConnectionManagerDialog.this);
            dlg.pack();
            SwingUtils.centerDialog(dbScriptGui.getMainframe(), dlg);
            dlg.setVisible(true);
            if (dlg.getConnectionData() != null) {
                // Connection data was created.
                // Get list of connections:
                List<ConnectionData> list = dbScriptGui.getConnections();
                // When the list is still empty, the new connection is flagged as default, so the
                // first connection created becomes the default.
                if (list.size() <= 0) {
                    // The first connection will be the default:
                    dlg.getConnectionData().setDefaultConnection(true);
                }
                list.add(dlg.getConnectionData());
                // Sort connections in list:
                Collections.sort(list);

                // Reset filter:
                filterField.reset();

                // The view is rebuilt from the whole sorted list after the filter reset, so the
                // new entry is visible even if it would not have matched the old filter.
                connectionList.setListData(list.toArray(new ConnectionData[0]));
                validate();
                repaint();
                dbScriptGui.writeLog("Connection '" + dlg.getConnectionData().getDescription() + "' created.");
            }
        }
        else if (cmd.equals(EDIT)) {
            // Edit existing connection:
            ConnectionDialog dlg = new ConnectionDialog(ConnectionManagerDialog.this,
                    connectionList.getSelectedValue());
            // The dialog edits the selected connection; the list gets no new entry, only a resort
            // so the edited entry takes its place in the ordering.
            dlg.pack();
            SwingUtils.centerDialog(dbScriptGui.getMainframe(), dlg);
            dlg.setVisible(true);
            if (dlg.getConnectionData() != null) {
                // Connection data was changed.
                // Get list of connections:
                List<ConnectionData> list = dbScriptGui.getConnections();
                // Sort connections in list:
                Collections.sort(list);

                // Reset filter:
                filterField.reset();

                connectionList.setListData(list.toArray(new ConnectionData[0]));
                validate();
                repaint();
                dbScriptGui.writeLog("Connection '" + dlg.getConnectionData().getDescription() + "' changed.");
            }
        }
        else if (cmd.equals(COPY)) {
            // Copy an existing connection:
            ConnectionData orgData = connectionList.getSelectedValue();
            // A fresh object is filled from the original, so editing the copy in the dialog does
            // not go through the original's setters. Null attributes are skipped and keep
            // ConnectionData's own defaults. The default-connection flag is not carried over, so
            // the copy does not inherit the default mark.
            ConnectionData copyData = new ConnectionData();
            // Copy all attributes of original connection:
            if (orgData.getDescription() != null) copyData.setDescription(orgData.getDescription());
            if (orgData.getConnectionUrl() != null) copyData.setConnectionUrl(orgData.getConnectionUrl());
            if (orgData.getJdbcDriver() != null) copyData.setJdbcDriver(orgData.getJdbcDriver());
            if (orgData.getUser() != null) copyData.setUser(orgData.getUser());
            if (orgData.getPassword() != null) copyData.setPassword(orgData.getPassword());
            if (orgData.getProperties() != null) copyData.setProperties(orgData.getProperties());
            if (orgData.getDefaultCatalog() != null) copyData.setDefaultCatalog(orgData.getDefaultCatalog());
            if (orgData.getDefaultSchema() != null) copyData.setDefaultSchema(orgData.getDefaultSchema());
            copyData.setProductive(orgData.isProductive());

            // Let the user edit the copy:
            ConnectionDialog dlg = new ConnectionDialog(ConnectionManagerDialog.this, copyData);
            dlg.pack();
            SwingUtils.centerDialog(dbScriptGui.getMainframe(), dlg);
            dlg.setVisible(true);
            // A null result from the dialog means nothing is added and nothing is logged.
            if (dlg.getConnectionData() != null) {
                // Add the copy to the connection list:
                List<ConnectionData> list = dbScriptGui.getConnections();
                list.add(dlg.getConnectionData());
                // Sort connections in list:
                Collections.sort(list);

                // Reset filter:
                filterField.reset();

                connectionList.setListData(list.toArray(new ConnectionData[0]));
                validate();
                repaint();
                // The copy's description is read after the dialog, so the log shows the name the
                // user gave the copy.
                dbScriptGui.writeLog("Connection '" + orgData.getDescription() +
                        "' copied to " + copyData.getDescription() + ".");
            }
        }
        else if (cmd.equals(DELETE)) {
            // Delete all selected connections:
            List<ConnectionData> list = dbScriptGui.getConnections();
            // Uses the selection in the shown list, which may be filtered, and removes each entry
            // with List.remove, which drops the first element equal to it and ignores entries not
            // in the list. Each deletion gets its own log line.
            List<ConnectionData> selected = connectionList.getSelectedValuesList();
            for (ConnectionData data : selected) {
                list.remove(data);
                dbScriptGui.writeLog("Connection '" + data.getDescription() + "' deleted.");
            }

            // Reset filter:
            filterField.reset();

            connectionList.setListData(list.toArray(new ConnectionData[0]));
            validate();
            repaint();
        }
        else if (cmd.equals(STANDARD)) {
            // Set the selected connection as the new default:
            ConnectionData data = connectionList.getSelectedValue();
            // Remove the previous default:
            List<ConnectionData> list = dbScriptGui.getConnections();
            // Clearing the flag on every connection first leaves the selected one as the only
            // default in this list.
            for (ConnectionData con : list) con.setDefaultConnection(false);
            data.setDefaultConnection(true);

            // Reset filter:
            filterField.reset();

            connectionList.setListData(list.toArray(new ConnectionData[0]));
            validate();
            repaint();
            dbScriptGui.writeLog("Connection '" + data.getDescription() + "' defined as default connection.");
        }
        else if (cmd.equals(CONNECT)) {
            // Connect to the selected database connection:
            if (connectionList.getSelectedValuesList() != null &&
                    connectionList.getSelectedValuesList().size() > 1) {
                // Set them as batch connections:
                List<ConnectionData> connections = connectionList.getSelectedValuesList();
                performSetBatchConnections(connections);
            } else {
                // Only one selected, connect to it:
                performConnect();
            }
        }
        else if (cmd.equals(INFO)) {
            // Print the urls of the selected connections (the shown list may be filtered):
            List<ConnectionData> selected = connectionList.getSelectedValuesList();
            for (ConnectionData data : selected) {
                dbScriptGui.writeLog(data.getConnectionUrl());
            }
        }
        else if (cmd.equals(FILTER)) {
            // Case-insensitive substring match on the description: with the value "prod", a
            // connection described as "Production DB" matches, since "PRODUCTION DB" contains
            // "PROD". When StringUtilities.isEmpty reports the value as empty, every connection is
            // shown. Connections with a null description are shown only in that case. The result
            // keeps the order of the list from getConnections and does not sort it again.
            String value = (String) filterField.getValue();
            List<ConnectionData> list = dbScriptGui.getConnections();

            connectionList.setListData(list
                    .stream()
                    .filter(connectionData -> StringUtilities.isEmpty(value) ||
                            (connectionData.getDescription() != null &&
                                    connectionData.getDescription().toUpperCase().contains(value.toUpperCase())))
                    .toArray(ConnectionData[]::new));
        }
    }

    @Override public void valueChanged(ListSelectionEvent e) {
        // getSelectedIndex is -1 when nothing is selected, so the five buttons are enabled exactly
        // while at least one entry is selected.
        boolean flag = connectionList.getSelectedIndex() >= 0;
        connectButton.setEnabled(flag);
        editButton.setEnabled(flag);
        deleteButton.setEnabled(flag);
        standardButton.setEnabled(flag);
        copyButton.setEnabled(flag);
    }

    /**
     * Connects to the first selected connection, then hides the modal dialog so control returns to
     * the caller.
     */
    private void performConnect() {
        dbScriptGui.connect(connectionList.getSelectedValue());
        setVisible(false);
    }


    /**
     * Passes the selected connections to DBScript as batch connections and hides the dialog, just
     * as a single connect does.
     */
    private void performSetBatchConnections(List<ConnectionData> connections) {
        dbScriptGui.setBatchConnections(connections);
        setVisible(false);
    }
}
