package de.selnotec.swing.text;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Bestimmter Document-Typ zum Darstellen von BigDecimal-Werten.
 * 
 * @see    FormattedDocument
 */
public class DecimalDocument extends FormattedDocument
{
  private BigDecimal postDecimalMultiplyer;
  private BigDecimal maxValue, minValue, defaultValue;
  /**
   * Default is that both signs are allowed; the constructor clears these only for a bound of
   * exactly zero.
   */
  private boolean minus = true;
  private boolean plus = true;

  private final char decimalSeparator;
  private int preDecimals = -1;
  private int postDecimals = -1;
  private boolean withoutSeparator = false;


  // Konstruktoren ----------------------------------------------------------


  public DecimalDocument()
  {
    this(null, null, -1, -1);
  }

  public DecimalDocument(BigDecimal min, BigDecimal max)
  {
    this(min, max, -1, -1);
  }

  public DecimalDocument(int pre, int post)
  {
    this(null, null, pre, post);
  }

  public DecimalDocument(BigDecimal min, BigDecimal max, 
                         int pre, int post)
  {
    // Zero or negative pre means that the number of digits before the decimal point is not
    // limited.
    if (pre > 0)
      preDecimals = pre;
    
    if (post >= 0)
      postDecimals = post;
    
    // Minimalwertzuweisung
    if (min != null)
    {
      // A positive minimum is not stored at all, so it is not checked during typing.
      if (min.signum() < 0)
      {
        // negative Zahlen sind erlaubt
        minus = true;
        minValue = min;
      }
      else if (min.signum() == 0)
      {
        // nur positive Zahlen sind erlaubt
        minus = false;
        minValue = min;
      }
    }
    
    // Maximalwertzuweisung
    if (max != null)
    {
      // A negative maximum is likewise not stored.
      if (max.signum() > 0)
      {
        // positive Zahlen sind erlaubt
        plus = true;
        maxValue = max;
      }
      else if (max.signum() == 0)
      {
        // keine positiven Zahlen erlaubt
        plus = false;
        maxValue = max;
      }
    }

    // locale Format der Zahlen herausfinden
    DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance();
    // The locale separator is mapped to '.' on input and mapped back before the text is stored.
    decimalSeparator = df.getDecimalFormatSymbols().getDecimalSeparator();

    calculatePostDecimalsMultiplyer();
  }


  //--- Komponentenvalidierung -----------------------------------------------


  /**
   * Setzt den Inhalt dieses Documents auf den als Parameter &uuml;bergebenen Wert.
   * 
   * @param    value null oder ein BigDecimal.
   */
  @Override
  public void setValue(Object value)
  {
    BigDecimal num = null;
    
    if (value != null)
    {
      num = (BigDecimal)value;
    }

    setValue(num);
  }
  
  private void setValue(BigDecimal num)
  {
    try
    {
      remove(0, getContent().length() -1);
  
      if (num != null)
      {
        BigDecimal n = num;
  
        if (withoutSeparator)
        {
          // Without a separator the value is stored as an integer; with 2 post decimals 12.345
          // becomes "1235".
          n = n.multiply(postDecimalMultiplyer).setScale(0, RoundingMode.HALF_UP);
        }
        // ... denn ist das nur bei definierter Stellenanzahl n. d. Komma noetig
        else if (postDecimals >= 0)
        {
          // Rounds to the set number of decimal places, so 1.005 at 2 places becomes "1.01".
          n = n.setScale(postDecimals, RoundingMode.HALF_UP);
        }
  
        // The text shows '.', and insertString turns it into the locale separator before it is
        // stored.
        insertString(0, n.toString(), null);
      }
    }
    catch(BadLocationException ble)
    {
      writeUnlock();
    }
  }

  /**
   * Liefert eine BigDecimal-Repr&auml;sentation des String-Inhalts dieses 
   * Documents.
   * 
   * @return   null wenn der Inhalt nicht als BigDecimal interpretiert werden 
   *           kann oder diese Komponente leer ist.
   */
  @Override
  public Object getValue()
  {
    BigDecimal num = null;

    try
    {
      Content content = getContent();
      readLock();
      String str = content.getString(0, content.length()-1).trim();

      if (str.length() > 0)
      {
        // BigDecimal accepts a leading '+'; it is removed here to match insertString.
        if (str.charAt(0) == '+') 
        {
          str = str.substring(1);
        }

        if (decimalSeparator != '.')
        {
          str = str.replace(decimalSeparator, '.');
        }

        num = new BigDecimal(str);

        // ... wird die Anzahl Nachkommastellen beachtet
        if (postDecimals > 0)
        {
          if (withoutSeparator)
          {
            // Reverses the integer storage: "1235" with 2 post decimals gives 12.35.
            num = num.divide(postDecimalMultiplyer, postDecimals, RoundingMode.HALF_UP);
          }
          // ..., denn ist das nur bei definierter Stellenanzahl n. d. Komma noetig
          else
          {
            num = num.setScale(postDecimals, RoundingMode.HALF_UP);
          }
        }
      }
    }
    catch (BadLocationException | NumberFormatException ex) {}
    finally
    {
      readUnlock();
    }

    return(num);
  }

