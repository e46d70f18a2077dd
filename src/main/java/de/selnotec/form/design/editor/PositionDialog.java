/*
 * Shows a modal dialog that edits a Position as two whole numbers, x and y, plus a choice between
 * two localized alignment entries. The caller fills the controls with setPosition, blocks on
 * doModal, and reads the result with getPosition if doModal returned true. The constructor lays
 * out labels over their controls in three columns. It then centres the dialog over the parent's
 * frame, kept within the screen. actionPerformed accepts OK only when both numbers and an
 * alignment are present, and that decides the flag doModal returns.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.form.Position;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Position dialog.
 *
 */
public class PositionDialog extends JDialog implements ActionListener, FormConstants
{
	/**
	 * Becomes true only in the OK branch after the values pass the check, so closing the window or
	 * pressing Cancel leaves it false.
	 */
	private boolean ok = false;
	private final JButton okButton;
	private final JButton cancelButton;
	private final ExtendedLabel xLabel = new ExtendedLabel();
	private final ExtendedLabel yLabel = new ExtendedLabel();
	private final ExtendedLabel alignmentLabel = new ExtendedLabel();
	/**
	 * Each field is built with an Integer number document bounded by 0 and 9999, which is why
	 * getValue is cast to Integer further down.
	 */
	private final FormattedTextField xField = new FormattedTextField(new NumberDocument(Integer.class,new Integer(0),new Integer(9999)));
	private final FormattedTextField yField = new FormattedTextField(new NumberDocument(Integer.class,new Integer(0),new Integer(9999)));
	private final JComboBox alignmentComboBox;

	/**
	 * Создание диалога.
	 * 
	 * @param parent компонент-предок.
	 */
	public PositionDialog(Component parent, ResourceBundleFormatter resource)
	{
		// The dialog is modal, so setVisible(true) in doModal does not return until
		// actionPerformed hides the dialog.
		super(JOptionPane.getFrameForComponent(parent),"",true);
		setResizable(false);
		okButton = new JButton();
		cancelButton = new JButton();
		// The entry order matters: setPosition and getPosition translate between alignment codes
		// and indexes 0 and 1.
		alignmentComboBox = new JComboBox(new String[]
							{
								resource.getString("position.left"),
								resource.getString("position.right")
							});
		// Each control gets a fixed width of 80 but keeps its natural height.
		alignmentComboBox.setPreferredSize(new Dimension(80,alignmentComboBox.getPreferredSize().height));
		xField.setPreferredSize(new Dimension(80,xField.getPreferredSize().height));
		yField.setPreferredSize(new Dimension(80,yField.getPreferredSize().height));

		setTitle(resource.getString("position.title"));
		xLabel.setText(resource.getString("position.x"));
		yLabel.setText(resource.getString("position.y"));
		alignmentLabel.setText(resource.getString("position.alignment"));
		okButton.setText(resource.getString("ok"));
		cancelButton.setText(resource.getString("cancel"));

		final int topgap = 7;
		final int leftgap = 10;
		final int bottomgap = 7;
		final int rightgap = 10;
		final int buttongap = 20;
		final int orientation = FlowLayout.CENTER;

		Container cont = getContentPane();
		cont.setLayout(new BorderLayout());

		JPanel main = new JPanel();
		main.setBorder(BorderFactory.createEmptyBorder(topgap,leftgap,0,rightgap));
		cont.add(main, BorderLayout.CENTER);

		GridBagLayout gridbag = new GridBagLayout();
		main.setLayout(gridbag);
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		// A right inset of 30 separates the columns, and the last column uses 0. The second row
		// below uses a bottom inset of 4 instead of 2.
		constraints.insets = new Insets(0,0,2,30);
		gridbag.setConstraints(alignmentLabel,constraints);
		main.add(alignmentLabel);

		constraints.gridx = 1;
		constraints.insets = new Insets(0,0,2,30);
		gridbag.setConstraints(xLabel,constraints);
		main.add(xLabel);

		constraints.gridx = 2;
		constraints.insets = new Insets(0,0,2,0);
		gridbag.setConstraints(yLabel,constraints);
		main.add(yLabel);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(0,0,4,30);
		gridbag.setConstraints(alignmentComboBox,constraints);
		main.add(alignmentComboBox);

		constraints.gridx = 1;
		constraints.insets = new Insets(0,0,4,30);
		gridbag.setConstraints(xField,constraints);
		main.add(xField);

		constraints.gridx = 2;
		constraints.insets = new Insets(0,0,4,0);
		gridbag.setConstraints(yField,constraints);
		main.add(yField);

		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(orientation,buttongap,0));
		buttons.setBorder(BorderFactory.createEmptyBorder(20,0,bottomgap,0));
		buttons.add(okButton);
		buttons.add(cancelButton);
		cont.add(buttons,BorderLayout.SOUTH);

