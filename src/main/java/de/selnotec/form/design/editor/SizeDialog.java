/*
 * Shows a modal dialog that asks for a width and a height, each typed into an integer field whose
 * NumberDocument is given the bounds 0 and 9999. A caller fills the fields with setElementSize,
 * calls doModal, and reads the result with getElementSize only when doModal returned true. The OK
 * button closes the dialog only when both fields hold a value and beeps otherwise, while Cancel
 * closes it at once.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.form.Size;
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

public class SizeDialog extends JDialog implements ActionListener,FormConstants
{
  
  /**
   * Set to true only by a valid OK press; Cancel or closing the window leaves it false, and
   * doModal returns it.
   */
  private boolean          ok           = false;
  
  private final JButton           okButton = new JButton();
  private final JButton           cancelButton = new JButton();
  private final ExtendedLabel     widthLabel = new ExtendedLabel();
  private final ExtendedLabel     heightLabel = new ExtendedLabel();
  private final FormattedTextField widthField = new FormattedTextField(new NumberDocument(Integer.class,new Integer(0),new Integer(9999)));
  private final FormattedTextField heightField = new FormattedTextField(new NumberDocument(Integer.class,new Integer(0),new Integer(9999)));
    
  /**
   * Creates the size dialog.
   */
  public SizeDialog(Component parent,ResourceBundleFormatter resource)
  {
    // The dialog is modal and owned by the parent's frame; the empty title is replaced from the
    // resource bundle below.
    super(JOptionPane.getFrameForComponent(parent),"",true);
    
    this.setResizable(false);
    // Both fields get a fixed preferred width of 80 pixels but keep their own preferred height.
    this.widthField.setPreferredSize(new Dimension(80,this.widthField.getPreferredSize().height));
    this.heightField.setPreferredSize(new Dimension(80,this.heightField.getPreferredSize().height));

    this.setTitle(resource.getString("size.title"));
    this.widthLabel.setText(resource.getString("size.width"));
    this.heightLabel.setText(resource.getString("size.height"));
    this.okButton.setText(resource.getString("ok"));
    this.cancelButton.setText(resource.getString("cancel"));

    int topgap = 7;
    int leftgap = 10;
    int bottomgap = 7;
    int rightgap = 10;
    int buttongap = 20;
    int orientation = FlowLayout.CENTER;
    
    Container cont = this.getContentPane();
    cont.setLayout(new BorderLayout());
    
    JPanel main = new JPanel();
    main.setBorder(BorderFactory.createEmptyBorder(topgap,leftgap,0,rightgap));
    cont.add(main,BorderLayout.CENTER);
    
    GridBagLayout gridbag = new GridBagLayout();
    main.setLayout(gridbag);
    GridBagConstraints constraints = new GridBagConstraints();
    
    // Two columns: labels in row 0 and fields in row 1, with a right inset of 30 on column 0
    // separating width from height.
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    
    constraints.insets = new Insets(0,0,2,30);
    gridbag.setConstraints(this.widthLabel,constraints);
    main.add(this.widthLabel);
    constraints.gridx = 1;
    constraints.insets = new Insets(0,0,2,0);
    gridbag.setConstraints(this.heightLabel,constraints);
    main.add(this.heightLabel);

    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.insets = new Insets(0,0,4,30);
    gridbag.setConstraints(this.widthField,constraints);
    main.add(this.widthField);
    constraints.gridx = 1;
    constraints.insets = new Insets(0,0,4,0);
    gridbag.setConstraints(this.heightField,constraints);
    main.add(this.heightField);
    
    JPanel buttons = new JPanel();
    buttons.setLayout(new FlowLayout(orientation,buttongap,0));
    buttons.setBorder(BorderFactory.createEmptyBorder(20,0,bottomgap,0));
    buttons.add(this.okButton);
    buttons.add(this.cancelButton);
    cont.add(buttons,BorderLayout.SOUTH);

    // Pressing Enter in the dialog triggers OK.
    this.getRootPane().setDefaultButton(this.okButton);

    this.okButton.setActionCommand("ok");
    this.cancelButton.setActionCommand("cancel");
    this.okButton.addActionListener(this);
    this.cancelButton.addActionListener(this);

    // Packing must happen first, because the centring below uses the dialog's packed size.
    this.pack();

    // Centres the dialog over the owner frame, or over the whole screen from (0,0) when the frame
    // is not showing; for a frame at (100,50) sized 800x600 and a 200x150 dialog this gives x =
    // 100 + 300 = 400 and y = 50 + 225 = 275.
    Frame frame = JOptionPane.getFrameForComponent(parent);
    Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
    Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
    Dimension dsize = this.getSize();
    
    int x = p.x + (fsize.width - dsize.width)/2;
    int y = p.y + (fsize.height - dsize.height)/2;

    // Keeps the dialog on screen by pulling it back to the left or top edge, or in from the right
    // or bottom edge.
    if(x < 0)
      x = 0;
    else if((x + dsize.width) > ssize.width)
      x = ssize.width - dsize.width;
    if(y < 0)
      y = 0;
    else if((y + dsize.height) > ssize.height)
      y = ssize.height - dsize.height;
    
    this.setLocation(x,y);
    
  }
  
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    
    if(cmd.equals("ok"))
    {
      Integer width = (Integer) this.widthField.getValue();
      Integer height = (Integer) this.heightField.getValue();
      
      // An empty field yields null, so OK is refused until both values are present.
      if(width != null && height != null)
      {
        this.ok = true;
        this.setVisible(false);
      }
      else
        Toolkit.getDefaultToolkit().beep();
    }
    else if(cmd.equals("cancel"))
      this.setVisible(false);
  }
  
  /**
   * setVisible blocks on this modal dialog until actionPerformed hides it or the window is closed;
   * the dialog is then disposed and the OK flag returned.
   */
  public boolean doModal()
  {
    this.setVisible(true);
    this.dispose();
    return this.ok;
  }

  /**
   * A null size leaves both fields as they are.
   */
  public void setElementSize(Size size)
  {
    if(size != null)
    {
      this.widthField.setValue(new Integer(size.getWidth()));
      this.heightField.setValue(new Integer(size.getHeight()));
    }
  }
  
  /**
   * Returns a new Size built from both fields, or null when either field is empty.
   */
  public Size getElementSize()
  {
    Integer width = (Integer) this.widthField.getValue();
    Integer height = (Integer) this.heightField.getValue();
    
    if(width != null && height != null)
      return new Size(width.intValue(),height.intValue());
    else
      return null;
  }
  
}
