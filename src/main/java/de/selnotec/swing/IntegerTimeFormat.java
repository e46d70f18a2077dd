/*
 * Converts between a signed number of seconds and text of the form hours:minutes, optionally
 * followed by seconds. format splits the absolute value into hours, minutes and seconds and adds a
 * minus sign for negative input. parseObject reads an optional leading minus and up to three
 * colon-separated fields and returns the total seconds as an Integer, or null when the hour field
 * can't be read. The output style is fixed per instance by TIME_LONG or TIME_SHORT.
 */
package de.selnotec.swing;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class IntegerTimeFormat
extends Format
{
    /**
     * TIME_LONG = Format <code>HH:MM:SS</code>.
     */
    public final static int TIME_LONG = 1;
    
    /**
     * TIME_SHORT = Format <code>HH:MM</code>.
     */
    public final static int TIME_SHORT = 2;
    
    /**
     * Any value other than TIME_LONG prints like TIME_SHORT, because only TIME_LONG adds the
     * seconds field.
     */
    private int format = TIME_SHORT;
    
    private final char timeSeparatorChar = ':';
    
    private final char negativeIndicatorChar = '-';
    
    public IntegerTimeFormat()
    {
        this(TIME_SHORT);
    }
    
    public IntegerTimeFormat(int format)
    {
        this.format = format;
    }
    
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        // Input that is not a Number yields null rather than a buffer.
        if(obj == null || !(obj instanceof Number)) {
            return null;
        }
        
        StringBuffer time = null;
        if(obj instanceof Integer) {
            Integer seconds = (Integer)obj;
            time = formatTime(seconds, format);
        } else {
            Number sec = (Number)obj;
            // Other Number types are truncated by intValue, so 90.9 becomes 90 and prints as
            // "00:01" in short format.
            time = formatTime(sec.intValue(), format);
        }
        
        return time;
    }
    
    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        // For example, "-1:30" yields -5400; on a null result the position stays unchanged, so
        // Format.parseObject(String) throws a ParseException.
        Integer time = parseTime(source);
        // mark the text as consumed so that Format.parseObject(String) accepts the result
        if(time != null && pos != null) {
            pos.setIndex(source.length());
        }
        return time;
    }
    
    private Integer parseTime(String timestring)
    {
        Integer time = null;
        boolean negation = false;
        int hour = -1;
        int minute = -1;
        int second = -1;
        if(timestring != null && timestring.length() > 0) {
            // The minus sign is removed before the fields are split and applied to the total at
            // the end.
            if(timestring.charAt(0) == negativeIndicatorChar) {
                negation = true;
                timestring = timestring.substring(1);
            }
            /*
             * Time could be in one of the following formats:
             * 1. hh:mm:ss
             * 2. hh:mm
             * 3. hh
             */
            int sepindex1 = -1,
                sepindex2 = -1;
            sepindex1 = timestring.indexOf(timeSeparatorChar);
            // A trailing separator such as "12:" leaves sepindex1 outside this branch, so the
            // text before it is parsed as hour.
            if(sepindex1 >= 0 && sepindex1 < timestring.length() - 1) {
                sepindex2 = timestring.indexOf(timeSeparatorChar, sepindex1 + 1);
                String part = timestring.substring(0, sepindex1);
                try {
                    hour = Integer.parseInt(part);
                } catch(NumberFormatException nfe) {
                    hour = -1;
                }
                // With a second separator the seconds field takes everything after it, so
                // "1:2:3:4" fails on "3:4" and yields 3720.
                if(sepindex2 > 0) {
                    part = timestring.substring(sepindex1 + 1, sepindex2);
                    try {
                        minute = Integer.parseInt(part);
                    } catch(NumberFormatException nfe) {
                        minute = -1;
                    }
                    part = timestring.substring(sepindex2 + 1);
                    try {
                        second = Integer.parseInt(part);
                    } catch(NumberFormatException nfe) {
                        second = -1;
                    }
                } else {
                    part = timestring.substring(sepindex1 + 1);
                    try {
                        minute = Integer.parseInt(part);
                    } catch(NumberFormatException nfe) {
                        minute = -1;
                    }
                }
            } else {
                try {
                    hour = Integer.parseInt(sepindex1 < 0 ? timestring : timestring.substring(0, sepindex1));
                } catch(NumberFormatException nfe) {
                    hour = -1;
                }
            }
            /*
             * At this point hour, minute and second should have the correct
             * integer values as far as the user has typed valid values.
             */
            int seconds = -1;
            // Fields are added from left to right only, so an unreadable minute also drops the
            // seconds, as in "2:x:5" giving 7200; values are not range-checked, so "0:75" gives
            // 4500.
            if(hour > -1) {
                seconds = hour * 3600;
                if(minute > -1) {
                    seconds += minute * 60;
                    if(second > -1) {
                        seconds += second;
                    }
                }
            }
            // seconds is still -1 only when the hour could not be parsed, and the result then
            // stays null.
            if(seconds > -1) {
                if(negation) {
                    time = seconds * -1;
                } else {
                    time = seconds;
                }
            }
        }
        return time;
    }
    
    private StringBuffer formatTime(Integer seconds, int format)
    {
        StringBuffer time = new StringBuffer();
        if(seconds != null) {
            int secs = seconds;
            // The split uses the absolute value, while the sign is taken from the original
            // argument.
            if(secs < 0) {
                secs *= -1;
            }
            int hour = 0; int minute = 0; int second = 0;
            // For example, 3725 splits into 1 hour, 2 minutes and 5 seconds and prints as "01:02",
            // or "01:02:05" in long format; hours above 99 print all their digits, as 360000 gives
            // "100:00".
            second = secs % 60;
            minute = (secs % 3600) / 60;
            hour = secs / 3600;
            time.append((seconds < 0 ? "-" : 
                "")).append(((hour < 10 ? "0" : "") + hour))
                .append(":").append(((minute < 10 ? "0" : "") + minute));
            if(format == TIME_LONG) {
                time.append(":").append(((second < 10 ? "0" : "") + second));
            }
        }
        return time;
    }
}
