package de.selnotec.form;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Text element that formats a Number by one of four format codes.
 */
public class NumberElement extends TextElement implements Serializable
{

  /**
   * the number of this element
   */
  protected Number number;

  /**
   * the used number format (1 currency, 2 percent, 3 as is, 4 from pattern)
   */
  protected int format = 3;

  /**
   * the formatting pattern
   */
  protected String pattern;

  public NumberElement()
  {
    super();
    // The default pattern is taken from the default-locale DecimalFormat.
    pattern = new DecimalFormat().toPattern();
  }

  /**
   * This constructor does not call the pattern initialisation above, so pattern stays null and
   * format 4 falls back to the plain number instance.
   */
  public NumberElement(final Number num)
  {
    number = num;
    constant = false;
  }

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset()
  {
    super.reset();
    // Constant numbers survive a reset. The format goes back to 3, but the pattern is kept.
    if (!constant)
      number = null;
    format = 3;
  }

  /**
   * Returns the <code>text</code> of this NumberElement.
   * 
   * @param currencylocale the currency locale
   * 
   * @return the text
   */
  public String getText(final Locale currencylocale)
  {
    if (number != null)
    {
      NumberFormat nf;
      switch (format)
      {
        case 1:
          // A null locale means the default locale's currency.
          if (currencylocale != null)
          {
            nf = NumberFormat.getCurrencyInstance(currencylocale);
          }
          else
          {
            nf = NumberFormat.getCurrencyInstance();
          }
          break;
        case 2:
          // The percent pattern multiplies by 100, e.g. 0.125 prints as 12.50%.
          nf = new DecimalFormat("#,##0.00%");
          break;
        case 4:
          // A blank or invalid pattern falls back to the default number format and never throws.
          if (pattern != null && pattern.trim().length() > 0)
            try
            {
              nf = new DecimalFormat(pattern);
            }
            catch (Exception exc)
            {
              nf = NumberFormat.getInstance();
            }
          else
          {
            nf = NumberFormat.getInstance();
          }
          break;
        // Any other code is also formatted as plain numbers.
        default:
        case 3:
          nf = NumberFormat.getInstance();
      }

      return nf.format(number);
    }
    // A null number prints as the empty string.
    return "";
  }

  /**
   * Returns the <code>text</code> of this NumberElement.
   * 
   * @return the text
   */
  public String getText()
  {
    return getText(null);
  }

  /**
   * Return the <code>value</code> of this NumberElement.
   * 
   * @return the value
   */
  public Object getValue()
  {
    return number;
  }

  /**
   * Sets the <code>value</code> of this NumberElement.
   * 
   * @param num the new number
   */
  public void setValue(final Object num)
  {
    // The cast throws ClassCastException for a non-Number; null is accepted.
    number = (Number) num;
  }

  /**
   * Returns the format.
   * 
   * @return the format
   */
  public int getFormat()
  {
    return format;
  }

  /**
   * Sets the format; values other than 1 to 4 are ignored.
   * 
   * @param form the new format
   */
  public void setFormat(final int form)
  {
    if (form == 1 || form == 2 || form == 3
        || form == 4)
    {
      format = form;
    }
  }

  /**
   * Returns the formatting pattern.
   * 
   * @return the formatting pattern
   */
  public String getPattern()
  {
    return pattern;
  }

  /**
   * Sets the formatting pattern
   * 
   * @param pa the new formatting pattern
   */
  public void setPattern(final String pa)
  {
    pattern = pa;
  }

  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType()
  {
    return FormConstants.ElementType.NUMBER_ELEMENT;
  }
}
