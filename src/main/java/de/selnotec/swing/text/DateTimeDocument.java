/*
 * Restricts a Swing text document to a date with an optional time of day in the form dd.MM.yyyy
 * HH:mm:ss, and converts between that text and Calendar values. Each insert is checked against the
 * whole text it would produce. When typing at the end, the text is rebuilt with leading zeros,
 * separators and four-digit years filled in. getValue and getErrorState both rely on parseValue,
 * which reads the text under a read lock and parses it strictly, falling back to a date-only
 * pattern when timeOptional is set. setValue and reset clear the text and feed the formatted
 * Calendar back through insertString.
 */
package de.selnotec.swing.text;

import de.selnotec.util.StringUtilities;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document f&uuml;r den Zugriff auf Textfelder mit Datums- und Zeiteingabe.
 * 
 * @see    ValidatableComponent
 */
public class DateTimeDocument extends FormattedDocument
{
  /**
   * Sets how far back the two-digit year window in changeYear starts; with 90, a two-digit year
   * lands between 90 years ago and 9 years ahead of the current year.
   */
  private static final int CENTURY_SWITCH_AMOUNT = 90;

  /**
   * The full date-time pattern is used for all output and for the first parse attempt; dateFormat
   * is the date-only fallback used when timeOptional is set.
   */
  private final DateFormat dateTimeFormat;
  private final DateFormat dateFormat;

  /**
   * These separators build both patterns and also drive how insertString splits the text into
   * fields, so the two uses must stay in step.
   */
  private final char dateSeparatorChar = '.';
  private final char timeSeparatorChar = ':';

  /**
   * The Calendar written back by reset; null makes reset leave the field empty.
   */
  private Calendar defaultValue;
  /**
   * When true, a date without a time also counts as a valid value.
   */
  private boolean timeOptional;


  // Konstruktoren ----------------------------------------------------------


  /**
   * Standard-Erzeugung des Documents f&uuml;r Datumsfelder ohne optionale Zeitangabe.
   */
  public DateTimeDocument()
  {
    this(false);
  }

  /**
	  * Erzeugung des Documents f&uuml;r Datumsfelder mit oder ohne optionaler 
	  * Zeitangabe.
    */
  public DateTimeDocument(boolean timeOptional)
  {
    // Yields dd.MM.yyyy HH:mm:ss, whose space between date and time is the same space insertString
    // treats as the end of the year field.
    dateTimeFormat = new SimpleDateFormat("dd" + dateSeparatorChar + "MM" +
										                      dateSeparatorChar + "yyyy" + " HH" +
										                      timeSeparatorChar + "mm" + timeSeparatorChar + "ss");

    dateFormat = new SimpleDateFormat("dd" + dateSeparatorChar + "MM" +
                                      dateSeparatorChar + "yyyy");
    // Non-lenient parsing rejects out-of-range fields, such as a 31st of February or hour 25,
    // instead of rolling them over into the next month or day.
    dateTimeFormat.setLenient(false);
    dateFormat.setLenient(false);
    

    this.timeOptional = timeOptional;
  }


  //--- Komponentenvalidierung -----------------------------------------------

  
  /**
   * L&auml;dt das Calendar-Objekt mit der eingegebenen Datums- und Zeitangabe auf
	 * das aktuelle Ausgabemedium dieses Dokuments.
   */
  @Override
  public Object getValue()
  {
    Calendar calendar = null;

    try
    {
      // Null stands for both empty and unparseable text, so callers cannot tell the two apart from
      // this result.
      calendar = parseValue();
    }
    catch(ParseException pex)
    {
    }
		catch(Exception ex)
		{
			// Any other exception is printed and also yields null.
			ex.printStackTrace();
		}

    return(calendar);
  }

