package de.selnotec.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document speziell fuer die Eingabe von Zeitdauern. Die vom Document verwaltete Zeitdauer wird immer in Sekunden festgehalten.
 */
public class TimeDurationDocument extends FormattedDocument
{
  /**
   * Konstante fuer das Format "HH:mm:ss".
   */
  public static final int HOUR_MINUTE_SECOND_FORMAT = 1000;
  
  /**
   * Konstante fuer das Format "HH:mm".
   */
  public static final int HOUR_MINUTE_FORMAT = 2000;  
  
  /**
   * Das Trennzeichen fuer Stunden un Minuten bzw. Minuten und Sekunden.
   */
  private final char timeSeparatorChar = ':';
  
  /**
   * Kennzeichen fuer negative Zeitdauern.
   */
  private final char negativeIndicatorChar = '-';
  
  /**
   * Default Wert fuer den Timestamp.
   */
  private Integer defaultValue;
  
  /**
   * Der minimale Wert
   */
  private Integer minValue;
  
  /**
   * Der maximale Wert.
   */
  private Integer maxValue;
  
  /**
   * Maximale Anzahl Stellen fuer die Stundenangabe.
   */
  private int maxHourLength = -1;
  
  /**
   * Das Format.
   */
  private final int format;
  
  /**
   * Erstellt ein neues Document Objekt im Default Zeitformat mit Stunde:minute.
   */
  public TimeDurationDocument()
  {
    this(HOUR_MINUTE_FORMAT);
  }
  
  /**
   * Erstellt ein neues Document Objekt im gegebenen Format.
   *
   * @param      format      das Zeitformat fuer den Zeitstempel.
   */
  public TimeDurationDocument(final int format)
  {
    super();
    this.format = format;
  }
  
  /**
   * Erstellt ein neues Document Objekt im gegebenen Format.
   *
   * @param      format          das Zeitformat fuer den Zeitstempel.
   * @param      maxhourlength   Maximale Laenge fuer die Stundenangabe.
   */
  public TimeDurationDocument(final int format, final int maxhourlength)
  {
    super();
    this.format = format;
    this.maxHourLength = maxhourlength;
  }  
  
  /**
   * In einem TimeDocument akzeptiert die Methode setValue nur null oder ein Integer Objekt.
   * Es wird eine Zeitdauer in Sekunden erwartet.
   *
   * @param         value    der neue Wert.
   */
  @Override 
  public void setValue(final Object value)
  {
    Integer time = null;
    
    if (value!=null)
    {
      time = (Integer)value;
    }
    
    AbstractDocument.Content content = getContent();
    int anz = content.length()-1;
    
    try
    {
      this.remove(0,anz);  
      if (time!=null)
      {
        this.insertString(0,formatTime(time),null);
      }
    }
    catch(BadLocationException ble)
    {
      this.writeUnlock();
    }
  }
  
  /**
   * Wenn seconds null ist, wird ein Leerstring zurueckgegeben.
   *
   * @param      seconds   die zu formatierende Zeit in Sekunden.
   *
   * @return     die formatierte Zeitdauer.
   */
  private String formatTime(final Integer seconds)
  {
    String time = "";
    
    if (seconds!=null)
    {
      int secs = seconds;
      
      // The value is split into parts using its absolute value; the sign comes back only as the
      // leading '-' added below. Integer.MIN_VALUE stays negative after *= -1, so the parts would
      // come out negative.
      if (secs<0)
      {
        secs*=-1;
      }
    
      int hour = 0;
      int minute = 0;
      int second = 0;
    
      second = (secs%60);
      minute = (secs%3600)/60;
      // Hours are not capped at 24 and are only zero-padded to two digits, so 360000 seconds
      // prints as "100:00".
      hour = (int)(secs/3600);
    
      time = (seconds<0?"-":"") + (hour<10?"0":"") + hour + ':' + 
             (minute<10?"0":"") + minute;

      if (format == HOUR_MINUTE_SECOND_FORMAT)
      {
        time += ':' + (second<10?"0":"") + second;
      } 
    }
    
    return time;
  }
  
