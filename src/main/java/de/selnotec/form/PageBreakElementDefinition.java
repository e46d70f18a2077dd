package de.selnotec.form;

import java.io.Serializable;

public class PageBreakElementDefinition extends FormElementDefinition implements
    Serializable {

  public PageBreakElementDefinition(DescriptionMap serialMapping) {
    super(serialMapping);

    // Page breaks may appear only in the document body, never in a header or footer.
    headerAllowed = false;
    footerAllowed = false;
    documentAllowed = true;
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.PAGEBREAK_ELEMENT;
  }

  /**
   * Creates a form element for this definition.
   */
  public FormElement createFormElement() {
    // No identifier or serial element is copied, since the element holds no data.
    PageBreakElement elem = new PageBreakElement();
    return elem;
  }

}
