/*
 * A modal Swing dialog that collects which tables to generate client copy statements for, plus
 * output options and source and target client ids. In expert mode the tables of the connection's
 * default schema are read from JDBC metadata, and the user moves them between an available list
 * and a selected list. Otherwise the user picks predefined copy sets that a static initializer
 * loads once from a JSON config file. Every selection, move or edit of a client field re-runs
 * enableButton. performOk parses the ids, fills copySets and sets wasOk before closing, so callers
 * read the getters only after the dialog returns.
 */
package tools.dbscript2;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.selnotec.event.MouseClickedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import tools.dbscript2.props.TableCopySet;
import tools.dbscript2.props.TableCopySetList;
import tools.dbscript2.props.TableCopySetTable;

/**
 * Listens for the OK and Cancel buttons through actionPerformed, and for edits to both client text
 * fields through the DocumentListener callbacks.
 */
public class CopyTableDialog extends JDialog implements ActionListener, DocumentListener {

	/**
	 * Where the generated result goes; getOutput maps the selected radio button to one of these
	 * values.
	 */
	public enum Output {
		SCRIPT_WINDOW,
		LOG_WINDOW,
		FILE
	}
	
	/**
	 * Action commands that actionPerformed uses to tell the two buttons apart.
	 */
	private static final String OK = "ok";
	private static final String CANCEL = "ca";
	private DatabaseMetaData metaData;
	private List<Integer> clients;
	/**
	 * Sorted set of every table name read from metadata; applyFilter rebuilds the available list
	 * from it, so filtering never loses names.
	 */
	private Set<String> tableNames = new TreeSet<String>();
	/**
	 * Set true only by performOk after validation passes; Cancel leaves it false.
	 */
	private boolean wasOk = false;
	/**
	 * Stays null until performOk fills it, and stays null if nothing was selected at that point.
	 */
	private TableCopySet[] copySets;
	/**
	 * Both are -1 when the corresponding text field did not parse as an integer.
	 */
	private int fromClient, toClient;
	private String currentSchema = "";
	private boolean expert;
	
	private JButton okButton;
	private JList<String> availTableList = new JList<String>();
	private JList<String> selTableList = new JList<String>();
	private JList<TableCopySet> tableSetList = new JList<TableCopySet>();

	private JRadioButton toScriptRadio = new JRadioButton("Script Window");
	private JRadioButton toLogRadio = new JRadioButton("Log Window");
	private JRadioButton toFileRadio = new JRadioButton("File");

	private JCheckBox clearWindowCheck = new JCheckBox("Clear Window");
	private JTextField transformFromClientField = new JTextField();
	private JTextField transformToClientField = new JTextField();
	private JTextField filterField = new JTextField();
	
	private DefaultListModel<String> availTableModel = new DefaultListModel<String>();
	private DefaultListModel<String> selTableModel = new DefaultListModel<String>();
	
	/**
	 * Static, so one model is shared by every dialog instance and filled once when the class
	 * loads; later changes to the config file are not seen until restart.
	 */
	private static DefaultListModel<TableCopySet> tableSetModel = new DefaultListModel<TableCopySet>();
	
