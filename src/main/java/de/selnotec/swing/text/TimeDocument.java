package de.selnotec.swing.text;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * The class TimeDocument.
 */
public class TimeDocument extends FormattedDocument
{
    /** HOUR_MINUTE_SECOND_FORMAT */
    public final static int HOUR_MINUTE_SECOND_FORMAT = 1000;

    /** HOUR_MINUTE_FORMAT */
    public final static int HOUR_MINUTE_FORMAT = 2000;

    /**
     * Non-lenient parsing rejects values outside the field ranges, such as an hour of 25 or a
     * minute of 61, instead of rolling them over.
     */
    private DateFormat      timeFormat;
    private final char      timeSeparatorChar = ':';
    private Calendar        defaultValue;
    /**
     * Any value other than HOUR_MINUTE_FORMAT behaves like HOUR_MINUTE_SECOND_FORMAT.
     */
    private final int       format;

    /**
     * Creates a new instance of TimeDocument.
     *
     */
    public TimeDocument()
    {
        this(HOUR_MINUTE_SECOND_FORMAT);
    } // public TimeDocument()

    /**
     * Creates a new instance of TimeDocument.
     *
     */
    public TimeDocument(int format_p)
    {
        format = format_p;

        if (format == HOUR_MINUTE_FORMAT)
        {
            timeFormat = new SimpleDateFormat("HH:mm");
        } // if( format == HOUR_MINUTE_FORMAT)
        else
        {
            // Hours use the 24-hour field, so the accepted range is 00 to 23.
            timeFormat = new SimpleDateFormat("HH:mm:ss");
        } // else if( format == HOUR_MINUTE_FORMAT)

        timeFormat.setLenient(false);
    } // TimeDocument( int format)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value)
    {
        Calendar time = null;

        if (value != null)
        {
            // A value that is not a Calendar throws ClassCastException here.
            time = (Calendar) value;
        } // if( value != null)

        AbstractDocument.Content content = getContent();
        // The content always ends with an implicit newline, so the visible text length is
        // content.length() - 1.
        int anz = content.length() - 1;

        try
        {
            // Alten Inhalt loeschen
            remove(0, anz);

            if (time != null)
            {
                // The formatted time is inserted at the end of an empty document, so insertString
                // runs its automatic formatting on it.
                insertString(0, timeFormat.format(time.getTime()), null);
            } // if( time != null)
        }
        catch (BadLocationException ble)
        {
            writeUnlock();
        } // try-catch
    } // public void setValue(Object value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getValue()
     */
    @Override
    public Object getValue()
    {
        Calendar time = null;

        try
        {
            // Parse and access errors are swallowed, so a document that does not parse gives null,
            // the same as an empty one; getErrorState tells the two apart.
            time = parseValue();
        }
        catch (BadLocationException ble)
        {
        }
        catch (RuntimeException exc)
        {
            // do nothing
        } // catch( RuntimeException exc)
        catch (ParseException e)
        {
        } // catch

        return (time);
    } // public Object getValue()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setDefaultValue(java.lang.Object)
     */
    @Override
    public void setDefaultValue(Object value)
    {
        defaultValue = null;

        if (value != null)
        {
            // A value that is not a Calendar throws ClassCastException here.
            defaultValue = (Calendar) value;
        } // if (value != null)
    } // public void setDefaultValue(Object value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getDefaultValue()
     */
    @Override
    public Object getDefaultValue()
    {
        return (defaultValue);
    } // public Object getDefaultValue()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#reset()
     */
    @Override
    public void reset()
    {
        AbstractDocument.Content content = getContent();
        int anz = content.length() - 1;

        try
        {
            // Alten Inhalt loeschen
            remove(0, anz);

            // Default Wert einfuegen
            if (defaultValue != null)
            {
                // The default is formatted with the same pattern that parseValue uses, so the text
                // round-trips.
                insertString(0, timeFormat.format(defaultValue.getTime()), null);
            } // if (defaultValue != null)
        }
        catch (BadLocationException ble)
        {
            writeUnlock();
        } // try-catch
    } // public void reset()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setMinValue(java.lang.Object)
     */
    @Override
    public void setMinValue(Object value)
    {
    } // public void setMinValue(Object value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getMinValue()
     */
    @Override
    public Object getMinValue()
    {
        return (null);
    } // public Object getMinValue()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setMaxValue(java.lang.Object)
     */
    @Override
    public void setMaxValue(Object value)
    {
    } // public void setMaxValue(Object value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getMaxValue()
     */
    @Override
    public Object getMaxValue()
    {
        return (null);
    } // public Object getMaxValue()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setMinCharacters(int)
     */
    @Override
    public void setMinCharacters(int value)
    {
    } // public void setMinCharacters(int value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getMinCharacters()
     */
    @Override
    public int getMinCharacters()
    {
        return (-1);
    } // public int getMinCharacters()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setMaxCharacters(int)
     */
    @Override
    public void setMaxCharacters(int value)
    {
    } // public void setMaxCharacters(int value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getMaxCharacters()
     */
    @Override
    public int getMaxCharacters()
    {
        return (-1);
    } // public int getMaxCharacters()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setPostDecimals(int)
     */
    @Override
    public void setPostDecimals(int value)
    {
    } // public void setPostDecimals(int value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getPostDecimals()
     */
    @Override
    public int getPostDecimals()
    {
        return (-1);
    } // public int getPostDecimals()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setPreDecimals(int)
     */
    @Override
    public void setPreDecimals(int value)
    {
    } // public void setPreDecimals(int value)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getPreDecimals()
     */
    @Override
    public int getPreDecimals()
    {
        return (-1);
    } // public int getPreDecimals()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#isComponentValid()
     */
    @Override
    public boolean isComponentValid()
    {
        if (getErrorState() == 0)
        {
            return (true);
        } // if( getErrorState() == 0)

        return (false);
    } // public boolean isComponentValid()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getErrorState()
     */
    @Override
    public int getErrorState()
    {
        int state = 0;
        // getValue returns null both for an empty document and for text that does not parse.
        Object val = getValue();

        // Error code 1: a mandatory field that is empty or does not parse; for a mandatory field
        // this check runs before the parse check, so it returns 1 and never 8.
        if ((mandatory == true) && (val == null))
        {
            return (1);
        } // if( (mandatory == true) && (val==null))

        try
        {
            // The text is parsed a second time only to tell a parse error apart from an empty
            // document; an empty optional field parses to null without error and is valid.
            parseValue();
        }
        catch (ParseException pex)
        {
            // Error code 8: text that the time format does not accept, for example an incomplete
            // "12:" or an hour out of range.
            return (8);
        }
        catch (BadLocationException ble)
        {
            return (8);
        } // try-catch

        return (state);
    } // public int getErrorState()

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.text.Document#insertString(int,
     *      java.lang.String, javax.swing.text.AttributeSet)
     */
    @Override
    public void insertString(int offs, String str, AttributeSet attributes)
        throws BadLocationException
    {
        if (str == null)
        {
            return;
        } // if( str == null)

        StringBuffer buf = new StringBuffer();
        String constr, left, right, all;
        int i;
        boolean doformat = false;

        try
        {
            AbstractDocument.Content content = getContent();
            // The whole current text without the trailing newline; a negative or too large offs
            // throws StringIndexOutOfBoundsException in the substring calls below, which is not
            // caught here.
            constr = content.getString(0, content.length() - 1);

            left = constr.substring(0, offs);
            right = constr.substring(offs, constr.length());
            // All checks below work on the text as it would look after the insertion, not on the
            // inserted piece alone.
            all = left + str + right;

            // nur am Ende formatieren
            if (offs == constr.length())
            {
                // Automatic padding and separators are only added when typing at the end; an
                // insertion in the middle is checked but kept as typed.
                doformat = true;
            } // if( offs == constr.length())

            // Text may not begin with a separator, because the hour must come first.
            if ((all.length() > 0) && (all.charAt(0) == timeSeparatorChar))
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            } // if( (all.length() > 0) && (all.charAt(0) ==....

            int sepcount = 0;
            char c;

            // nur Ziffern und max. 2 Doppelpunkt erlaubt
            for (i = 0; i < all.length(); i++)
            {
                c = all.charAt(i);

                if ((Character.isDigit(c) == false) && (c != timeSeparatorChar))
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // if ( (Character.isDigit(c) == false) &&
                  // (c != timeSeparatorChar))

                if (c == timeSeparatorChar)
                {
                    sepcount++;
                } // if( c == timeSeparatorChar)
            } // for(int i=0; i<all.length(); i++)

            // HOUR_MINUTE_FORMAT allows at most one separator, the seconds format at most two.
            if (((format == HOUR_MINUTE_FORMAT) && (sepcount > 1)) || (sepcount > 2))
            {
                // 1 Doppelpunkt (HOUR_MINUTE_FORMAT) oder 2 Doppelpunkte erlaubt
                Toolkit.getDefaultToolkit().beep();
                return;
            } // if( (format == HOUR_MINUTE_FORMAT) && (sepcount > 1) || (sepcount >2))

            if (format == HOUR_MINUTE_FORMAT)
            {
                boolean sepminute = false;

                int poshour = all.indexOf(timeSeparatorChar);
                String hour = null;
                String minute = null;

                // With poshour at 0 the text would start with a separator, which was rejected
                // above, so only a positive position or -1 can occur here.
                if (poshour > 0)
                {
                    hour = all.substring(0, poshour);
                    sepminute = true;

                    if ((poshour > 0) && (all.length() > poshour + 1))
                    {
                        minute = all.substring(poshour + 1, all.length());
                    } // if( all.length() > poshour+1)
                } // if( poshour > 0)
                else
                {
                    hour = all;
                } // else if( poshour > 0)

                // Each field may have at most two digits; a third digit is rejected with a beep.
                if ((hour != null) && (hour.length() > 2))
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // if( (hour != null) && (hour.length() >2))

                if ((minute != null) && (minute.length() > 2))
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // else if( (minute != null) && (minute.length() >2))

                // The text is rebuilt only when typing at the end and an hour digit exists;
                // otherwise buf stays empty and is never used.
                if( (doformat == true) && (hour != null) && (hour.length() > 0))
                {
                    // Alten Inhalt loeschen
                    remove(0, content.length() - 1);

                    // A two-digit hour is complete, so a separator is added right after it; for
                    // example typing "1" then "4" gives "14:".
                    if( hour.length() > 1)
                    {
                        buf.append(hour);
                        sepminute = true;
                    } // if( hour.length() > 1)
                    else if ((sepminute == true) &&
                             ((minute == null) ||  (minute.length() == 0)))
                    {
                        // A single hour digit followed by a typed separator is padded; "9:"
                        // becomes "09:".
                        buf.append('0');
                        buf.append(hour);
                    } // else if( (sepminute == true) && (minute.length()==0))
                    else
                    {
                        // An hour digit above 2 cannot start a two-digit hour in the 00 to 23
                        // range, so it is padded and completed at once; "7" becomes "07:".
                        if( hour.charAt(0) > '2')
                        {
                            sepminute = true;
                            buf.append('0');
                        } // if( hour.charAt(0) > '2')

                        buf.append(hour);
                    } // else if( hour.length() > 1)

                    if( sepminute == true)
                    {
                        buf.append(timeSeparatorChar);
                    } // if (sepminute == true)

                    if( (minute != null) && (minute.length() >0))
                    {
                        // A single minute digit above 5 cannot start a valid minute, so it is
                        // padded; "12:7" becomes "12:07".
                        if ((minute.length() < 2) && (minute.charAt(0) > '5'))
                        {
                            buf.append('0');
                        } // if( (minute.length()< 2) && (minute.charAt(0) > '5'))

                        buf.append(minute);
                    } // if( minute.length() >0)
                } // if( (doformat == true) && (hour != null) && (hour.length() > 0))

            } // if (format == HOUR_MINUTE_FORMAT)
            else
            {
                boolean sepminute = false;
                boolean sepsecond = false;

                // first delimiter - at the end of the hour
                int poshour = all.indexOf(timeSeparatorChar);
                String hour = null;

                if (poshour > 0)
                {
                    hour = all.substring(0, poshour);
                    sepminute = true;
                } // if( poshour > 0)
                else
                {
                    hour = all;
                } // else if( poshour > 0)

                if ((hour != null) && (hour.length() > 2))
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // if( (hour != null) && (hour.length() >2))

                // Second delimiter - at the end of the minute
                int posminute = all.lastIndexOf(timeSeparatorChar);
                String minute = null;
                String second = null;

                // Two separators split the text into hour, minute and second; for example
                // "12:34:5" gives "12", "34" and "5".
                if ((poshour > 0) && (posminute > 0) && (posminute > poshour))
                {
                    minute = all.substring(poshour + 1, posminute);
                    sepsecond = true;

                    if (all.length() > posminute + 1)
                    {
                        second = all.substring(posminute + 1, all.length());
                    } // if( all.length() > posminute+1)
                } // if( (poshour > 0) && (posminute > 0) && (posminute > poshour))
                else if ((poshour > 0) && (all.length() > poshour + 1))
                {
                    minute = all.substring(poshour + 1, all.length());
                } // if( (poshour > 0) && (all.length() > poshour +1))

                if ((minute != null) && (minute.length() > 2))
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // if( (minute != null) && (minute.length() >2))

                if ((second != null) && (second.length() > 2))
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // if( (second != null) && (second.length() >2))

                if( (doformat == true) && (hour != null) && (hour.length() > 0))
                {
                    // delete old content
                    remove(0, content.length() - 1);

                    if( hour.length() > 1)
                    {
                        sepminute = true;
                        buf.append(hour);
                    } // if( hour.length() > 1)
                    else if ((sepminute == true) &&
                             ((minute == null) ||  (minute.length() == 0)))
                    {
                        buf.append('0');
                        buf.append(hour);
                    } // else if( (sepminute == true) && (minute.length()==0))
                    else
                    {
                        if( hour.charAt(0) > '2')
                        {
                            sepminute = true;
                            buf.append('0');
                        } // if( hour.charAt(0) > '2')

                        buf.append(hour);
                    } // else if( hour.length() > 1)

                    if( sepminute == true)
                    {
                        buf.append(timeSeparatorChar);
                    } // if (sepminute == true)

                    if( (minute != null) && (minute.length() >0))
                    {
                        // A two-digit minute is complete, so the second separator follows; "12:3"
                        // then "4" gives "12:34:".
                        if( minute.length() > 1)
                        {
                            buf.append(minute);
                            sepsecond = true;
                        } // if( minute.length() > 1)
                        else if ((sepsecond == true) &&
                                 ((second == null) ||  (second.length() == 0)))
                        {
                            // A single minute digit followed by a typed separator is padded;
                            // "12:5:" becomes "12:05:".
                            buf.append('0');
                            buf.append(minute);
                        } // else if( (sepsecond == true) && (second.length()==0))
                        else
                        {
                            // A single minute digit above 5 cannot start a valid minute, so it is
                            // padded and the second separator added; "12:7" becomes "12:07:".
                            if( minute.charAt(0) > '5')
                            {
                                sepsecond = true;
                                buf.append('0');
                            } // if( minute.charAt(0) > '5')

                            buf.append(minute);
                        } // else if( minute.length() > 1)

                        if( sepsecond == true)
                        {
                            buf.append(timeSeparatorChar);
                        } // if (sepsecond == true)

                        if( (second != null) && (second.length() >0))
                        {
                            // A single second digit above 5 cannot start a valid second, so it is
                            // padded; "12:34:8" becomes "12:34:08".
                            if ((second.length() < 2) && (second.charAt(0) > '5'))
                            {
                                buf.append('0');
                            } // if( (second.length()< 2) && (second.charAt(0) > '5'))

                            buf.append(second);
                        } // if( second.length() >0)
                    } // if( (minute != null) && (minute.length() >0))
                } // if( (doformat == true) && (hour != null) && (hour.length() > 0))

            } // else if (format == HOUR_MINUTE_FORMAT)
        }
        catch ( BadLocationException ble)
        {
            // A content access error rejects the input with a beep; if the old text was already
            // removed, the document is left empty.
            Toolkit.getDefaultToolkit().beep();
            return;
        } // try-catch

        if( doformat == true)
        {
            // The rebuilt text replaces the whole content removed above, so it is inserted at
            // offset 0 and not at offs.
            super.insertString(0, buf.toString(), attributes);
        } // if( doformat == true)
        else
        {
            super.insertString(offs, str, attributes);
        } // else if( doformat == true)
    } // public void insertString(int offs, String str, AttributeSet attributes) throws
      // BadLocationException

    /**
     * Parse the document and return the value.
     *
     * @return the parsed value of the document or null if the document is empty.
     * @exception BadLocationException
     *                if the document content cannot be accessed.
     *
     * @exception ParseException
     *                parse error
     */
    private Calendar parseValue() throws BadLocationException, ParseException
    {
        Calendar time = null;

        try
        {
            AbstractDocument.Content content = getContent();
            String str;

            // The read lock keeps the content stable while it is read; finally releases it even
            // when parsing fails.
            readLock();
            str = content.getString(0, content.length() - 1);

            // Surrounding blanks are dropped, and an empty or blank document returns null instead
            // of throwing.
            str = str.trim();

            if (str.length() > 0)
            {
                Date date = timeFormat.parse(str);
                time = Calendar.getInstance();
                // The calendar is cleared before the parsed time is set.
                time.clear();
                time.setTime(date);
            } // if (str.length() > 0)
        }
        finally
        {
            readUnlock();
        } // try-finally

        return (time);
    } // private Calendar parseValue() throws BadLocationException, ParseException
} // class TimeDocument