  /**
   * Parst den gegeben String und erstellt daraus ein Integer Objekt aus Sekunden. 0 wird dabei geparst wenn Stunden, Minuten und Sekunden nulll
   * sind. null wird nur geliefert, wenn der uebergebene String keine gueltige Uhrzeitangabe enthaelt.
   *
   * @param      timestring   der Zeitstring.
   *
   * @return     die geparste Zeit.
   */
  private Integer parseTime(String timestring)
  {
    Integer time = null;
    
    boolean negation = false;
    int hour = -1;
    int minute = -1;
    int second = -1;
    
    if (timestring!=null && timestring.length()>0)
    {
      if (timestring.charAt(0)==negativeIndicatorChar)
      {
        negation = true;
        timestring = timestring.substring(1);
      }
      
      int sepindex1 = -1;
      int sepindex2 = -1;
      
      sepindex1 = timestring.indexOf(timeSeparatorChar);
      
      // With no separator, or with the first ':' as the last character, the text before any ':'
      // is parsed as the hour. So "12:" yields 12 hours.
      if (sepindex1<0 || sepindex1>=timestring.length()-1)
      {
        try
        {
          hour = Integer.parseInt(sepindex1<0 ? timestring : timestring.substring(0,sepindex1));
        }
        catch(NumberFormatException nfe)
        {
          hour = -1;
        } 
      }
      else
      {
        sepindex2 = timestring.indexOf(timeSeparatorChar,sepindex1+1);
        
        String str = timestring.substring(0,sepindex1);
        
        try
        {
          hour = Integer.parseInt(str);
        }
        catch(NumberFormatException nfe)
        {
          hour = -1;
        }
        
        // With a second separator, minutes lie between the two ':' and seconds follow the second
        // one. Text after a third ':' breaks the seconds parse, so the seconds are dropped.
        if (sepindex2>0)
        {      
          str = timestring.substring(sepindex1+1,sepindex2);

          try
          {
            minute = Integer.parseInt(str);
          }
          catch(NumberFormatException nfe)
          {
            minute = -1;
          }    

          str = timestring.substring(sepindex2+1);

          try
          {
            second = Integer.parseInt(str);
          }
          catch(NumberFormatException nfe)
          {
            second = -1;
          }        
        }
        else
        {
          str = timestring.substring(sepindex1+1);

          try
          {
            minute = Integer.parseInt(str);
          }
          catch(NumberFormatException nfe)
          {
            minute = -1;
          }      
        }
      }

      int seconds = -1;
      
      // Components are added only while each earlier one is valid. "1:xx:30" yields 3600, because
      // the invalid minutes also drop the seconds.
      if (hour>-1)
      {
        // Large hour values can overflow int here. A result that wraps negative is treated as
        // invalid by the seconds>-1 check.
        seconds = hour * 3600;
        
        if (minute>-1)
        {
          seconds += minute * 60;
        
          if (second>-1)
          {
            seconds += second;
          }
        }
      }
      
      if (seconds>-1)
      {
        if (negation)
        {
          time = new Integer(seconds*-1);
        } 
        else
        {
          time = new Integer(seconds);
        }
      }
    }
    
    return time;
  }
  
  /**
   * Liefert das Ergebnis des Timestamps als Integer Objekt. Es wird null geliefert, wenn kein oder ein nicht-parse-bares Datum eingegeben wurde.
   *
   * @return       der Value als Integer.
   */
  @Override 
  public Object getValue()
  {
    Integer time = null;
    
    try
    {
      AbstractDocument.Content content = getContent();
      this.readLock();
      // length()-1 leaves out the trailing newline that the document content always holds.
      String str = content.getString(0,content.length()-1);

      str = str.trim();

      if (str.length()>0)
      {
        time = parseTime(str);
      }
    }
    catch(BadLocationException ble)
    {
      time = null;
    }
    catch(RuntimeException re)
    {
      time = null;
    }
    finally
    {
      // The finally block always releases the read lock, even when the parse fails.
      this.readUnlock();
    }
 
    return time;
  }
  
  /**
   * Setzt den Default-Wert des Dokuments. Erwartet wird ein Integer Objekt, das die Zeitdauer in Sekunden enthaelt.
   *
   * @param      value   der Defaultwert.
   */
  @Override 
  public void setDefaultValue(final Object value)
  {
    defaultValue = null;
    
    try
    {
      if (value!=null)
      {
        defaultValue = (Integer)value;
      }
    } 
    catch(ClassCastException cce)
    {
      defaultValue = null;
    }
  }
  