  /**
   * Definiert den Defaultwert dieses Documents.
   * 
   * @param    value ist ein BigDecimal.
   */
  @Override
  public void setDefaultValue(Object value)
  {
    defaultValue = (BigDecimal)value;
  }

  /**
   * Ermittelt den Defaultwert dieses Documents.
   * 
   * @return   null wenn noch kein Defaultwert bestimmt wurde.
   */
  @Override
  public Object getDefaultValue()
  {
    return(defaultValue);
  }

  /**
   * Setzt diese Komponente auf ihren Defaultwert zur&uuml;ck und l&ouml;scht 
   * damit ihren aktuell angezeigten Inhalt.
   */
  @Override
  public void reset()
  {
    setValue(defaultValue);
  }

  /**
   * Setzt den Maximalwert, der in dieser Komponente zugelassen werden soll.
   * 
   * @param    value ist ein BigDecimal.
   */
  @Override
  public void setMaxValue(Object value)
  {
    maxValue = (BigDecimal)value;
  }

  /**
   * Ermittelt den Maximalwert, der in dieser Komponente zugelassen werden soll.
   * 
   * @return   BigDecimal
   */
  @Override
  public Object getMaxValue()
  {
    return(maxValue);
  }

  /**
   * Setzt den Minimalwert, der in dieser Komponente zugelassen werden soll.
   * 
   * @param    value ist ein BigDecimal.
   */
  @Override
  public void setMinValue(Object value)
  {
    minValue = (BigDecimal)value;
  }

  /**
   * Ermittelt den Minimalwert, der in dieser Komponente zugelassen werden soll.
   * 
   * @return   BigDecimal
   */
  @Override
  public Object getMinValue()
  {
    return(minValue);
  }

  /**
   * Keine Funktion.
   * 
   * @param    value ist nicht von Bedeutung.
   */
  @Override
  public void setMinCharacters(int value)
  {
    // wird hier nicht verwendet
  }

  /**
   * Keine Funktion.
   * 
   * @return  -1 
   */
  @Override
  public int getMinCharacters()
  {
    return(-1);
  }

  /**
   * Keine Funktion.
   * 
   * @param    value ist nicht von Bedeutung.
   */
  @Override
  public void setMaxCharacters(int value)
  {
    // wird hier nicht verwendet
  }

  /**
   * Keine Funktion.
   * 
   * @return  -1 
   */
  @Override
  public int getMaxCharacters()
  {
    return(-1);
  }

  /**
   * Definiert die Anzahl Nachkommastellen, die in diesem Document dargestellt
   * werden sollen.
   * 
   * @param    value ist die Anzahl Nachkommastellen.
   */
  @Override
  public void setPostDecimals(int value)
  {
    postDecimals = value;
    calculatePostDecimalsMultiplyer();
  }

  /**
   * Ermittelt die Anzahl Nachkommastellen, die in diesem Document dargestellt
   * werden sollen.
   * 
   * @return   ist die Anzahl Nachkommastellen.
   */
  @Override
  public int getPostDecimals()
  {
    return(postDecimals);
  }

  /**
   * Definiert die Anzahl Vorkommastellen, die in diesem Document dargestellt
   * werden sollen.
   * 
   * @param    value ist die Anzahl Vorkommastellen.
   */
  @Override
  public void setPreDecimals(int value)
  {
    preDecimals = value;
  }

  /**
   * Ermittelt die Anzahl Vorkommastellen, die in diesem Document dargestellt
   * werden sollen.
   * 
   * @return   ist die Anzahl Vorkommastellen.
   */
  @Override
  public int getPreDecimals()
  {
    return(preDecimals);
  }

  /**
   * Legt fest, ob die Komma- und Punktzeichen aus dem String hinausgeworfen
   * werden sollen oder nicht. Die Anzahl ist dann durch pre- und postDecimals
   * festgelegt.
   * 
   * @param    b <code>true</code>, falls ohne Trennzeichen gearbeitet wird.
   */
  public void setWithoutSeparator(boolean b)
  {
    withoutSeparator = b;
  }

  /**
   * Liefert <code>true</code>, falls die Komma- und Punktzeichen aus dem String
   * hinausgeworfen werden sollen oder nicht.
   * 
   * @return   boolean
   */
  public boolean isWithoutSeparator()
  {
    return(withoutSeparator);
  }

  /**
   * Liefert einen der Fehlerwerte aus dem Interface 
   * <code>ValidatableComponent</code>.
   * 
   * @return   Fehlerwert aus dem Interface ValidatableComponent.
   */
  @Override
  public int getErrorState()
  {
    // Unlike DateTimeDocument there is no format error state; range and digit limits are enforced
    // only while typing.
    if (mandatory && getValue() == null)
      return(1);
    else
      return(0);
  }

  /**
   * Liefert <code>true</code>, wenn der Inhalt dieser Komponente korrekt ist und
   * andernfalls <code>false</code>.
   */
  @Override
  public boolean isComponentValid()
  {
    return(getErrorState() == 0 ? true : false);
  }


  //--- Ueberschriebene Methoden fuer den Text-Zugriff -----------------------


