/*
 * Modal dialog for picking the default character encoding of the DBScript instance it is given.
 * The combo box starts on the current default, and OK writes the chosen name back through
 * setDefaultEncoding. Close, Escape or the window's close button hide the dialog without saving.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SettingsDialog extends JDialog implements ActionListener {
	
	private static final String SAVE="save";
	private static final String EXIT="exit";
	
	private JComboBox<String> encodingCombo;
	private JLabel encodingLabel = new JLabel("Encoding:");
	private JButton okButton;
	private JButton exitButton;
	private DBScript dbScriptGui;
	
	public SettingsDialog(DBScript dbScript) {
		super(dbScript.getMainframe(),true);
		dbScriptGui=dbScript;
		
		// A fixed list of charset names. If the current default is not in it, setSelectedItem
		// leaves the combo on its first entry.
		String[] encodings = new String[] {"ASCII","Cp1250","Cp1251","Cp1252","Cp1253","Cp1254","Cp1257","Cp850","ISO8859_1",
				"ISO8859_2","ISO8859_4","ISO8859_5","ISO8859_7","ISO8859_9","ISO8859_13",
				"ISO8859_15","KOI8_R","UTF8","UTF-16"};
		encodingCombo = new JComboBox<>(encodings);
		encodingCombo.setSelectedItem(dbScriptGui.getDefaultEncoding());
		
		getContentPane().setLayout(new BorderLayout());
		
		JPanel main = new JPanel(new BorderLayout(5, 20));
		main.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(main, BorderLayout.CENTER);
		
		JPanel fields = new JPanel(new GridLayout(-1, 1, 3, 3));
		int height = encodingCombo.getPreferredSize().height;
		// The combo is fixed at 250 pixels wide and keeps its preferred height.
		Dimension dim = new Dimension(250, height);
		
		encodingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		fields.add(encodingLabel);
		JPanel p = new JPanel(new BorderLayout(3, 3));
		p.add(encodingLabel, BorderLayout.WEST);
		p.add(encodingCombo, BorderLayout.CENTER);
		encodingCombo.setPreferredSize(dim);
		fields.add(p);		
		main.add(fields, BorderLayout.CENTER);
		
		okButton = new JButton("OK");
		okButton.setActionCommand(SAVE);
		okButton.addActionListener(this);
		exitButton = new JButton("Close");
		exitButton.setActionCommand(EXIT);
		exitButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
		buttons.add(okButton);
		buttons.add(exitButton);
		main.add(buttons, BorderLayout.SOUTH);
		final SettingsDialog dlg = this;
		// Escape pressed in any of the three controls hides the dialog without saving, but does
		// not dispose it.
		KeyAdapter key = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
					dlg.setVisible(false);
				}
			}
		};
		encodingCombo.addKeyListener(key);
		okButton.addKeyListener(key);
		exitButton.addKeyListener(key);
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The window's close button disposes the dialog instead of only hiding it.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			setVisible(false);
			dispose();
		} else {
			super.processWindowEvent(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(cmd.equals(EXIT)) {
			setVisible(false);
		} else if(cmd.equals(SAVE)) {
			String encoding=(String)encodingCombo.getSelectedItem();
			if(encoding!=null) {
				dbScriptGui.setDefaultEncoding(encoding);
			}
			setVisible(false);
		}
	}
}