  /**
   * Liefert den Defaultwert der als Integer Objekt, das die Zeitdauer in Sekunden enthaelt.
   *
   * @return      der Defaultwert.
   */
  @Override 
  public Object getDefaultValue()
  {
    return defaultValue;
  }
  
  /**
   * Setzt das Doumentnen auf seinen Defaultwert zurueck.
   */
  @Override 
  public void reset()
  {
    AbstractDocument.Content content = getContent();
    int anz = content.length()-1;
    
    try
    {
      this.remove(0,anz);  
      if (defaultValue!=null)
      {
        this.insertString(0,formatTime(defaultValue),null);
      }
    }
    catch(BadLocationException ble)
    {
      this.writeUnlock();
    }
  }
  
  /**
   * Setzt den minimalen Wert des Dokuments. Erwartet wird ein Integer Objekt, das die Zeitdauer in Sekunden enthaelt.
   *
   * @param      value   der minimale Wert.
   */
  @Override 
  public void setMinValue(final Object value)
  {
    minValue = null;
    
    try
    {
      if (value!=null)
      {
        minValue = (Integer)value;
      }
    } 
    catch(ClassCastException cce)
    {
      minValue = null;
    }
  }
  
  /**
   * Liefert den minimalen Wert als Integer Objekt, das die Zeitdauer in Sekunden enthaelt.
   *
   * @return      der minimale Wert.
   */
  @Override 
  public Object getMinValue()
  {
    return minValue;
  }
  
  /**
   * Setzt den maximalen Wert des Dokuments. Erwartet wird ein Integer Objekt, das die Zeitdauer in Sekunden enthaelt.
   *
   * @param      value   der maximale Wert.
   */
  @Override 
  public void setMaxValue(final Object value)
  {
    maxValue = null;
    
    try
    {
      if (value!=null)
      {
        maxValue = (Integer)value;
      }
    } 
    catch(ClassCastException cce)
    {
      maxValue = null;
    }
  }
  
  /**
   * Liefert den maximalen Wert als Integer Objekt, das die Zeitdauer in Sekunden enthaelt.
   *
   * @return      der maximale Wert.
   */
  @Override 
  public Object getMaxValue()
  {
    return maxValue;
  }  
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param      value   ignoriert.
   */
  @Override  
  public void setMinCharacters(int value)
  {
  }
  
  /**
   * Liefert immer -1.
   *
   * @return      -1.
   */
  @Override 
  public int getMinCharacters()
  {
    return -1;
  }
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param      value   ignoriert.
   */
  @Override 
  public void setMaxCharacters(int value)
  {
  }
  
  /**
   * Liefert immer -1.
   *
   * @return      -1.
   */
  @Override 
  public int getMaxCharacters()
  {
    return -1;
  }
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param         value  ignoriert.
   */
  @Override 
  public void setPostDecimals(int value)
  {
  }
  
  /**
   * Liefert immer -1.
   *
   * @return      -1.
   */
  @Override 
  public int getPostDecimals()
  {
    return -1;
  }
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param      value   ignoriert.
   */
  @Override 
  public void setPreDecimals(int value)
  {
  }
  
  /**
   * Liefert immer -1.
   *
   * @return      -1.
   */
  @Override 
  public int getPreDecimals()
  {
    return -1;
  }

  /**
   * Liefert die maximale Laenge fuer die Stundenanzeige.
   *
   * @return     die Laenge
   */
  public int getMaxHourLength()
  {
    return maxHourLength;
  }

  /**
   * Setzt die maximale Laenge fuer die Stundenanzeige.
   *
   * @param      maxhourlength   die maximale Laenge fuer die Stundanzeige.
   */
  public void setMaxHourLength(int maxhourlength)
  {
    this.maxHourLength = maxhourlength;
  }  
  
