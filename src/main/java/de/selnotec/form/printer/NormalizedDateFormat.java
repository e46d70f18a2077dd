/*
 * Lets a DateFormat format NormalizedDate values by handing over what their getDate() returns.
 * Other values, and all parsing, go straight to the wrapped DateFormat.
 */
package de.selnotec.form.printer;

import de.selnotec.util.NormalizedDate;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class NormalizedDateFormat extends Format {
  
  private final DateFormat df;

  public NormalizedDateFormat(DateFormat df){
    super();
    // A null date format is rejected at once instead of failing later during formatting.
    if (df == null){
      throw new NullPointerException("missing date format");
    }
    this.df = df;
  }
  
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos){
    Object o = obj;
    // Only NormalizedDate values are unwrapped, and any other object reaches the DateFormat as
    // given.
    if (obj != null && obj instanceof NormalizedDate){
      o = ((NormalizedDate)obj).getDate();
    }
    return df.format(o, toAppendTo, pos);
  }
  
  public Object parseObject(String source, ParsePosition status){
    // Parsing does not rebuild a NormalizedDate; it returns the wrapped format's result.
    return df.parseObject(source, status);
  }
}
