/*
 * Produces subtotal number elements from a definition that may be placed in header and footer but
 * not in the document body; the new element shows the stored Number default or else a sample
 * value.
 */
package de.selnotec.form;

import java.io.Serializable;

/**
 * Darstellung einer kaulkulierten Zelle aus in einer vorgelagerten Tabelle - z.B. aus der Zelle "gesamtBetrag" der Tabelle "Auftragspositionen".
 */
public class SubtotalElementDefinition extends TextElementDefinition implements Serializable {

  protected Number defaultValue;

  public SubtotalElementDefinition(DescriptionMap d) {
      super(d);
    // Assigned after super(d), so these placement flags replace any value the base constructor
    // set.
    this.headerAllowed = true;
    this.footerAllowed = true;
    this.documentAllowed = false;
  }

  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.SUBTOTAL_ELEMENT;
  }

  public FormElement createFormElement() {
    SubtotalElement elem = new SubtotalElement();
    elem.setIdentifier(identifier);
    elem.setSerialElement(serialElement);
    // Without a default, the literal 1234.56 is autoboxed to a Double before it reaches setValue.
    if(defaultValue != null)
      elem.setValue(defaultValue);  // Default-Inhalt aus der Formsdefinition
    else
      elem.setValue(1234.56d);    // Beispielwert
    if (identifier != null && identifier.trim().length() > 0) {
      elem.setConstant(true);
    }
    return elem;
  }

  public Object getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(Object val) {
    // Throws ClassCastException unless val is a Number or null, so Integer, Double or BigDecimal
    // are all accepted.
    defaultValue = (Number)val;
  }

}