  /**
   * Wird von Komponenten benoetigt um zu ueberpruefen, ob der aktuelle Komponenten- Wert gesichert werden darf. Es wird geprueft,
   * ob ein Wert vorhanden ist, falls Mandatory=true ist.
   *
   * @return        true, falls der momentane Zustand der Komponente gueltig ist.
   */
  @Override 
  public boolean isComponentValid()
  {
    if (this.getErrorState()==0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Liefert den Fehlerzustand des Dokuments. 0 bedeutet kein Fehler.
   *
   * @return     ein int Wert, dessen Bedeutung bei den Konstanten dieser Klasse
   *             nachgelesen werden kann.
   */
  @Override 
  public int getErrorState()
  {
    Object val = this.getValue();
    
    // Unparseable text also counts as missing here, because getValue returns null for it.
    if (mandatory && val==null)
    {
      return 1; // Mandatory aber kein Wert
    }
    
    if (val!=null)
    {
      Integer seconds = (Integer)val;
      
      // Min und Max Zeit kontrollieren
      if (minValue!=null)
      {
        if (minValue.compareTo(seconds)>0)
        {
          return 5; // Wert kleiner als Minimum
        }
      }
      
      if (maxValue!=null)
      {
        if (maxValue.compareTo(seconds)<0)
        {
          return 4; // Wert groesser als Maximum
        }
      }      
    }
      
    return 0;
  }
  
  /**
   * Wird in FormattedDocument ueberschrieben. Akzeptiert werden nur Ziffern, ':' als Trennzeichen und ein '-' an erster Stelle.
   * Wird am Ende eingegeben, wird der gesamte Text neu formatiert.
   *
   * @param      offs         die Offsetposition.
   * @param      str          der einzufuegende String.
   * @param      attributes   die einzufuegenden Attributes.
   *
   * @exception  BadLocationException      bei nicht akzeptierter Einfuegeposition.
   *
   * @see        javax.swing.text.PlainDocument
   */
  @Override 
  public void insertString(int offs,String str,AttributeSet attributes) throws BadLocationException
  {
    if (str==null)
    {
      return;
    }
    
    StringBuffer buf = new StringBuffer();
    
    boolean doformat = false;
    
    try
    {
      AbstractDocument.Content content = getContent();
      
      String constr = content.getString(0,content.length()-1);    
      String left = constr.substring(0,offs);
      String right = constr.substring(offs,constr.length());
      String all = left + str + right;
      
      boolean negation = false;      
            
      // Only insertion at the end triggers reformatting, such as padding "5" to "05" or moving to
      // the next field.
      if (offs==constr.length())
      {
        doformat = true;
      }
      
      if (all.length()>0)
      {
        // Soll kein ':' am Anfang eingegeben werden
        if (all.charAt(0)==timeSeparatorChar)
        {
          Toolkit.getDefaultToolkit().beep();
          
          return;        
        }
      }
        
      // Ueberpruefung ob der String etwas anderes als Ziffern,
      // ':' bzw. ein fuehrendes '-' enthaelt.
      int sepcount = 0;
      // Beeps and rejects the text if it holds any character other than a digit, ':' or a '-' in
      // the first position.
      for (int i=0; i<all.length(); i++)
      {
        char c = all.charAt(i);
        
        if (!Character.isDigit(c) && c!=timeSeparatorChar && c!=negativeIndicatorChar)
        {
          Toolkit.getDefaultToolkit().beep();          
          return;
        }
        else
        {
          if (c==timeSeparatorChar)
          {
            sepcount++;
          }
          else if (c==negativeIndicatorChar)
          {
            // Ein '-' darf nur an der ersten Stelle auftauchen
            if (i!=0)
            {
              Toolkit.getDefaultToolkit().beep();
          
              return;
            }
            
            // Es handelt sich um einen negativen Timestamp
            negation = true;
          }
        }
      }
      
      // Je nach Format darf der String nur maximal ein ':'
      // bzw. zwei ':' enthalten.
      if ((format==HOUR_MINUTE_FORMAT && sepcount>1) || sepcount>2)
      {
        Toolkit.getDefaultToolkit().beep(); 
        
        return;
      }
      
      // der Timestring ohne Vorzeichen
      String puretimestring = all;
      
      if (negation)
      {
        puretimestring = puretimestring.substring(1);
      }
      
      String hour = null;
      String minute = null;
      String second = null;
      
      // Ein String, der noch keine ':' enthaelt
      if (sepcount==0)
      {
        hour = puretimestring;
        
        // Once the hour reaches maxHourLength digits, a ':' is appended. This makes typing
        // continue straight into the minutes, and any extra hour digits are cut off.
        if (this.maxHourLength>0)
        {
          if (hour.trim().length()>=this.maxHourLength)
          {
            hour = hour.substring(0,this.maxHourLength) + ':';
          }
        }
      }
      
      // Ein String mit einem ':'
      else if (sepcount==1)
      {
        int sepindex = puretimestring.indexOf(timeSeparatorChar);
        hour = puretimestring.substring(0,sepindex);
        
        // Minuten werden angegeben
        if (sepindex<puretimestring.length()-1)
        {
          // Vor dem ':' muessen mindestens zwei Stellen stehen.
          if (hour.length()<2)
          {
            Toolkit.getDefaultToolkit().beep();
          
            return;
          }
          
          minute = puretimestring.substring(sepindex+1);
          
          // Nicht mehr als zwei Stellen nach dem Doppelpunkt
          if (minute.length()>2)
          {
            Toolkit.getDefaultToolkit().beep();
          
            return;
          }
          
          // A single minute digit above 5 cannot start a valid two-digit minute, so at the end of
          // the text it is completed at once. For example, "12:7" becomes "12:07".
          if (minute.length()==1 && doformat)
          {
            try
            {
              int min = Integer.parseInt(minute);
              
              // Eine zweite Stelle ist dann nicht mehr moeglich
              if (min>5)
              {
                minute = "0" + min;
              }
            }
            catch(NumberFormatException nfe)
            {
              // ignorieren
            }
          }
        }
        
        // Wenn man nur Stunden ohne Minuten bearbeitet
        else
        {
          if (hour.length()==1)
          {
            if (doformat)
            {
              hour = "0" + hour;
            }
          }
          else if (hour.length()<1)
          {
            Toolkit.getDefaultToolkit().beep();
          
            return;
          } 
          
          // An empty minute part still makes the buffer keep the trailing ':'.
          minute = "";
        }
      }
      
      // Ein String mit zwei ':'
      else if (sepcount==2)
      {
        int sepindex1 = puretimestring.indexOf(timeSeparatorChar);
        int sepindex2 = puretimestring.indexOf(timeSeparatorChar,sepindex1+1);        
        hour = puretimestring.substring(0,sepindex1);
        minute = puretimestring.substring(sepindex1+1,sepindex2);
        
        // Sekunden werden angegeben
        if (sepindex2<puretimestring.length()-1)
        {
          // Vor dem zweiten ':' muessen mindestens zwei Stellen stehen.
          if (minute.length()<2)
          {
            Toolkit.getDefaultToolkit().beep();
          
            return;
          }
          
          second = puretimestring.substring(sepindex2+1);
          
          // Nicht mehr als zwei Stellen nach dem Doppelpunkt
          if (second.length()>2)
          {
            Toolkit.getDefaultToolkit().beep();
          
            return;
          }
          
          // The same completion as for minutes: "12:30:8" becomes "12:30:08".
          if (second.length()==1 && doformat)
          {
            try
            {
              int sec = Integer.parseInt(second);
              
              // Eine zweite Stelle ist dann nicht mehr moeglich
              if (sec>5)
              {
                second = "0" + sec;
              }
            }
            catch(NumberFormatException nfe)
            {
              // ignorieren
            }
          }
        }
        
        // Wenn man nur Stunden und Minuten ohne Sekunden bearbeitet
        else
        {
          if (minute.length()==1)
          {
            if (doformat)
            {
              minute = "0" + minute;
            }
          }
          else if (minute.length()<1)
          {
            Toolkit.getDefaultToolkit().beep();
          
            return;
          }
          
          second = "";
        }
      }

      if (doformat)
      {
        // The old text is removed first, because the rebuilt text in buf replaces the whole
        // content at offset 0.
        this.remove(0,content.length()-1);
      }
      
      if (negation)
      {
        buf.append(negativeIndicatorChar);
      }
      
      if (hour!=null)
      {
        buf.append(hour);
      }
      
      if (minute!=null)
      {
        buf.append(timeSeparatorChar);
        buf.append(minute);
      }
      
      // Seconds are written only in HOUR_MINUTE_SECOND_FORMAT, although the two-separator check
      // lets them be parsed in any format other than HOUR_MINUTE_FORMAT.
      if (second!=null && format==HOUR_MINUTE_SECOND_FORMAT)
      {
        buf.append(timeSeparatorChar);
        buf.append(second);
      }
    } 
    catch(BadLocationException ble)
    {
      Toolkit.getDefaultToolkit().beep();
          
      return;
    }
    
    if (doformat)
    {
      super.insertString(0,buf.toString(),attributes);
    }
    else
    {
      super.insertString(offs,str,attributes);
    }
  }
}
