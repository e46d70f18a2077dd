package de.selnotec.form;

import java.io.Serializable;
import java.util.Locale;

/**
 * A text element with a value, which is the printed text, and a separate
 * descriptional text.
 */
public class LiveTextElement extends TextElement implements Serializable
{

  /**
   * the value of this element
   */
  protected String value;

  /**
   * the descriptional value of this element
   */
  protected String description = "";

  public LiveTextElement()
  {
    super();
  }

  public LiveTextElement(final String text)
  {
    super();
    value = text;
  }

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset()
  {
    super.reset();
    description = "";
    // A constant element keeps its value across a reset; only non-constant values are cleared. The
    // description is always set back to empty.
    if (!constant)
      value = null;
  }

  /**
   * Returns the <code>text</code> of this LiveTextElement.
   * 
   * @return the text
   */
  public String getText()
  {
    return getText(null);
  }

  /**
   * Returns the <code>text</code> of this LiveTextElement.
   * 
   * @param currencylocale ignored
   * 
   * @return the text
   */
  public String getText(final Locale currencylocale)
  {
    // A null value prints as the empty string, never as null.
    if (value != null)
    {
      return value;
    }
    return "";
  }

  /**
   * Return the <code>value</code> of this LiveTextElement.
   * 
   * @return the value
   */
  public Object getValue()
  {
    return value;
  }

  /**
   * Sets the <code>value</code> of this LiveTextElement.
   * 
   * @param val the new value
   */

  public void setValue(Object val)
  {
    // The cast throws ClassCastException for any non-String; null is accepted.
    value = (String) val;
  }

  /**
   * Returns the descriptional text.
   * 
   * @return the descriptional text
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Sets the descriptional text; null is ignored.
   * 
   * @param str the new descriptional text
   */
  public void setDescription(final String str)
  {
    // Null is ignored so that description is never null.
    if (str != null)
    {
      description = str;
    }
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
}