  /**
   * Setzt das &uuml;bergebene Calendar-Objekt als aktuelles Ausgabemedium
	 * in dieses Dokument.
   */
  @Override
  public void setValue(Object value)
  {
    String datetime = null;

    if (value != null)
    {
      // Any non-null value must be a Calendar, or the cast throws ClassCastException.
      Calendar calendar = (Calendar)value;
      // The time part is always written, even when timeOptional is set.
      datetime = dateTimeFormat.format(calendar.getTime());
    }

    Content content = getContent();
    // The content keeps a closing newline after the visible text, so length minus one covers the
    // text alone and remove leaves that newline in place.
    int anz = content.length() -1;

    try
    {
      remove(0, anz);
      
      // The document is now empty, so offset 0 equals the text length and insertString rebuilds
      // the text; "01.02.2024 10:20:30" comes back unchanged, with the space after the year
      // restored by changeYear.
      if (datetime != null)
        insertString(0, datetime, null);
    }
    catch(BadLocationException ble)
    {
      writeUnlock();
    }
  }

  /**
   * Ermittelt das Calendar-Objekt, das als Defaultwert definiert wurde.
   */
  @Override
  public Object getDefaultValue()
  {
    return(defaultValue);
  }

  /**
   * Definiert das &uuml;bergebene Calendar-Objekt als Defaultwert.
   */
  @Override
  public void setDefaultValue(Object value)
  {
    defaultValue = (Calendar)value;
  }

  /**
   * Setzt diese Komponente wieder auf ihren Defaultwert zur&uuml;ck.
   */
  @Override
  public void reset()
  {
    Content content = getContent();
    int anz = content.length() -1;

    try
    {
      remove(0, anz);
      
      // As in setValue, the formatted default reaches insertString at offset 0 of an empty
      // document and goes through the rebuild.
      if (defaultValue != null)
        insertString(0, dateTimeFormat.format(defaultValue.getTime()), null);
    }
    catch(BadLocationException ble)
    {
      writeUnlock();
    }
  }

  /**
   * Liefert immer <code>null</code>, da der Minimalwert bei diesem Komponententyp
   * nicht gesetzt werden kann.
   */
  @Override
  public Object getMinValue()
  {
    return(null);
  }

  /**
   * Setzt keine Funktion.
   */
  @Override
  public void setMinValue(Object value)
  {
  }

  /**
   * Liefert immer <code>null</code>, da der Maximalwert bei diesem Komponententyp
   * nicht gesetzt werden kann.
   */
  @Override
  public Object getMaxValue()
  {
    return(null);
  }

  /**
   * Setzt keine Funktion.
   */
  @Override
  public void setMaxValue(Object value)
  {
  }

  /**
   * Liefert immer -1, da die minimale Zeichenanzahl bei diesem Komponententyp
   * nicht gesetzt werden kann.
   */
  @Override
  public int getMinCharacters()
  {
    return(-1);
  }

  /**
   * Setzt keine Funktion.
   */
  @Override
  public void setMinCharacters(int value)
  {
  }

  /**
   * Liefert immer -1, da die maximale Zeichenanzahl bei diesem Komponententyp
   * nicht gesetzt werden kann.
   */
  @Override
  public int getMaxCharacters()
  {
    return(-1);
  }

  /**
   * Setzt keine Funktion.
   */
  @Override
  public void setMaxCharacters(int value)
  {
  }

  /**
   * Liefert immer -1, da Nachkommastellen bei diesem Komponententyp nicht
   * vorhanden sind.
   */
  @Override
  public int getPostDecimals()
  {
    return(-1);
  }

  /**
   * Setzt keine Funktion.
   */
  @Override
  public void setPostDecimals(int value)
  {
  }

  /**
   * Liefert immer -1, da Vorkommastellen bei diesem Komponententyp nicht
   * vorhanden sind.
   */
  @Override
  public int getPreDecimals()
  {
    return(-1);
  }

  /**
   * Setzt keine Funktion.
   */
  @Override
  public void setPreDecimals(int value)
  {
  }

  /**
   * Liefert den Fehlerstatus dieses Dokuments. Als Fehler werden eine fehlende
   * Eingabe und ein falsch formatierter String interpretiert.
   */
  @Override
  public int getErrorState()
  {
    Object val = getValue();
    
    // mandatory comes from the superclass. Unparseable text also makes getValue return null, so a
    // mandatory field reports 1 rather than 8 for it.
    if (mandatory && val == null)
    {
      return(1);
    }
    
    try
    {
      // The text is parsed a second time to tell valid text from malformed text; empty text parses
      // to null without an exception and so counts as valid when not mandatory.
      parseValue();
      return(0);
    }
    catch(BadLocationException | ParseException pex)
    {
      return(8);
    }
  }

