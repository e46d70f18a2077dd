package de.selnotec.form;

import java.io.Serializable;
import java.util.Locale;

/**
 * This is a TextElement which content is equal to a plain object. The text is
 * generated with the toString() method.
 */
public class ObjectElement extends TextElement implements Serializable {

  /**
   * the plain value of this element
   */
  protected Object value;

  public ObjectElement() {
    super();
  }

  public ObjectElement(final Object val) {
    super();
    value = val;
    // An element built around a value is non-constant, so reset clears that value.
    this.constant = false;
  }

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset() {
    super.reset();
    // Only non-constant elements lose their value on a reset.
    if (!constant) {
      value = null;
    }
  }

  /**
   * Returns the <code>text</code> of this ObjectElement.
   * 
   * @return the text
   */
  public String getText() {
    return getText(null);
  }

  /**
   * Returns the <code>text</code> of this ObjectElement.
   * 
   * @param currencylocale ignored for this ObjectElement
   * 
   * @return the text
   */
  public String getText(final Locale currencylocale) {
    if (value != null) {
      // The text is whatever toString of the value returns; null prints as the empty string.
      return value.toString();
    }
    return "";
  }

  /**
   * Return the <code>value</code> of this ObjectElement.
   * 
   * @return the value
   */
  public Object getValue() {
    return value;
  }

  /**
   * Sets the <code>value</code> of this ObjectElement.
   * 
   * @param val the new value
   */
  public void setValue(final Object val) {
    value = val;
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.OBJECT_ELEMENT;
  }

}
