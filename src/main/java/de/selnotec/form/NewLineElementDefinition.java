package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition that creates NewLineElement instances with the default count of 1.
 */
public class NewLineElementDefinition extends FormElementDefinition implements
    Serializable {

  public NewLineElementDefinition(DescriptionMap serialMapping) {
    super(serialMapping);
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
   * Creates a form element for this definition.
   */
  public FormElement createFormElement() {
    // Identifier and serial element are not copied onto this element type.
    NewLineElement elem = new NewLineElement();
    return elem;
  }

}
