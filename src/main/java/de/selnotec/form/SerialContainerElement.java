package de.selnotec.form;

import java.io.Serializable;

/**
 * Container element whose content is supplied as a serial container. It always uses
 * ContainerType.CONTAINER.
 */
public class SerialContainerElement extends FormContainer implements Serializable
{

  /**
   * Creates a SerialContainerElement.
   */
  public SerialContainerElement()
  {
    super(FormConstants.ContainerType.CONTAINER);
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType()
  {
    return FormConstants.ElementType.SERIAL_CONTAINER_ELEMENT;
  }
}
