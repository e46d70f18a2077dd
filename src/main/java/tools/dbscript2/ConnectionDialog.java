/*
 * Shows a modal dialog that creates or edits a ConnectionData record through eight text fields and
 * a productive checkbox. init builds the form and, when given a record, fills the fields from it.
 * Pressing OK, or Enter in any text field, runs performOk, which validates the input and writes it
 * into that same record, or into a new one if none was given. Cancel sets the held reference to
 * null before hiding the dialog. After the modal call returns, getConnectionData therefore gives
 * null after Cancel and the filled record after a valid OK.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Allows to define a connection to a database
 */
public class ConnectionDialog extends JDialog implements ActionListener, KeyListener {
	/**
	 * Action commands that actionPerformed compares against to tell the two buttons apart.
	 */
	private static final String OK = "ok";
	private static final String CANCEL = "ca";
	
	/**
	 * The record being edited. It is replaced by a new instance in performOk only when null, and
	 * set to null on Cancel.
	 */
	private ConnectionData connectionData;
	private JButton okButton, cancelButton; 
	
	private JTextField 
		descriptionField = new JTextField(),
		driverField = new JTextField(),
		urlField = new JTextField(),
		userField = new JTextField(),
		passwordField = new JTextField(),
		propertiesField = new JTextField(),
		catalogField = new JTextField(),
		schemaField = new JTextField();
	private JCheckBox productiveBox = new JCheckBox("productive");
		
	/**
	 * With no record given, a valid OK creates a new ConnectionData.
	 */
	public ConnectionDialog(JDialog owner) {
		this(owner, null);
	}
		
	public ConnectionDialog(JDialog owner, ConnectionData data) {
		// The true argument makes the dialog modal, so a caller's setVisible(true) blocks until
		// setVisible(false) runs.
		super(owner, "Connection", true);
		init(data);
	}

	public ConnectionDialog(JFrame owner) {
		this(owner, null);
	}
		
	public ConnectionDialog(JFrame owner, ConnectionData data) {
		super(owner, "Connection", true);
		init(data);
	}

	public void init(ConnectionData data) {
		connectionData = data;
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		
		JPanel main = new JPanel(new BorderLayout(5, 20)); 
		main.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(main, BorderLayout.CENTER);
		
		// A negative row count with one column works like zero in GridLayout: the grid gets one
		// row per component.
		JPanel fields = new JPanel(new GridLayout(-1, 1, 3, 3));
		int height = descriptionField.getPreferredSize().height;
		// Every text field is given a preferred width of 550 and the height of a default text
		// field.
		Dimension dim = new Dimension(550, height);
		JLabel fl = new JLabel("Driver Class Name:");
		// The size of the "Driver Class Name:" label, the longest label text, becomes the
		// preferred size of every label so the field column lines up.
		Dimension ldim = fl.getPreferredSize();
		JLabel l = new JLabel("Description:"); 
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		JPanel p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(descriptionField, BorderLayout.CENTER);
		descriptionField.setPreferredSize(dim);
		fields.add(p);

		// This label is reused instead of creating a new one; it already has ldim as its natural
		// size.
		l = fl;
		l.setHorizontalAlignment(JLabel.RIGHT);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(driverField, BorderLayout.CENTER);
		driverField.setPreferredSize(dim);
		fields.add(p);
		l = new JLabel("Connection URL:"); 
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(urlField, BorderLayout.CENTER);
		urlField.setPreferredSize(dim);
		fields.add(p);
		l = new JLabel("User:");
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(userField, BorderLayout.CENTER);
		userField.setPreferredSize(dim);
		fields.add(p);
		l = new JLabel("Password:");
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(passwordField, BorderLayout.CENTER);
		passwordField.setPreferredSize(dim);
		fields.add(p);
		l = new JLabel("Properties:");
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(propertiesField, BorderLayout.CENTER);
		propertiesField.setPreferredSize(dim);
		fields.add(p);
		l = new JLabel("Default Catalog:");
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(catalogField, BorderLayout.CENTER);
		catalogField.setPreferredSize(dim);
		fields.add(p);
		l = new JLabel("Default Schema:");
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(schemaField, BorderLayout.CENTER);
		schemaField.setPreferredSize(dim);
		fields.add(p);

		// An empty label of the same width keeps the checkbox aligned with the text fields above
		// it.
		l = new JLabel();
		l.setHorizontalAlignment(JLabel.RIGHT);
		l.setPreferredSize(ldim);
		fields.add(l);
		p = new JPanel(new BorderLayout(3, 3));
		p.add(l, BorderLayout.WEST);
		p.add(productiveBox, BorderLayout.CENTER);
		fields.add(p);
		
		main.add(fields, BorderLayout.CENTER);
		
		okButton = new JButton("OK");
		okButton.setActionCommand(OK);
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL);
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
		buttons.add(okButton);
		buttons.add(cancelButton);
		main.add(buttons, BorderLayout.SOUTH);
		
