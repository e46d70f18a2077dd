/*
 * Lets a DateFormat format Calendar values by turning them into a Date first. Everything else, and
 * all parsing, goes straight to the wrapped DateFormat.
 */
package de.selnotec.form.printer;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Calendar;

public class CalendarDateFormat extends Format {
  
  private final DateFormat df;

  public CalendarDateFormat(DateFormat df){
    super();
    // The wrapped format is required, so a missing one fails at construction.
    if (df == null){
      throw new NullPointerException("missing date format");
    }
    this.df = df;
  }
  
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos){
    Object o = obj;
    // A Calendar is replaced by its getTime() Date. Other objects are passed on unchanged for the
    // wrapped format to handle or reject.
    if (obj != null && obj instanceof Calendar){
      o = ((Calendar)obj).getTime();
    }
    return df.format(o, toAppendTo, pos);
  }
  
  public Object parseObject(String source, ParsePosition status){
    // Parsing returns whatever the wrapped DateFormat produces, not a Calendar.
    return df.parseObject(source, status);
  }
}
