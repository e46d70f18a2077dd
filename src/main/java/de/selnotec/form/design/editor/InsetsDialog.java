/*
 * Modal dialog for editing four inset values, top, left, bottom and right, as labelled number
 * fields in a two-column grid above OK and Cancel buttons. A caller fills the fields with
 * setBoxInsets, blocks in doModal until the dialog is hidden, and on a true result reads the
 * values back with getBoxInsets. OK hides the dialog only when all four fields hold a value, and
 * the flag it sets is what doModal returns.
 */
package de.selnotec.form.design.editor;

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

/**
 *
 * InsetsDialog
 */
public class InsetsDialog extends JDialog implements ActionListener {
    
    /**
     * Set only by the OK branch of actionPerformed; stays false on Cancel or when the window is
     * closed, and doModal returns it.
     */
    private boolean ok = false;
    private final JButton okButton;
    private final JButton cancelButton;

    private final ExtendedLabel topLabel = new ExtendedLabel();
    private final ExtendedLabel leftLabel = new ExtendedLabel();
    private final ExtendedLabel bottomLabel = new ExtendedLabel();
    private final ExtendedLabel rightLabel = new ExtendedLabel();

    /**
     * Each field is built on an Integer NumberDocument given 0 and 9999, which is why getValue
     * results are cast to Integer below.
     */
    private final FormattedTextField topField
            = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField leftField
            = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField bottomField
            = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField rightField
            = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));


    public InsetsDialog(Component parent, ResourceBundleFormatter resource) {
        // Modal, so setVisible(true) in doModal blocks until the dialog is hidden; the empty title
        // is replaced from the bundle below.
        super(JOptionPane.getFrameForComponent(parent), "", true);
        
        setResizable(false);
        
        okButton = new JButton();
        cancelButton = new JButton();
        
        setTitle(resource.getString("insets.title"));

        // Fixes each field at 80 pixels wide while keeping its natural height.
        topField.setPreferredSize(new Dimension(80, topField.getPreferredSize().height));
        leftField.setPreferredSize(new Dimension(80, leftField.getPreferredSize().height));
        bottomField.setPreferredSize(new Dimension(80, bottomField.getPreferredSize().height));
        rightField.setPreferredSize(new Dimension(80, rightField.getPreferredSize().height));

        topLabel.setText(resource.getString("insets.top"));
        leftLabel.setText(resource.getString("insets.left"));
        bottomLabel.setText(resource.getString("insets.bottom"));
        rightLabel.setText(resource.getString("insets.right"));

        okButton.setText(resource.getString("ok"));
        cancelButton.setText(resource.getString("cancel"));
        
        int topgap = 7;
        int leftgap = 10;
        int bottomgap = 7;
        int rightgap = 10;
        int buttongap = 20;
        int orientation = FlowLayout.CENTER;

        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());
        
        JPanel main = new JPanel();
        // No bottom border here because the button panel adds its own 20-pixel top gap.
        main.setBorder(BorderFactory.createEmptyBorder(topgap, leftgap, 0, rightgap));
        cont.add(main, BorderLayout.CENTER);
        GridBagLayout gridbag = new GridBagLayout();
        main.setLayout(gridbag);
                 
        // One constraints object is reused for all eight components; this works because
        // GridBagLayout.setConstraints stores a copy, so later changes leave placed components
        // alone.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;

        // Rows 0 and 2 hold labels with 2 pixels below, rows 1 and 3 hold fields with 4 below;
        // column 0 gets 30 pixels on its right to separate the columns.
        constraints.insets = new Insets(0, 0, 2, 30);
        gridbag.setConstraints(topLabel, constraints);
        main.add(topLabel);
        
        constraints.gridx = 1;
        constraints.insets = new Insets(0, 0, 2, 0);
        gridbag.setConstraints(leftLabel, constraints);
        main.add(leftLabel);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 4, 30);
        gridbag.setConstraints(topField, constraints);
        main.add(topField); 

        constraints.gridx = 1;
        constraints.insets = new Insets(0, 0, 4, 0);
        gridbag.setConstraints(leftField, constraints);
        main.add(leftField); 

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = new Insets(0, 0, 2, 30);
        gridbag.setConstraints(bottomLabel, constraints);
        main.add(bottomLabel);
        
        constraints.gridx = 1;
        constraints.insets = new Insets(0, 0, 2, 0);
        gridbag.setConstraints(rightLabel, constraints);
        main.add(rightLabel);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.insets = new Insets(0, 0, 4, 30);
        gridbag.setConstraints(bottomField, constraints);
        main.add(bottomField); 

        constraints.gridx = 1;
        constraints.insets = new Insets(0, 0, 4, 0);
        gridbag.setConstraints(rightField, constraints);
        main.add(rightField); 

        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(orientation, buttongap, 0));
        buttons.setBorder(BorderFactory.createEmptyBorder(20, 0, bottomgap, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);
        cont.add(buttons, BorderLayout.SOUTH);

        // Pressing Enter acts as a click on OK.
        getRootPane().setDefaultButton(okButton);
        
        okButton.setActionCommand("ok");
        cancelButton.setActionCommand("cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        // pack must run before centering, since getSize below needs the final dialog size.
        pack();
        
        // Centers over the owner frame, or over the screen when the frame is not showing. Example:
        // frame at (100, 50) sized 800x600 and dialog 240x160 give x = (800 - 240) / 2 + 100 = 380
        // and y = (600 - 160) / 2 + 50 = 270.
        Frame frame = JOptionPane.getFrameForComponent(parent);
        Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
        Dimension dsize = getSize();
        int x = (fsize.width - dsize.width) / 2 + p.x;
        int y = (fsize.height - dsize.height) / 2 + p.y;
        // Clamps so the dialog starts on screen and, where it fits, does not run past the right or
        // bottom edge.
        if (x < 0) {
            x = 0;
        } else if (x + dsize.width > ssize.width) {
            x = ssize.width - dsize.width;
        }
        if (y < 0) {
            y = 0;
        } else if (y + dsize.height > ssize.height) {
            y = ssize.height - dsize.height;
        }
        setLocation(x, y);
    }


    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // If any field is empty the dialog stays open and beeps, leaving ok false.
        if (cmd.equals("ok")) {
            Integer top = (Integer)topField.getValue();
            Integer left = (Integer)leftField.getValue();
            Integer bottom = (Integer)bottomField.getValue();
            Integer right = (Integer)rightField.getValue();
            if (top != null && left != null && bottom != null && right != null) {
                ok = true;
                setVisible(false);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
        else if (cmd.equals("cancel")) {
            // Hides without touching ok, so doModal returns false.
            setVisible(false);
        }
    }

    /**
     * Blocks until actionPerformed hides the dialog or the window is closed, then disposes it and
     * reports whether OK was accepted.
     */
    public boolean doModal() {
        setVisible(true);
        dispose();
        return ok;
    }


    /**
     * A null argument leaves the fields unchanged; otherwise each int is boxed into its field.
     */
    public void setBoxInsets(Insets insets) {
        if (insets != null) {
            topField.setValue(insets.top);
            leftField.setValue(insets.left);
            bottomField.setValue(insets.bottom);
            rightField.setValue(insets.right);
        }
    }

    /**
     * Returns null when any field is empty; otherwise a new Insets from the four values.
     */
    public Insets getBoxInsets() {
        Integer top = (Integer)topField.getValue();
        Integer left = (Integer)leftField.getValue();
        Integer bottom = (Integer)bottomField.getValue();
        Integer right = (Integer)rightField.getValue();
        if (top != null && left != null && bottom != null && right != null) {
            return new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
        } else {
            return null;
        }
    }
    
}