		// Makes Enter run the same validated OK path as a click.
		getRootPane().setDefaultButton(okButton);
		okButton.setActionCommand("ok");
		cancelButton.setActionCommand("cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// pack must run before getSize so that dsize holds the laid-out size.
		pack();
		Frame frame = JOptionPane.getFrameForComponent(parent);
		// When the frame is not showing, the dialog is centred on the whole screen measured from
		// (0,0).
		Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
		Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
		Dimension dsize = getSize();

		// For example, a frame at (100,50) sized 800x600 and a 300x150 dialog give x = 500/2 + 100
		// = 350 and y = 450/2 + 50 = 275.
		int x = (fsize.width - dsize.width) / 2 + p.x;
		int y = (fsize.height - dsize.height) / 2 + p.y;
		// A negative coordinate snaps to 0. Otherwise an edge past the screen is pulled back so
		// the dialog ends at the screen edge.
		if (x < 0) {
			x = 0;
		} else if ((x + dsize.width) > ssize.width) {
			x = ssize.width - dsize.width;
		}
		if (y < 0) {
			y = 0;
		} else if ((y + dsize.height) > ssize.height) {
			y = ssize.height - dsize.height;
		}

		setLocation(x, y);
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (cmd.equals("ok")) {
			Integer x = (Integer)xField.getValue();
			Integer y = (Integer)yField.getValue();
			int i = alignmentComboBox.getSelectedIndex();
			// An empty field or a missing selection only beeps and leaves the dialog open with ok
			// unchanged.
			if (x==null || y==null || i<0) {
				Toolkit.getDefaultToolkit().beep();
			} else {
				ok = true;
				setVisible(false);
			}
		} else if (cmd.equals("cancel")) {
			setVisible(false);
		}
	}

	/**
	 * Открыть диалог как модальное окно.
	 *
	 * @return true - если была нажата кнопка [ОК].
	 */
	public boolean doModal()
	{
		// dispose runs after the modal call returns, and the result reflects only the OK branch.
		setVisible(true);
		dispose();
		return ok;
	}

	public void setPosition(Position pos)
	{
		// A null position leaves all three controls as they were.
		if (pos!=null) {
			xField.setValue(new Integer(pos.getX()));
			yField.setValue(new Integer(pos.getY()));
			// Code 2 selects the first entry and any other code selects the second, so getPosition
			// turns every code other than 2 into 4.
			if (pos.getAlignment()==2) {
				alignmentComboBox.setSelectedIndex(0);
			} else {
				alignmentComboBox.setSelectedIndex(1);
			}
		}
	}

	public Position getPosition()
	{
		// Uses the same check as the OK branch and returns null when it fails.
		Integer x = (Integer)xField.getValue();
		Integer y = (Integer)yField.getValue();
		int i = alignmentComboBox.getSelectedIndex();
		if (x==null || y==null || i<0) {
			return null;
		}
		// index 0 is left alignment (2), otherwise right alignment (4)
		return new Position((i==0) ? 2 : 4,x.intValue(),y.intValue());
	}
}
