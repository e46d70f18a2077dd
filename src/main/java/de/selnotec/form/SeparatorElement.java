package de.selnotec.form;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Horizontal rule element. Its width is in mm and defaults to 7, and -1 means no advance has been
 * set.
 */
public class SeparatorElement extends FormElement implements Serializable
{

  /**
   * the width in mm of the line
   */
  protected int line = 7;

  /**
   * the spacing between two objects in the flow
   */
  protected int advance = -1;

  public SeparatorElement()
  {
    super();
  }

  /**
   * Creates a SeparatorElement with the width line
   * 
   * @param line the width of the line
   */
  public SeparatorElement(final int line)
  {
    super();
    // Any width is accepted without a check, including zero or a negative value.
    this.line = line;
  }

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset()
  {
    super.reset();
    // A reset always restores width 7, even if the constructor was given another width.
    line = 7;
    advance = -1;
  }

  /**
   * Returns the width of the Line in mm.
   * 
   * @return the line
   */
  public int getLine()
  {
    return line;
  }

  /**
   * Sets the width of the line in mm.
   * 
   * @param li the new line width
   */
  public void setLine(final int li)
  {
    line = li;
  }

  /**
   * Return the vertical advance attribute for this line
   * 
   * @return the advance attribute
   */
  public int getAdvance()
  {
    return advance;
  }

  /**
   * Set the advance attribute of this element
   * 
   * @param adv the new advance attribute
   */
  public void setAdvance(final int adv)
  {
    advance = adv;
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType()
  {
    return FormConstants.ElementType.SEPARATOR_ELEMENT;
  }

  /**
   * Returns an empty list as this element does not have any children.
   *
   * @return a list with all childs of this element
   */
  public List<FormElement> getChildElements()
  {
    return new LinkedList<FormElement>();
  }

}
