/*
 * A modal Swing dialog that asks for six integer margins (top, left, bottom, right, header and
 * footer) and reports whether the user confirmed them. The caller constructs it, may prefill the
 * fields with setMargin, then calls doModal, which blocks until actionPerformed hides the dialog.
 * Afterwards getMargin reads the fields back into a FormMargin. The ok flag is the only state
 * shared between the button handler and doModal, and it becomes true only when all six fields hold
 * a value. The constructor lays the fields out in a two-column grid and centers the dialog over
 * the parent's frame, kept on screen.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormMargin;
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
 * Description: Input dialog to ask a <code>FormMargin</code> object from the user.
 *
 */
public class FormMarginDialog extends JDialog implements ActionListener
{
    /**
     * Set to true only by the OK branch of actionPerformed once all six values are present; Cancel
     * or closing the window leaves it false, so doModal then returns false.
     */
    private boolean ok = false;

    private final JButton okButton;
    private final JButton cancelButton;

    private final ExtendedLabel topLabel = new ExtendedLabel();
    private final ExtendedLabel leftLabel = new ExtendedLabel();
    private final ExtendedLabel bottomLabel = new ExtendedLabel();
    private final ExtendedLabel rightLabel = new ExtendedLabel();
    private final ExtendedLabel headerLabel = new ExtendedLabel();
    private final ExtendedLabel footerLabel = new ExtendedLabel();