	static {
		// try to load the config file from the jar directory
		String name = "dbscript_copy_config.json";
		// Looks first beside the jar or class directory the class was loaded from, then in the
		// user's home directory; the first regular file found is used.
		File file = null;
		try {
			String jarpath = CopyTableDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			if(jarpath != null) {
				file = new File(new File(jarpath).getParentFile(), name);
				// A directory with the config name is rejected here, so the search falls through
				// to the next location.
				if(!file.isFile() || !file.exists()) {
					file = null;
				}
			}
		} catch(Exception exc) {
			exc.printStackTrace();
			file = null;
		}
		if(file == null) {
			// try to get the user home
			try {
				String home = System.getProperty("user.home");
				if(home != null && home.length() > 0) {
					file = new File(home, name);
					if(!file.isFile() || !file.exists()) {
						file = null;
					}
				}
			} catch(Exception exc) {
				exc.printStackTrace();
				file = null;
			}
		}
		// Any read or parse error is only printed, leaving the copy-set list empty.
		if(file != null) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				TableCopySetList setlist = mapper.readValue(file, TableCopySetList.class);
				if(setlist != null && setlist.copySets != null) {
					for(TableCopySet cs : setlist.copySets) {
						tableSetModel.addElement(cs);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passing true makes the dialog modal, so showing it blocks the caller until performOk or
	 * Cancel hides it.
	 */
	public CopyTableDialog(DBScript.DBScriptGuiFrame owner, DatabaseMetaData meta, ConnectionData con, List<Integer> cl, boolean exp) throws SQLException {
		super(owner, true);
		init(meta, con, cl, exp);
	}
	
	private void init(DatabaseMetaData meta, ConnectionData con, List<Integer> cl, boolean exp) throws SQLException {
		metaData = meta;
		clients = cl;
		expert = exp;
		currentSchema = con.getDefaultSchema();
		setResizable(false);
		setTitle("Generate Copy Client Statements");

		getContentPane().setLayout(new BorderLayout());
		
		JPanel main = new JPanel(new BorderLayout(5, 20));
		main.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(main, BorderLayout.CENTER);

		JPanel content = new JPanel(new BorderLayout(5, 10));
	
		// The table selection
		JPanel list = new JPanel(new BorderLayout(5, 2));
		content.add(list, BorderLayout.CENTER);
		
		// The label and the list below it depend on the mode: single tables in expert mode,
		// predefined copy sets otherwise.
		JLabel l = new JLabel(expert ? "Tables:" : "Scope:");
		list.add(l, BorderLayout.NORTH);
	
		if(expert) {
			availTableList.setModel(availTableModel);
			selTableList.setModel(selTableModel);
			JPanel t = new JPanel(new GridLayout(1, 0, 4, 4));
			list.add(t, BorderLayout.CENTER);
			
			JScrollPane scroll1 = new JScrollPane(availTableList);
			scroll1.setPreferredSize(new Dimension(250, 400));
			JPanel fp = new JPanel(new BorderLayout(5, 2));
			fp.add(scroll1, BorderLayout.CENTER);
			fp.add(filterField, BorderLayout.SOUTH);
			t.add(fp);
			// A text field fires its action on Enter, so the filter applies when Enter is pressed,
			// not on each keystroke.
			filterField.addActionListener((e)->applyFilter());
						
			availTableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			availTableList.addMouseListener(MouseClickedListener.clickHandler((MouseEvent e)->{
				// The modifiers are compared for equality, so only a plain left double-click or a
				// plain right click moves the selected tables; a click with Shift or Ctrl held
				// does not match.
				if((e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() > 1) || e.getModifiers() == InputEvent.BUTTON3_MASK) {
					moveTables(availTableList, availTableModel, selTableModel);
				}
			}));
			JScrollPane scroll2 = new JScrollPane(selTableList);
			scroll2.setPreferredSize(new Dimension(250, 400));
			t.add(scroll2);
			
			selTableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selTableList.addMouseListener(MouseClickedListener.clickHandler((MouseEvent e)->{
				if((e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() > 1) || e.getModifiers() == InputEvent.BUTTON3_MASK) {
					moveTables(selTableList, selTableModel, availTableModel);
				}
			}));
		} else {
			tableSetList.setModel(tableSetModel);
			JScrollPane scroll = new JScrollPane(tableSetList);
			scroll.setPreferredSize(new Dimension(250, 300));
			list.add(scroll, BorderLayout.CENTER);
			
			tableSetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Only re-checks the OK button once the selection gesture is finished, not on every
			// intermediate change.
			tableSetList.addListSelectionListener((e)->{
				if(!e.getValueIsAdjusting()) {
					enableButton();
				}
			});
		}
		main.add(content, BorderLayout.CENTER);
		
		// the options panel
		JPanel options = new JPanel(new GridLayout(-1, 1, 3,3));
		content.add(options, BorderLayout.SOUTH);
		
		// Radio to decide what shall be done with the result
		JPanel options1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		options.add(options1);
		l = new JLabel("Output to");
		options1.add(l);
		options1.add(toScriptRadio);
		options1.add(toLogRadio);
		options1.add(toFileRadio);
		options1.add(clearWindowCheck);

		ButtonGroup bg = new ButtonGroup();
		bg.add(toScriptRadio);
		bg.add(toLogRadio);
		bg.add(toFileRadio);
		// Defaults: output to the script window, with the window cleared first.
		toScriptRadio.setSelected(true);
		clearWindowCheck.setSelected(true);
		
		JPanel options3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		options.add(options3);
		l = new JLabel("Copy from client:");
		options3.add(l);
		
		JPanel clpanel = new JPanel(new BorderLayout(3,3));
		options3.add(clpanel);
		clpanel.add(transformFromClientField, BorderLayout.CENTER);
		
		JButton clselection = new JButton(new ImageIcon(ClassLoader.getSystemResource("tools/dbscript2/open16.gif")));
		clselection.setToolTipText("Select client");
		clpanel.add(clselection, BorderLayout.EAST);
		clselection.addActionListener((e)->{
			// With no known client ids the button does nothing, and the id must be typed by hand.
			if(clients != null && clients.size() > 0) {
				JPopupMenu popup = new JPopupMenu();
				for(Integer clid : clients) {
					JMenuItem mi = new JMenuItem(clid.toString());
					// Picking an id writes it into the field and re-checks OK straight away.
					mi.addActionListener((ev)->{transformFromClientField.setText(clid.toString());enableButton();});
					popup.add(mi);
				}
				popup.pack();
				Dimension psize = popup.getPreferredSize();
				Dimension csize = clselection.getSize();
				// The popup is right-aligned under the button: with a 24-pixel button and a
				// 60-pixel popup, x is -36, so both right edges line up.
				popup.show(clselection, csize.width - psize.width, csize.height);
			}
		});
		
		JPanel options4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		options.add(options4);
		l = new JLabel("Copy to client:");
		options4.add(l);
		
		JPanel clpanel2 = new JPanel(new BorderLayout(3,3));
		options4.add(clpanel2);
		clpanel2.add(transformToClientField, BorderLayout.CENTER);

		JButton clselection2 = new JButton(new ImageIcon(ClassLoader.getSystemResource("tools/dbscript2/open16.gif")));
		clselection2.setToolTipText("Select client");
		clpanel2.add(clselection2, BorderLayout.EAST);
		clselection2.addActionListener((e)->{
			if(clients != null && clients.size() > 0) {
				JPopupMenu popup = new JPopupMenu();
				for(Integer clid : clients) {
					JMenuItem mi = new JMenuItem(clid.toString());
					mi.addActionListener((ev)->{transformToClientField.setText(clid.toString());enableButton();});
					popup.add(mi);
				}
				popup.pack();
				Dimension psize = popup.getPreferredSize();
				Dimension csize = clselection2.getSize();
				popup.show(clselection2, csize.width - psize.width, csize.height);
			}
		});
		
		// Makes the text fields as tall as the icon buttons beside them.
		transformFromClientField.setPreferredSize(new Dimension(250, clselection.getPreferredSize().height));
		transformToClientField.setPreferredSize(new Dimension(250, clselection.getPreferredSize().height));
		// Typing in either client field triggers insertUpdate or removeUpdate, which re-run
		// enableButton.
		transformFromClientField.getDocument().addDocumentListener(this);
		transformToClientField.getDocument().addDocumentListener(this);

		
		// The buttons
		okButton = new JButton("OK");
		okButton.setActionCommand(OK);
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL);
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER,20,0));
		buttons.add(okButton);
		buttons.add(cancelButton);
		main.add(buttons, BorderLayout.SOUTH);

		// Runs after okButton exists, because getTablesForSchema disables it.
		if(expert) {
			getTablesForSchema();
		}
		okButton.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(cmd.equals(CANCEL)) {
			setVisible(false);
			dispose();
		} else if(cmd.equals(OK)) {
			performOk();
		}
	}
	