  /**
   * Prueft, ob dieser Komponenteninhalt fehlerfrei ist.
   */
  @Override
  public boolean isComponentValid()
  {
    return(getErrorState() == 0 ? true : false);
  }


  //--- ueberschriebene Methoden fuer den Text-Zugriff -----------------------


  /**
   * Fuegt einen String in dieses Dokument ein, sofern dadurch ein gueltiges
   * Datum bzw. eine gueltige Zeit entsteht.
   */
  @Override
  public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException
  {
    // A null insert is ignored.
    if (str == null)
    {
      return;
    }
    else
    {
      StringBuilder buf = new StringBuilder();
      boolean     doformat = false;
      
      try
      {
        Content content = getContent();
        // This is the text without the closing newline, split at offs; all is the text the insert
        // would produce, and every check below runs on it.
        String constr = content.getString(0, content.length() -1);
        String left = constr.substring(0, offs);
        String right = constr.substring(offs, constr.length());
        String all = left + str + right;

        // Only an insert at the end is reformatted; inserts elsewhere go through the same checks
        // but are stored as typed.
        if (offs == constr.length())
          doformat = true;
          
        // The text may not start with a dot, colon or space, so the day field is never empty.
        if (all.length() > 0 && 
            (all.charAt(0) == dateSeparatorChar || 
             all.charAt(0) == timeSeparatorChar ||
             all.charAt(0) == ' '))
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }

        // Only digits, the two separators and the space may appear; anything else beeps and the
        // insert is dropped.
        for (int i = 0; i < all.length(); i++)
        {
          char c = all.charAt(i);

          if (!Character.isDigit(c) &&
              c != dateSeparatorChar &&
              c != timeSeparatorChar &&
              c != ' ')
          {
            Toolkit.getDefaultToolkit().beep();
            return;
          }
        }
        
        // Each flag records that the separator ending the previous field must be written when the
        // text is rebuilt.
        boolean sepmonth = false, sepyear = false, sepminute = false, sepsecond = false;
        
        int posday = all.indexOf(dateSeparatorChar);
        String day;
        
        // Without a dot the whole text is the day, so a third digit typed before any dot is
        // rejected just below.
        if (posday > 0)
        {
          day = all.substring(0, posday);
          sepmonth = true;
        }
        else
        {
          day = all;
        }
        
        if (day != null && day.length() > 2)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        
        int posmonth = all.lastIndexOf(dateSeparatorChar);
        String month = null;
        
        // With two dots the month lies between them and a year may follow; with one dot
        // lastIndexOf returns the same position and the month runs to the end.
        if (posday > 0 && posmonth > 0 && posmonth > posday)
        {
          month = all.substring(posday +1, posmonth);
          sepyear = true;
        }
        else if (posday > 0 && posmonth == posday)
        {
          month = all.substring(posday +1, all.length());
        }
        
        if (month != null && month.length() > 2)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        
        int posyear = all.indexOf(' ');
        String year = null;
        
        // The year ends at the space when one follows both dots, otherwise it runs to the end. A
        // colon inside it means a time was typed without the space, which is rejected.
        if (posday > 0 && posmonth > 0 && posyear > 0 && posyear > posday && posyear > posmonth)
        {
          year = all.substring(posmonth +1, posyear);
        }
        else if (posday > 0 && posmonth > 0 && posmonth > posday && all.length() > posmonth +1)
        {
          year = all.substring(posmonth +1, all.length());
        }
        
        if (year != null && (year.length() > 4 || year.indexOf(timeSeparatorChar) >= 0))
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        
        int poshour = all.indexOf(timeSeparatorChar);
        String hour = null;
        
        // The hour lies between the space and the first colon, or runs to the end when no colon
        // follows; it is only looked for once the year has its space.
        if (posday > 0 && posmonth > 0 && posyear > 0 && poshour > 0 && poshour > posday &&
            poshour > posmonth && poshour > posyear)
        {
          hour = all.substring(posyear+1, poshour);
          sepminute = true;
        }
        else if (posday > 0 && posmonth > 0 && posyear > 0 && posmonth > posday && 
            all.length() > posyear +1)
        {
          hour = all.substring(posyear+1, all.length());
        }
        
        if (hour != null && hour.length() > 2)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        
        int posminute = all.lastIndexOf(timeSeparatorChar);
        String minute = null, second = null;
        
        // With two colons the minute lies between them and the rest is the second; with one colon
        // the minute runs to the end. The second has no length check here; the rebuild keeps at
        // most two of its digits.
        if (posday > 0 && posmonth > 0 && posyear > 0 && poshour > 0 && posminute > 0 &&
            posminute > posday && posminute > posmonth && posminute > posyear &&
            posminute > poshour)
        {
          minute = all.substring(poshour +1, posminute);
          sepsecond = true;
          
          if (all.length() > posminute +1)
            second = all.substring(posminute +1, all.length());
        }
        else if (posday > 0 && posmonth > 0 && posyear > 0 && poshour > 0 && posmonth > posday && 
            all.length() > poshour +1)
        {
          minute = all.substring(poshour +1, all.length());
        }

        if (minute != null && minute.length() > 2)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        
        // The old text is removed and buf receives the complete new text. A digit that cannot
        // start a valid two-digit field gets a leading zero, and a separator is added as soon as a
        // field is full.
        if (doformat)
        {
          if (day != null && day.length() > 0)
          {
            remove(0, content.length() -1);
            
            // A two-digit day gets its dot, so "1" then "2" gives "12."; "1." becomes "01."; a
            // first digit above 3 cannot start a day, so "4" becomes "04.".
            if (day.length() > 1)
            {
              sepmonth = true;
              buf.append(day);
            }
            else if (sepmonth && (month == null || month.length() == 0))
            {
              buf.append('0');
              buf.append(day);
            }
            else
            {
              if (day.charAt(0) > '3')
              {
                sepmonth = true;
                buf.append('0');
              }
              
              buf.append(day);
            }
            
            if (sepmonth)
              buf.append(dateSeparatorChar);
            
            // The year and time are only written when a month is present.
            if (month != null && month.length() > 0)
            {
              if (month.length() > 1)
              {
                buf.append(month);
                sepyear = true;
              }
              else if (sepyear && (year == null || year.length() == 0))
              {
                buf.append('0');
                buf.append(month);
              }
              else
              {
                // A month digit above 1 is padded at once, so "12." followed by "5" becomes
                // "12.05.".
                if (month.charAt(0) > '1')
                {
                  sepyear = true;
                  buf.append('0');
                }
                
                buf.append(month);
              }
              
              if (sepyear)
                buf.append(dateSeparatorChar);
              
              if (year != null && year.length() > 0)
              {
                // changeYear widens a two-digit year and appends the space that starts the time
                // part.
                buf.append(changeYear(year));
              }
                  
              if (hour != null && hour.length() > 0)
              {
                if (hour.length() > 1)
                {
                  buf.append(hour);
                  sepminute = true;
                }
                else if (sepminute && (minute == null || minute.length() == 0))
                {
                  buf.append('0');
                  buf.append(hour);
                }
                else
                {
                  // An hour digit above 2 is padded, so "3" becomes "03:".
                  if (hour.charAt(0) > '2')
                  {
                    sepminute = true;
                    buf.append('0');
                  }
                  
                  buf.append(hour);
                }
              }
              
              if (sepminute)
                buf.append(timeSeparatorChar);
              
              if (minute != null && minute.length() > 0)
              {
                if (minute.length() > 1)
                {
                  buf.append(minute);
                  sepsecond = true;
                }
                else if (sepsecond && (second == null || second.length() == 0))
                {
                  buf.append('0');
                  buf.append(minute);
                }
                else
                {
                  // A minute digit above 5 is padded, so "7" becomes "07:".
                  if (minute.charAt(0) > '5')
                  {
                    sepsecond = true;
                    buf.append('0');
                  }
                  
                  buf.append(minute);
                }
              }
              
              // A full minute fills in the seconds at once: typing "0" after "12.05.2024 10:3"
              // yields "12.05.2024 10:30:00".
              if (sepsecond)
              {
                buf.append(timeSeparatorChar);
                
                if (second == null || second.length() == 0)
                {
                  buf.append('0');
                  buf.append('0');
                }
              }
              
              // A lone second digit above 5 gets a leading zero, since buf.append(0) adds the
              // character 0. Longer second strings are cut to two digits, so typing after
              // "10:30:00" leaves the text unchanged.
              if (second != null && second.length() == 1 && second.charAt(0) > '5')
              {
                buf.append(0);
                buf.append(second);
              }
              else if (second != null && second.length() > 0 && second.length() <= 2)
              {
                buf.append(second);
              }
              else if (second != null && second.length() > 2)
              {
                buf.append(second.substring(0, 2));
              }

            }
          }
        }
      }
      catch(BadLocationException ble)
      {
        // A failing read or remove beeps and the insert is abandoned.
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      
      // At the end of the text, the rebuilt text replaces the whole content from offset 0;
      // elsewhere str goes in unchanged at offs.
      if (doformat)
        super.insertString(0, buf.toString(), a);
      else
        super.insertString(offs, str, a);
    }
  }
  