    /**
     * Each document is built for Integer with bounds 0 and 9999; actionPerformed and getMargin
     * cast getValue to Integer, so the type given here must stay Integer.
     */
    private final FormattedTextField topField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField leftField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField bottomField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField rightField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField headerField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));
    private final FormattedTextField footerField = new FormattedTextField(new NumberDocument(Integer.class, new Integer(0), new Integer(9999)));

    /**
     * Creates a new input dialog. It will appear closely to <code>parent</code>.
     *
     * @param parent the components parent window
     * @param resource the ResourceBundleFormatter to use to get the text to display
     */
    public FormMarginDialog(Component parent, ResourceBundleFormatter resource)
    {
      // The third argument makes the dialog modal, owned by the frame that contains parent, so
      // setVisible(true) in doModal does not return until the dialog is hidden; the title is
      // filled in below.
      super(JOptionPane.getFrameForComponent(parent), "", true);
      setResizable(false);
      okButton = new JButton();
      cancelButton = new JButton();
      setTitle(resource.getString("formMargin.title"));

      // Only the width is forced to 80 pixels; the height keeps the field's own preferred value.
      topField.setPreferredSize(new Dimension(80, topField.getPreferredSize().height));
      leftField.setPreferredSize(new Dimension(80, leftField.getPreferredSize().height));
      bottomField.setPreferredSize(new Dimension(80, bottomField.getPreferredSize().height));
      rightField.setPreferredSize(new Dimension(80, rightField.getPreferredSize().height));
      headerField.setPreferredSize(new Dimension(80, headerField.getPreferredSize().height));
      footerField.setPreferredSize(new Dimension(80, footerField.getPreferredSize().height));

      topLabel.setText(resource.getString("formMargin.top"));
      leftLabel.setText(resource.getString("formMargin.left"));
      bottomLabel.setText(resource.getString("formMargin.bottom"));
      rightLabel.setText(resource.getString("formMargin.right"));
      headerLabel.setText(resource.getString("formMargin.header"));
      footerLabel.setText(resource.getString("formMargin.footer"));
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
      // The bottom border is zero because the button panel's top border of 20 supplies the gap
      // below the grid.
      main.setBorder(BorderFactory.createEmptyBorder(topgap, leftgap, 0, rightgap));
      cont.add(main, BorderLayout.CENTER);
      GridBagLayout gridbag = new GridBagLayout();
      main.setLayout(gridbag);
      GridBagConstraints constraints = new GridBagConstraints();
      // One constraints object is reused for every component, changing only gridx, gridy and
      // insets; setConstraints stores a copy, so later changes don't alter earlier components.
      // Labels sit on even rows with their fields directly below; the left column gets a right
      // inset of 30, labels a bottom inset of 2 and fields 4.
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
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
      constraints.gridx = 0;
      constraints.gridy = 4;
      constraints.insets = new Insets(0, 0, 2, 30);
      gridbag.setConstraints(headerLabel, constraints);
      main.add(headerLabel);
      constraints.gridx = 1;
      constraints.insets = new Insets(0, 0, 2, 0);
      gridbag.setConstraints(footerLabel, constraints);
      main.add(footerLabel);
      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.insets = new Insets(0, 0, 4, 30);
      gridbag.setConstraints(headerField, constraints);
      main.add(headerField);
      constraints.gridx = 1;
      constraints.insets = new Insets(0, 0, 4, 0);
      gridbag.setConstraints(footerField, constraints);
      main.add(footerField);

      JPanel buttons = new JPanel();
      buttons.setLayout(new FlowLayout(orientation, buttongap, 0));
      buttons.setBorder(BorderFactory.createEmptyBorder(20, 0, bottomgap, 0));
      buttons.add(okButton);
      buttons.add(cancelButton);

      cont.add(buttons, BorderLayout.SOUTH);
      // Register action listeners
      getRootPane().setDefaultButton(okButton);
      // These strings are what actionPerformed compares against; renaming one means changing it
      // there too.
      okButton.setActionCommand("ok");
      cancelButton.setActionCommand("cancel");
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      // pack must come before getSize below, otherwise the dialog size used for centering would
      // not match its laid-out size.
      pack();
      // Compute position of dialog
      Frame frame = JOptionPane.getFrameForComponent(parent);
      // If the owner frame is not showing, the origin and the full screen size serve as the
      // reference area, so the dialog is centered on the screen instead.
      Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
      Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
      Dimension dsize = getSize();
      // Centers the dialog in the reference area, e.g. frame at (100, 50) sized 800x600 and dialog
      // 300x250 give x = (800 - 300) / 2 + 100 = 350 and y = (600 - 250) / 2 + 50 = 225.
      int x = (fsize.width - dsize.width) / 2 + p.x;
      int y = (fsize.height - dsize.height) / 2 + p.y;

      // Keeps the dialog on screen, e.g. a frame at x = -200 with width 300 and a dialog 300 wide
      // gives x = -200, which becomes 0.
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

    /**
     * This method is called when a button is pressed.
     *
     * @param e the ActionEvent to indicate which button was pressed
     */
    public void actionPerformed(ActionEvent e)
    {
      String cmd = e.getActionCommand();
      if (cmd.equals("ok"))
      {
          // A null value means the field holds no number; the dialog then stays open with a beep
          // so the user can correct it.
          Integer top = (Integer)topField.getValue();
          Integer left = (Integer)leftField.getValue();
          Integer bottom = (Integer)bottomField.getValue();
          Integer right = (Integer)rightField.getValue();
          Integer header = (Integer)headerField.getValue();
          Integer footer = (Integer)footerField.getValue();
          if (top != null && left != null && bottom != null && header != null &&
              right != null && footer != null)
          {
              ok = true;
              setVisible(false);
          }
          else
          {
              Toolkit.getDefaultToolkit().beep();
          }
      }
      else if (cmd.equals("cancel"))
      {
          // Hiding ends the blocking setVisible call in doModal while ok keeps its false value.
          setVisible(false);
      }
    }

    /**
     * Shows the dialog.
     *
     * @return true if the user clicked the "OK" button, false if the "Cancel" button was
     * clicked.
     */
    public boolean doModal()
    {
      // Show the dialog and return whether or not the "OK" button was clicked
      setVisible(true);
      // Disposing after the modal call returns releases the window; the field objects remain, so
      // getMargin can still read them.
      dispose();
      return(ok);
    }

    /**
     * Must be called before doModal to prefill the fields; a null margin leaves them as they are.
     */
    public void setMargin(FormMargin margin)
    {
        if (margin != null)
        {
            topField.setValue(new Integer(margin.getTop()));
            leftField.setValue(new Integer(margin.getLeft()));
            bottomField.setValue(new Integer(margin.getBottom()));
            rightField.setValue(new Integer(margin.getRight()));
            headerField.setValue(new Integer(margin.getHeader()));
            footerField.setValue(new Integer(margin.getFooter()));
        }
    }

    /**
     * Returns null if any field lacks a value, e.g. after Cancel on an empty dialog; after doModal
     * returned true all six are set and the result is non-null.
     */
    public FormMargin getMargin()
    {
        FormMargin result = null;
        Integer top = (Integer)topField.getValue();
        Integer left = (Integer)leftField.getValue();
        Integer bottom = (Integer)bottomField.getValue();
        Integer right = (Integer)rightField.getValue();
        Integer header = (Integer)headerField.getValue();
        Integer footer = (Integer)footerField.getValue();
        if (top != null && left != null && bottom != null && header != null &&
            right != null && footer != null)
        {
            // Arguments are passed in the order top, left, bottom, right, header, footer, matching
            // the getters used in setMargin.
            result = new FormMargin(top.intValue(), left.intValue(), bottom.intValue(),
                                    right.intValue(), header.intValue(),
                                    footer.intValue());
        }
        return result;
    }
}
