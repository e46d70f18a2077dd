package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition that creates SeparatorElement instances with default width and advance.
 */
public class SeparatorElementDefinition extends FormElementDefinition
    implements Serializable
{

  public SeparatorElementDefinition(DescriptionMap serialMapping)
  {
    super(serialMapping);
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
   * Creates a form element for this definition.
   */
  public FormElement createFormElement()
  {
    // No identifier or serial element is copied onto the separator.
    SeparatorElement elem = new SeparatorElement();
    return elem;
  }

}
