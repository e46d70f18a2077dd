package de.selnotec.form;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Form element for one or more empty lines; the line count is kept at 1 or more.
 */
public class NewLineElement extends FormElement implements Serializable {

  /**
   * the number of empty lines
   */
  protected int lines;

  /**
   * Creates a NewLineElement with 1 line.
   */
  public NewLineElement() {
    super();
    lines = 1;
  }

  /**
   * Creates a NewLineElement with li lines (1 if li is not positive).
   *
   * @param li the number of lines
   */
  public NewLineElement(int li) {
    super();
    // Zero or negative counts fall back to 1 so that lines stays positive.
    if (li > 0) {
      lines = li;
    }
    else {
      lines = 1;
    }
  }

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset() {
    super.reset();
    lines = 1;
  }

  /**
   * Returns the number of break lines.
   *
   * @return the number of break lines
   */
  public int getLines() {
    return lines;
  }

  /**
   * Sets the number of break lines (li). Values smaller than 1 produce no
   * changes.
   *
   * @param li the new number of break lines ( if > 0)
   */
  public void setLines(int li) {
    // Unlike the constructor, a non-positive value keeps the current count instead of resetting it
    // to 1.
    if (li > 0) {
      lines = li;
    }
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.NEWLINE_ELEMENT;
  }

  /**
   * Returns an empty list as this element does not have any children.
   *
   * @return a list with all childs of this element
   */
  public List<FormElement> getChildElements() {
    return new LinkedList<FormElement>();
  }
}
