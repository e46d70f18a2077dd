package de.selnotec.swing;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Extension of {@link javax.swing.JLabel}:
 * The tool tip of the label is equal the text.
 * 
 */
public class ExtendedLabel extends JLabel {
  
  /**
   * Constructor.
   */
  public ExtendedLabel() {
    super();
  }

  /**
   * Constructor.
   * 
   * @param bold 
   */
  public ExtendedLabel(boolean bold) {
    // All bold constructors go through the four-argument one, which applies the bold style after
    // the label is built.
    this(bold, null, null, SwingConstants.LEADING);
  }
  
  /**
   * Constructor.
   * 
   * @param horizontalAlignment
   */
  public ExtendedLabel(int horizontalAlignment) {
    super(null, (Icon) null, horizontalAlignment);
  }
  
  /**
   * Constructor.
   * 
   * @param bold 
   * @param horizontalAlignment
   */
  public ExtendedLabel(boolean bold, int horizontalAlignment) {
    this(bold, null, null, horizontalAlignment);
  }

  /**
   * Constructor.
   * 
   * @param text
   */
  public ExtendedLabel(String text) {
    super(text, (Icon) null, SwingConstants.LEADING);
  }
    
  /**
   * Constructor.
   * 
   * @param bold
   * @param text
   */
  public ExtendedLabel(boolean bold, String text) {
    this(bold, text, null, SwingConstants.LEADING);
  }

  /**
   * Constructor.
   * 
   * @param text
   * @param horizontalAlignment
   */
  public ExtendedLabel(String text, int horizontalAlignment) {
    super(text, (Icon) null, horizontalAlignment);
  }
  
  /**
   * Constructor.
   * 
   * @param bold
   * @param text
   * @param horizontalAlignment
   */
  public ExtendedLabel(boolean bold, String text, int horizontalAlignment) {
    this(bold, text, null, horizontalAlignment);
  }

  /**
   * Constructor.
   * 
   * @param image
   */
  public ExtendedLabel(Icon image) {
    super(null, image, SwingConstants.LEADING);
  }
  
  /**
   * Constructor.
   * 
   * @param bold
   * @param image
   */
  public ExtendedLabel(boolean bold, Icon image) {
    this(bold, null, image, SwingConstants.LEADING);
  }
    
  /**
   * Constructor.
   * 
   * @param image
   * @param horizontalAlignment
   */
  public ExtendedLabel(Icon image, int horizontalAlignment) {
    super(null, image, horizontalAlignment);
  }
  
  /**
   * Constructor.
   * 
   * @param bold
   * @param image
   * @param horizontalAlignment
   */
  public ExtendedLabel(boolean bold, Icon image, int horizontalAlignment) {
    this(bold, null, image, horizontalAlignment);
  }
  
  /**
   * Constructor.
   * 
   * @param text
   * @param icon
   * @param horizontalAlignment
   */
  public ExtendedLabel(String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
  }
  
  /**
   * Constructor.
   * 
   * @param bold
   * @param text
   * @param icon
   * @param horizontalAlignment
   */
  public ExtendedLabel(boolean bold, String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
    setBold(bold);
  }
    
  /**
   * Set text.
   * 
   * @param i 
   */
  public void setText(int i) {
    setText(Integer.toString(i));
  }
  
  /**
   * Set text.
   * 
   * @param s 
   */
  @Override
  public void setText(String s) {
    super.setText(s);
    // The tool tip always follows the text, and blank text clears it through the override below.
    setToolTipText(s);
  }

  /**
   * Set bold font.
   * 
   * @param b 
   */
  public void setBold(boolean b) {
    // This sets the style to exactly BOLD or PLAIN, so any other style, such as italic, is
    // dropped.
    setFont(getFont().deriveFont(b ? Font.BOLD : Font.PLAIN));
  }

  /**
   * Increment the font size.
   * 
   * @param x the increment
   */
  public void incrementFont(int x) {
    Font f = getFont();
    // The float cast selects the size overload of deriveFont, not the style overload. For example,
    // size 12 and x = 2 give 14.0. A negative x makes the font smaller.
    setFont(f.deriveFont((float)f.getSize()+x));
  }
  
  @Override
  public void setToolTipText(String text) {
    if (text != null && text.trim().length() > 0)
      super.setToolTipText(text);
    else
      super.setToolTipText(null);
  }

  /**
   * Set the preferred width.
   * 
   * @param width the preferred width 
   */
  public void setPreferredWidth(int width) {
    String s = getText();
    // The height is measured with a single space so that null or empty text still gives one line's
    // height. The original text and tool tip are then restored.
    setText(" ");
    int height = getPreferredSize().height;
    setText(s);
    setPreferredSize(new Dimension(width, height));
  }

}