  /**
   * Erg&auml;nzt eine zweistellige Jahresangabe um das passende Jahrhundert
   * und h&auml;ngt an eine vierstellige Jahresangabe ein Leerzeichen an.
   */
  private String changeYear(String year)
  {
    String ret = year;
    
    if (year != null && year.length() == 2)
    {
      // A two-digit year is placed in the window that starts CENTURY_SWITCH_AMOUNT years back:
      // with a current year of 2030, compareYear is 40, so "45" becomes "1945" and "39" becomes
      // "2039".
      int y = Integer.parseInt(year);
      int currentYear = Calendar.getInstance().get(Calendar.YEAR);
      int century = currentYear / 100;
      int compareYear = (currentYear - CENTURY_SWITCH_AMOUNT) % 100;
      
      if (y >= compareYear)
      {
        ret = "" + (century -1) + ret;
      }
      else
      {
        ret = "" + century + ret;
      }
    }
    
    // A four-digit year gets a trailing space, so the next typed digit starts the hour; years of
    // one or three digits stay as typed.
    if (ret.length() == 4)
      ret = ret + ' ';
    
    return ret;
  }

  /**
   * Parst die Eingaben entsprechend diesem Document und l&auml;dt ein entsprechendes
   * Calendar-Objekt.
   * 
   * @return   Calendar mit den eingegebenen Daten, bei leerer Eingabe jedoch <code>null</code>.
   * @throws   java.text.ParseException bei fehlerhaft formatierten Datumssangaben.
   */
  private Calendar parseValue() 
    throws BadLocationException, ParseException
  {
    Calendar calendar = null;
    
    try
    {
      // Inhalt des Dokuments auslesen
      Content content = getContent();
      // The lock is taken inside the try, so the finally block releases it even when parsing
      // throws.
      readLock();
      String str = content.getString(0, content.length() -1);
      // Trimming drops the space that changeYear appends, so "12.05.2024 " can still parse as a
      // date alone.
      str = str.trim();
  
      // Falls Inhalt vorhanden ist ...
      if (!StringUtilities.isEmpty(str))
      {
        // ... Inhalt als Datum mit Zeit parsen
        try
        {
          Date date = dateTimeFormat.parse(str);      
          calendar = Calendar.getInstance();
          calendar.setTime(date);
        }
        catch(ParseException pex)
        {
          // Exception weitergeben, falls die Angabe einer optionalen
          // Zeit nicht zulaessig ist
          if (!timeOptional)
          {
            throw pex;
          }
          // Falls die Angabe einer optionalen Zeit erlaubt ist, versuchen
          // wir, die Eingabe nun nur als Datum zu parsen
          else
          {
            // The date-only pattern must consume the whole text; otherwise "12.05.2024 10" would
            // parse to its date part and drop the half-typed hour. On failure the date-time
            // exception is rethrown.
            ParsePosition pos = new ParsePosition(0);
            Date date = dateFormat.parse(str, pos);
            if (date == null || pos.getIndex() != str.length())
              throw pex;
            calendar = Calendar.getInstance();
            calendar.setTime(date);
          }
        }
      }
    }
    finally
    {
      readUnlock();
    }

    return(calendar);
  }
}
