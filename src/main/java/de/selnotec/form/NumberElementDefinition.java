package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition for NumberElement with an optional default Number.
 */
public class NumberElementDefinition extends TextElementDefinition implements
    Serializable {

  /** The default number to be set in the form element. */
  protected Number defaultValue;

  public NumberElementDefinition(DescriptionMap serialMapping) {
    super(serialMapping);
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.NUMBER_ELEMENT;
  }

  /**
   * Creates a form element for this definition.
   */
  public FormElement createFormElement() {
    NumberElement elem = new NumberElement();
    elem.setIdentifier(identifier);
    elem.setSerialElement(serialElement);
    // With no default set, the sample value 123456 is used so that the element has something to
    // print.
    elem.setValue(defaultValue != null ? defaultValue : new Integer(123456));
    // A non-blank identifier makes the element constant, so the value set above survives a reset.
    if (identifier != null && identifier.trim().length() > 0)
      elem.setConstant(true);
    return elem;
  }

  /**
   * Returns the default Number value to be set.
   * 
   * @return the default Number value
   */
  public Object getDefaultValue() {
    return defaultValue;
  }

  /**
   * Sets the default Number value
   * 
   * @param val the new default Number value
   */
  public void setDefaultValue(Object val) {
    // The cast throws ClassCastException for a value that is not a Number.
    defaultValue = (Number) val;
  }
}
