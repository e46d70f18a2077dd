package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition for LiveTextElement with an optional default String value.
 */
public class LiveTextElementDefinition extends TextElementDefinition implements Serializable
{

  /** The default string as value. */
  protected String defaultValue;

  public LiveTextElementDefinition(final DescriptionMap serialMapping)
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
    return FormConstants.ElementType.LIVETEXT_ELEMENT;
  }

  /**
   * Creates a form element for this definition.
   */
  public FormElement createFormElement()
  {
    LiveTextElement elem = new LiveTextElement();
    elem.setIdentifier(identifier);
    elem.setSerialElement(serialElement);
    // Without a default value the identifier itself becomes the text, so the element shows its own
    // identifier. The value may still be null if both are null.
    elem.setValue(defaultValue != null ? defaultValue : identifier);
    // A non-blank identifier makes the element constant, which also protects the value just set
    // from reset.
    if (identifier != null && identifier.trim().length() > 0)
    {
      elem.setConstant(true);
    }
    return elem;
  }

  /**
   * Returns the default value (a String) to be set.
   * 
   * @return the default value
   */
  public Object getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * Sets the default value (a String)
   * 
   * @param val the new default value
   */
  public void setDefaultValue(Object val)
  {
    // The cast throws ClassCastException for a value that is not a String.
    defaultValue = (String) val;
  }
}