  /**
   * Fuegt den &uuml;bermittelten String in das Document ein, sofern dadurch
   * kein ung&uuml;ltige Inhalt des Documents erzeugt wird. Die Pr&uuml;fung
   * des zul&auml;ssigen Wertbereichs erfolgt somit schon w&auml;hrend der
   * Eingabe - nicht erst bei <code>isComponentValid()</code>.
   */
  @Override
  public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException
  {
    if (str == null)
    {
      return;
    }
    else if (str.equalsIgnoreCase("d") || str.equalsIgnoreCase("f"))
    {
      // "d" bzw. "f" werden nicht eingefuegt
      return;
    }

    // Kommas als Dezimalpunkt behandeln
    str = str.replace(',', '.').replace(decimalSeparator, '.');
    // zu ignorierende Zeichen entfernen
    str = removeIgnoredCharacters(str);

    // Inhalt des Documents auslesen
    readLock();
    Content content = getContent();
    int length = content.length() -1;
    String old = content.getString(0, length);
    readUnlock();

    // nicht mit einem Punkt beginnen lassen
    if (length == 0 && str.length() > 0 && str.charAt(0) == '.')
    {
      // A leading point in an empty field becomes "0.", so ".5" is checked and stored as "0.5".
      str = "0" + str;
    }

    String act;

    if (offs == 0)
    {
      // am Anfang einsetzen (entspricht also der alte String inkl. str)
      act = str + old;
    }
    // ... sonst moeglicherweise auch nur anhaengen
    else if (offs >= length)
    {
      act = old + str;
    }
    else
    {
      act = old.substring(0, offs) + str + old.substring(offs, length);
    }

    act = act.trim();

    // String wieder auf Punkt als Trennzeichen setzen
    if (decimalSeparator != '.')
    {
      act = act.replace(decimalSeparator, '.');
    }

    boolean ok = true;
    int dec = act.indexOf('.');

    BigDecimal max = maxValue;
    BigDecimal min = minValue;

    int postDecs, preDecs;

    if (withoutSeparator)
    {
      postDecs = 0;
      // Without a separator the whole number is a run of digits: no point is allowed, and the
      // bounds are scaled by 10^postDecimals.
      preDecs = preDecimals > 0 ? preDecimals + postDecimals : -1;

      if (min != null)
      {
        min = min.multiply(postDecimalMultiplyer);
      }
      
      if (max != null)
      {
        max = max.multiply(postDecimalMultiplyer);
      }

    }
    else
    {
      preDecs = preDecimals;
      postDecs = postDecimals;
    }

    // postDecs
    if (postDecs >= 0 && dec >= 0)
    {
      if (postDecs == 0)
      {
        ok = false;
      }
      // dec plus postDecs plus 1(fuer Punkt)
      else if ((act.length() - dec) > postDecs + 1)
      {
        ok = false;
      }
    }

    // preDecs
    if (preDecs > 0 && ok)
    {
      int len = act.length();

      // len becomes dec, so only the characters before the point are counted, including a sign.
      if (dec > 0)
        len -= (len - dec);

      if (len > preDecs)
        ok = false;
    }

    // bei + oder - alleine darf ueberprueft werden, ob das
    // in den Zahlenbereich passt (ohne diese Ueberpruefung
    // wuerde z. B. beim vorhandensein eines Maximalwertes die
    // Eingabe von dessen Negativen (oder im andern Fall dessen
    // Positiven) nicht mehr moeglich sein.

    // bei nur + oder - alleine nicht weiterschreiten
    // nur bei reinen Positiven dieses nicht noetig,
    // da schon mit der preDecs-Kontrolle abgefangen
    if (ok && (act.length() == 1 &&
        ((act.charAt(0) == '+' && plus) ||
         (act.charAt(0) == '-' && minus))))
    {
      // schon ok
    }
    else
    {
      if (act.length() > 0 && act.charAt(0) == '+')
      {
        act = act.substring(1);
      }

      try
      {
        // Bounds are compared as doubles, so values beyond double precision are compared only
        // approximately.
        double dval = Double.parseDouble(act);

        if (max != null && dval > max.doubleValue())
        {
          ok = false;
        }

        if (ok && min != null && dval < min.doubleValue())
        {
          ok = false;
        }
      }
      catch (NumberFormatException nfe)
      {
        // keine gueltige Zahl
        ok = false;
      }
    }

    // den String wieder auf das locale Komma umsetzen
    if (decimalSeparator != '.')
    {
      str = str.replace('.', decimalSeparator);
    }

    if (ok)
    {
      super.insertString(offs, str, a);
    }
  }


  /**
   * Computes 10^postDecimals; it is 1 when postDecimals is zero or negative.
   */
  private void calculatePostDecimalsMultiplyer()
  {
    postDecimalMultiplyer = new BigDecimal("1");

    // Has to be recalculated whenever postDecimals changes, because setValue, getValue and
    // insertString scale by this value.
    for (int x = 0; x < postDecimals; x++)
    {
      postDecimalMultiplyer = postDecimalMultiplyer.multiply(new BigDecimal("10"));
    }
  }
}
