package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition that creates ImageElement instances for a form.
 */
public class ImageElementDefinition extends BoxElementDefinition implements Serializable {

  public ImageElementDefinition(DescriptionMap serialMapping) {
    super(serialMapping);
  }

  /**
   * Returns a value specifying the type of this class
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.IMAGE_ELEMENT;
  }

  /**
   * Creates a form element for this definition.
   */
  public FormElement createFormElement() {
    ImageElement elem = new ImageElement();
    elem.setIdentifier(identifier);
    elem.setSerialElement(serialElement);
    // A definition with a non-blank identifier produces constant elements; a null or
    // all-whitespace identifier leaves the element non-constant.
    if (identifier != null && identifier.trim().length() > 0)
      elem.setConstant(true);
    return elem;        
  }

}
