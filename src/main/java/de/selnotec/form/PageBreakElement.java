package de.selnotec.form;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Marker element that forces a page break. It holds no state of its own.
 */
public class PageBreakElement extends FormElement implements Serializable
{

  public PageBreakElement()
  {
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType()
  {
    return FormConstants.ElementType.PAGEBREAK_ELEMENT;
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

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset()
  {
    super.reset();
  }
}