	/**
	 * Case-insensitive substring match on the trimmed text; a filter of " ord " matches
	 * "customer_orders". Tables already in the selected list are skipped so a name never shows in
	 * both lists.
	 */
	private void applyFilter() {
		String filter = filterField.getText().trim().toUpperCase();
		boolean all = (filter.length() == 0);
		Set<String> tonames = new TreeSet<String>();
		for(int i = 0; i < selTableModel.getSize(); i++) {
			tonames.add(selTableModel.getElementAt(i));
		}
		availTableModel.clear();
		for(String t : tableNames) {
			if(!tonames.contains(t) && (all || t.toUpperCase().contains(filter))) {
				availTableModel.addElement(t);
			}
		}
		enableButton();
	}

	private void getTablesForSchema() {
		availTableModel.clear();
		tableNames = new TreeSet<String>();
		try {
			// An empty schema is passed as null so no schema filter applies, and the catalog ""
			// asks for tables without a catalog. Only TABLE types are listed, and column 3 of the
			// result is the table name.
			try(ResultSet tables = metaData.getTables("", currentSchema != null && currentSchema.isEmpty() ? null : currentSchema, null, new String[] {"TABLE"})) {
				while(tables.next()) {
					tableNames.add(tables.getString(3));
				}
			}
		} catch (SQLException exc) {
			// On a metadata error the names read so far stay, possibly none, and the dialog still
			// opens.
			exc.printStackTrace();
		}

		for(String t : tableNames) {
			availTableModel.addElement(t);
		}
		okButton.setEnabled(false);
	}
	
	public boolean wasOk() {
		return wasOk;
	}
	
