/*
 * Produces subtotal boolean container elements from a definition that may be placed in header and
 * footer but not in the document body, with the stored Boolean default as initial value.
 */
package de.selnotec.form;

import java.io.Serializable;

/**
 * Defnition einer SubtotalBooleanContainerElement.
 */
public class SubtotalBooleanContainerElementDefinition extends FormElementDefinition implements Serializable {

  protected Boolean defaultValue;

  public SubtotalBooleanContainerElementDefinition(DescriptionMap d) {
      super(d);
    // Assigned after super(d), so these placement flags replace any value the base constructor
    // set.
    this.headerAllowed = true;
    this.footerAllowed = true;
    this.documentAllowed = false;
  }

  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT;
  }

  public FormElement createFormElement() {
    SubtotalBooleanContainerElement elem = new SubtotalBooleanContainerElement();
    elem.setIdentifier(identifier);
    elem.setSerialElement(serialElement);
    elem.setValue((defaultValue != null) ? defaultValue : null);
    // Only a non-blank identifier makes the element constant, so reset() keeps its value.
    if (identifier != null && identifier.trim().length() > 0) {
      elem.setConstant(true);
    }
    return elem;
  }

  public Object getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(Object val) {
    // Throws ClassCastException unless val is a Boolean or null.
    defaultValue = (Boolean)val;
  }

}