		// Without a record, every field starts empty and the checkbox starts unchecked.
		if ( data != null ) {
			descriptionField.setText(data.getDescription());
			driverField.setText(data.getJdbcDriver());
			urlField.setText(data.getConnectionUrl());
			userField.setText(data.getUser());
			passwordField.setText(data.getPassword());
			propertiesField.setText(data.getProperties());
			catalogField.setText(data.getDefaultCatalog());
			schemaField.setText(data.getDefaultSchema());
			productiveBox.setSelected(data.isProductive());
		}
		
		// Only the text fields listen for Enter; the checkbox has no key listener.
		descriptionField.addKeyListener(this);
		driverField.addKeyListener(this);
		urlField.addKeyListener(this);
		userField.addKeyListener(this);
		passwordField.addKeyListener(this);
		propertiesField.addKeyListener(this);
		catalogField.addKeyListener(this);
		schemaField.addKeyListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ( cmd.equals(CANCEL) ) {
			// Clears only the reference. A record passed in keeps the values it had, because
			// nothing is written to it on Cancel.
			connectionData = null;
			setVisible(false);
		} else if ( cmd.equals(OK) ) {
			performOk();
		}
	}
	
	/**
	 * Reads and validates the fields, then copies them into the record and hides the dialog.
	 */
	private void performOk() {
		// Whitespace-only input counts as empty. The password is kept as typed.
		String desc = descriptionField.getText().trim();
		String driver = driverField.getText().trim();
		String url = urlField.getText().trim();
		String usr = userField.getText().trim();
		String pwd = passwordField.getText();
		String props = propertiesField.getText().trim();
		String cat = catalogField.getText().trim();
		String sch = schemaField.getText().trim();
		
		// If any of the four required values is empty, the dialog stays open and nothing is
		// written. For example, a user of "  " trims to "" and triggers the error. Properties,
		// catalog and schema may be empty.
		if ( desc.length() <= 0 || driver.length() <= 0 || url.length() <= 0 || usr.length() <= 0 ) {
			JOptionPane.showMessageDialog(this, 
				"The description, driver's class, connection url and user must be defined!", 
				"Validation Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if ( connectionData == null ) {
			connectionData = new ConnectionData();
		}
		
		// Writes into the caller's own object when one was passed, so it changes even if the
		// caller never reads getConnectionData.
		connectionData.setDescription(desc);
		connectionData.setJdbcDriver(driver);
		connectionData.setConnectionUrl(url);
		connectionData.setUser(usr);
		connectionData.setPassword(pwd);
		connectionData.setProperties(props);
		connectionData.setDefaultCatalog(cat);
		connectionData.setDefaultSchema(sch);
		connectionData.setProductive(productiveBox.isSelected());

		// Hiding the dialog ends the modal wait in the caller's setVisible(true).
		setVisible(false);		
	}

	public ConnectionData getConnectionData() {
		return connectionData;
	}

	/**
	 * Enter in any text field acts like the OK button, with the same validation.
	 */
	public void keyPressed(KeyEvent e) {
		if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
			performOk();
		}
	}

	/**
	 * Required by KeyListener; typed and released keys are ignored.
	 */
	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

}
