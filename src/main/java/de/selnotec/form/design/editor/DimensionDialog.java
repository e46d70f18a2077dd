/*
 * Shows a modal dialog that asks for a width and a height, each limited by its NumberDocument to
 * integers from 0 to 9999. The constructor lays out labels and fields in a two-column grid above
 * centred OK and Cancel buttons, then positions the dialog over the parent's frame. Callers preset
 * values with setElementDimension, call doModal, and read getElementDimension when it returns
 * true. OK closes the dialog only when both fields hold a value.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ExtendedLabel;
import de.selnotec.swing.FormattedTextField;
import de.selnotec.swing.text.NumberDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DimensionDialog extends JDialog implements ActionListener, FormConstants {

	/**
	 * Set only by a successful OK; it stays false on Cancel or when the window is closed.
	 */
	private boolean ok = false;
	
	private final JButton okButton;
	private final JButton cancelButton;
	private final ExtendedLabel widthLabel = new ExtendedLabel();
	private final ExtendedLabel heightLabel = new ExtendedLabel();
	private final FormattedTextField widthField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0),new Integer(9999)));
	private final FormattedTextField heightField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0),new Integer(9999)));
	
	public DimensionDialog(Component parent, ResourceBundleFormatter resource) {
		// Modal, with the parent's frame as owner, so setVisible(true) in doModal blocks until the
		// dialog is hidden.
		super(JOptionPane.getFrameForComponent(parent), "", true);
		setResizable(false);
		
		okButton = new JButton();
		cancelButton = new JButton();
		widthField.setPreferredWidth(80);
		heightField.setPreferredWidth(80);
		
		setTitle(resource.getString("dimension.title"));
		widthLabel.setText(resource.getString("dimension.width"));
		heightLabel.setText(resource.getString("dimension.height"));
		okButton.setText(resource.getString("ok"));
		cancelButton.setText(resource.getString("cancel"));

		// Defaults
		int topgap = 7;
		int leftgap = 10;
		int bottomgap = 7;
		int rightgap = 10;
		int buttongap = 20;
		int orientation = FlowLayout.CENTER;
		// End defaults

		/** container
		 *\
		 */
		Container cont = this.getContentPane();
		cont.setLayout(new BorderLayout());
		/**\
		 *  container --- END
		 */
		
		/** main panel - contains all input fields (center)
		 *\
		 */
		JPanel main = new JPanel();
		// Top, left and right padding around the grid; the bottom gap comes from the button
		// panel's border instead.
		main.setBorder(BorderFactory.createEmptyBorder(topgap, leftgap, 0, rightgap));
		cont.add(main,BorderLayout.CENTER);
		GridBagLayout gridbag = new GridBagLayout();
		main.setLayout(gridbag);
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		// 1. row
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0,0,2,30);
		gridbag.setConstraints(widthLabel, constraints);
		main.add(widthLabel);
		constraints.gridx = 1;
		constraints.insets = new Insets(0,0,2,0);
		gridbag.setConstraints(heightLabel, constraints);
		main.add(heightLabel);
		// 2. row
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(0,0,4,30);
		gridbag.setConstraints(widthField, constraints);
		main.add(widthField);
		constraints.gridx = 1;
		constraints.insets = new Insets(0,0,4,0);
		gridbag.setConstraints(heightField, constraints);
		main.add(heightField);
		/**\
		 *  main panel --- END
		 */

		/** panel with buttons (south)
		 *\
		 */
		JPanel buttons = new JPanel();
		// Buttons are centred with 20 pixels between them. The 20-pixel top border separates them
		// from the fields, and the bottom gap closes the dialog.
		buttons.setLayout(new FlowLayout(orientation,buttongap,0));
		buttons.setBorder(BorderFactory.createEmptyBorder(20, 0,bottomgap, 0));
		buttons.add(okButton);
		buttons.add(cancelButton);
		cont.add(buttons,BorderLayout.SOUTH);
		// Enter in either field triggers OK.
		getRootPane().setDefaultButton(okButton);
		/**\
		 *  buttons --- END
		 */
	
		okButton.setActionCommand("ok");
		cancelButton.setActionCommand("cancel");
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		// Packing must come before the centring below, because getSize needs the final dialog
		// size.
		pack();
		
		// Center dialog relative to frame
		Frame frame = JOptionPane.getFrameForComponent(parent); 
		// A frame that is not showing has no screen location, so centring falls back to the whole
		// screen from origin 0,0.
		Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
		Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
		Dimension dsize = getSize();
		// Example: frame at x=100, frame width 800 and dialog width 200 give x = (800-200)/2+100 =
		// 400. The checks below then clamp x and y so the dialog stays on screen.
		int x = (fsize.width - dsize.width)/2+p.x;
		int y = (fsize.height - dsize.height)/2+p.y;
		if (x < 0) {
			x = 0;
		}
		else if (x + dsize.width>ssize.width) {
			x = ssize.width - dsize.width; 
		}
		if (y < 0) {
			y = 0;
		}
		else if (y + dsize.height>ssize.height) {
			y = ssize.height - dsize.height; 
		}
		setLocation(x, y);
		// Center dialog relative to frame --- END
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
	    if (command.equals("ok")) {
	    	Integer width = (Integer)widthField.getValue();
	    	Integer height = (Integer)heightField.getValue();
	    	// If either field is empty, the dialog stays open and beeps.
	    	if (width != null && height != null) {
	    		ok = true;
	    		setVisible(false);
	    	}
	    	else {
	    		Toolkit.getDefaultToolkit().beep();
	    	}
	    }
	    else if (command.equals("cancel")) {
	    	setVisible(false);
	    }
	}

	/**
	 * Blocks until OK or Cancel hides the dialog, then releases it. Returns true only after a
	 * valid OK.
	 */
	public boolean doModal() {
		setVisible(true);
		dispose();
		return ok;
	}
	
	public void setElementDimension(Dimension dim) {
		// A null dimension leaves the fields unchanged.
		if (dim != null) {
			widthField.setValue(new Integer(dim.width));
			heightField.setValue(new Integer(dim.height));
		}
	}

	public Dimension getElementDimension() {
		Integer width = (Integer)widthField.getValue();
    	Integer height = (Integer)heightField.getValue();
    	// Returns null if either field is empty, which can happen after Cancel.
    	if (width != null && height != null) {
    		return new Dimension(width.intValue(),height.intValue());
    	}
    	else {
    		return null;
    	}
	}
}