	/**
	 * Removes the selected names from the source by walking it backwards, so each removal leaves
	 * the indices still to visit unshifted. The target is rebuilt from a sorted set, which keeps
	 * it alphabetical and free of duplicates. The source keeps its existing order.
	 */
	private void moveTables(JList<String> fromlist, DefaultListModel<String> frommodel, DefaultListModel<String> tomodel) {
		if(fromlist.getSelectedIndex() >= 0) {
			Set<String> tonames = new TreeSet<String>();
			List<String> selected = fromlist.getSelectedValuesList();
			for(int i = 0; i < tomodel.getSize(); i++) {
				tonames.add(tomodel.getElementAt(i));
			}
			for(int i = frommodel.getSize() - 1; i >= 0; i--) {
				if(selected.contains(frommodel.getElementAt(i))) {
					frommodel.remove(i);
				}
			}
			tonames.addAll(selected);
			tomodel.clear();
			for(String t : tonames) {
				tomodel.addElement(t);
			}
			enableButton();
		}
	}
	
	private void enableButton() {
		// Expert mode needs at least one selected table. The client fields are not checked here.
		if(expert) {
			okButton.setEnabled(selTableModel.getSize() > 0);
		} else {
			boolean en = false;
			if(tableSetList.getSelectedIndex() >= 0) {
				String fromText = transformFromClientField.getText().trim();
				String toText = transformToClientField.getText().trim();
				if(fromText.length() > 0 && toText.length() > 0) {
					try {
						int fromValue = Integer.parseInt(fromText);
						int toValue = Integer.parseInt(toText);
						// Non-expert mode needs a selected copy set and two different integer ids:
						// "10" and "10" disable OK, and so do "10" and "abc", through the ignored
						// parse error.
						en = (fromValue != toValue);
					} catch(NumberFormatException e) {
						// just ignore it ;-)
					}
				}
			}
			okButton.setEnabled(en);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		enableButton();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		enableButton();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		enableButton();
	}
	
	/**
	 * Ids that fail to parse stay -1. Expert mode wraps all selected tables into one copy set with
	 * empty where appendices and does not validate the ids.
	 */
	private void performOk() {
		fromClient = -1;
		toClient = -1;
		
		// try to read the client ids
		try {
			fromClient = Integer.parseInt(transformFromClientField.getText().trim());
		} catch(NumberFormatException e) {
		}	
		try {
			toClient = Integer.parseInt(transformToClientField.getText().trim());
		} catch(NumberFormatException e) {
		}

		if(expert) {
			if(selTableModel.getSize() > 0) {
				copySets = new TableCopySet[1];
				copySets[0] = new TableCopySet();
				copySets[0].name = "copysetname";
				copySets[0].tables = new ArrayList<TableCopySetTable>();
				for(int i = 0; i < selTableModel.getSize(); i++) {
					TableCopySetTable tcst = new TableCopySetTable();
					copySets[0].tables.add(tcst);
					tcst.name = selTableModel.getElementAt(i);
					tcst.whereAppendix = "";
				}
			}
		} else {
			// Rejects the case where neither id is positive, or both are the same: 0 to 5 passes,
			// -1 to -1 fails. On this error the dialog stays open and wasOk stays false.
			if((fromClient <= 0 && toClient <= 0) || fromClient == toClient) {
				JOptionPane.showMessageDialog(this, "Copy from client or copy to client are invalid!", getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// The array holds the same copy-set objects that the shared static model holds.
			List<TableCopySet> vals = tableSetList.getSelectedValuesList();
			if(vals != null && vals.size() > 0) {
				copySets = new TableCopySet[vals.size()];
				for(int i = 0; i < vals.size(); i++) {
					copySets[i] = vals.get(i);
				}
			}
		}
		wasOk = true;
		setVisible(false);
		dispose();
	}
	
	/**
	 * Returns null when the dialog was cancelled.
	 */
	public TableCopySet[] getTableCopySets() {
		return copySets;
	}

	/**
	 * The script window is the fallback when neither of the other two radios is selected.
	 */
	public Output getOutput() {
		if(toLogRadio.isSelected()) {
			return Output.LOG_WINDOW;
		} else if(toFileRadio.isSelected()) {
			return Output.FILE;
		} 
		return Output.SCRIPT_WINDOW;
	}
	
	public boolean isClearWindow() {
		return clearWindowCheck.isSelected();
	}

	/**
	 * Returns -1 before OK, or when the field did not hold an integer.
	 */
	public int getFromClient() {
		return fromClient;
	}

	public int getToClient() {
		return toClient;
	}

	public String getCurrentSchema() {
		return currentSchema;
	}

	public boolean isExpert() {
		return expert;
	}
}
