package de.selnotec.swing.text;

import de.selnotec.util.StringUtilities;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * The class StringDocument.
 */
public class StringDocument extends FormattedDocument
{
    /**
     * A negative value means no upper length limit; the constructor without a length keeps it
     * unlimited.
     */
    private int    maxCharacters   = -1;
    /**
     * A negative value means no lower length limit; setMinCharacters never stores a negative
     * value, so once set it can only be raised or lowered to zero or more.
     */
    private int    minCharacters   = -1;
    private boolean upperCase      = false;
    private String defaultValue;
    /**
     * letterAndDigitOnly and digitOnly exclude each other: each setter clears the other flag when
     * it sets its own, and insertString checks letterAndDigitOnly first.
     */
    private boolean letterAndDigitOnly = false;
    private boolean digitOnly = false;

    /**
     * Creates a new instance of StringDocument.
     */
    public StringDocument()
    {
    } // public StringDocument()

    /**
     * Creates a new instance of StringDocument.
     *
     * @param maxchars
     *            max. number of characters
     */
    public StringDocument(int maxchars)
    {
        maxCharacters = maxchars;
    } // public StringDocument(int maxchars)

    /**
     * Creates a new instance of StringDocument.
     *
     * @param uppercase
     *            'true' if the string has to be converted to uppercase,
     *            otherwise 'false'.
     */
    public StringDocument(boolean uppercase)
    {
        upperCase = uppercase;
    } // public StringDocument(boolean uppercase)

    /**
     * Creates a new instance of StringDocument.
     *
     * @param maxchars
     *            in max. number of characters
     * @param uppercase
     *            'true' if the string has to be converted to uppercase,
     *            otherwise 'false'.
     */
    public StringDocument(int maxchars, boolean uppercase)
    {
        maxCharacters = maxchars;
        upperCase = uppercase;
    } // public StringDocument(int maxchars, boolean uppercase)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value)
    {
        // A value that is not a String throws ClassCastException here, before the document is
        // touched.
        String str = null;

        if (value != null)
        {
            str = (String) value;
        } // if( value != null)

        AbstractDocument.Content content = getContent();

        // The document content always ends with an implicit newline, so the visible text length is
        // one less than content.length(); an empty document gives 0.
        int anz = content.length() - 1;

        try
        {
            // Alten Inhalt loeschen
            remove(0, anz);

            if (str != null)
            {
                // The new text goes through this class's insertString, so the ignored-character,
                // character-class, uppercase and length rules apply; a longer string is cut to
                // maxCharacters and a rejected one leaves the document empty.
                insertString(0, str, null);
            } // if( str != null)
        }
        catch (BadLocationException ble)
        {
            writeUnlock();
        } // try-catch
    } // public void setValue(Object value)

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
     * @see de.selnotec.swing.text.FormattedDocument#getValue()
     */
    @Override
    public Object getValue()
    {
        String str = null;

        try
        {
            AbstractDocument.Content content = getContent();

            readLock();
            // Reading length() - 1 characters leaves out the trailing newline of the content; an
            // empty document returns "" rather than null.
            str = content.getString(0, content.length() - 1);
        }
        catch (BadLocationException ble)
        {
            ble.printStackTrace();
        }
        finally
        {
            // readUnlock runs in finally so the read lock taken above is released even when
            // getString fails.
            readUnlock();
        } // try-catch

        return (str);
    } // public Object getValue()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setDefaultValue(java.lang.Object)
     */
    @Override
    public void setDefaultValue(Object value)
    {
        if (value != null)
        {
            defaultValue = (String) value;
        } // if (value != null)
        else
        {
            defaultValue = null;
        } // else
    } // public void setDefaultValue(Object value)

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
            // The whole visible text is removed before the default is inserted; with a null
            // default the document ends up empty.
            remove(0, anz);

            if (defaultValue != null)
            {
                // The default value is also filtered by insertString, so a default longer than
                // maxCharacters or containing rejected characters is cut or dropped.
                insertString(0, defaultValue, null);
            } // if (defaultValue != null)
        }
        catch (BadLocationException ble)
        {
            ble.printStackTrace();
        } // try-catch
    } // public void reset()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#setMaxCharacters(int)
     */
    @Override
    public void setMaxCharacters(int max)
    {
        // The limit is stored before the check, so a negative value switches the limit off without
        // touching the current text.
        maxCharacters = max;

        if (max < 0)
        {
            return;
        } // if( max < 0)

        AbstractDocument.Content content = getContent();

        // The visible length without the trailing newline; for example with text "ABCDEF" and max
        // 4, anz is 6 and the text is cut to "ABCD".
        int anz = content.length() - 1;

        // Wenn die max. Anzahl der Zeichen ueberschritten ist, dann
        // wird zumindest der String auf die max. Anzahl der Zeichen
        // gekuerzt
        if (anz > maxCharacters)
        {
            try
            {
                // The kept prefix is read before the remove below, because afterwards the content
                // no longer holds it.
                String str = content.getString(0, maxCharacters);

                // Alten Inhalt loeschen
                remove(0, anz);

                // The prefix is inserted again through insertString, which with the new limit
                // accepts exactly maxCharacters characters.
                insertString(0, str, null);
            }
            catch (BadLocationException ble)
            {
                ble.printStackTrace();
            } // try-catch
        } // if( anz > maxCharacters)
    } // public void setMaxCharacters(int max)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getMaxCharacters()
     */
    @Override
    public int getMaxCharacters()
    {
        return (maxCharacters);
    } // public int getMaxCharacters()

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
    public void setMinCharacters(int min)
    {
        if (min < 0)
        {
            return;
        } // if( min < 0)

        minCharacters = min;
    } // public void setMinCharacters(int min)

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getMinCharacters()
     */
    @Override
    public int getMinCharacters()
    {
        return (minCharacters);
    } // public int getMinCharacters()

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

    /**
     * Sets whether the string is converted to uppercase.
     *
     * @param flag
     */
    public void setUpperCase(boolean flag)
    {
        upperCase = flag;
    } // public void setUpperCase( boolean flag)

    /**
     * Returns if the words are converted to uppercase.
     *
     * @return 'true' if the words have to be converted to uppercase, otherwise
     *         'false'.
     */
    public boolean isUpperCase()
    {
        return (upperCase);
    } // public boolean isUpperCase()

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.swing.text.FormattedDocument#getErrorState()
     */
    @Override
    public int getErrorState()
    {
        // The value is trimmed before it is checked, so surrounding blanks count neither towards
        // the minimum nor towards the maximum length.
        String val = (String) getValue();

        if (val != null)
        {
            val = val.trim();
        } // if( val != null)

        // Ein Pflichtfeld muss befuellt sein
        if (mandatory == true)
        {
            // Error code 1: a mandatory field that is null or only blanks.
            if ((val != null) && (val.length() <= 0))
            {
                return (1);
            } // if( val.length() <= 0)
            else if (val == null)
            {
                return (1);
            } // else
        } // if( mandatory == true)
        // Der String ist ok, wenn er leer und nicht Mandatory ist
        else if (StringUtilities.isEmpty(val) == true)
        {
            // An empty optional field is valid even when minCharacters would require more
            // characters.
            return (0);
        } // if( StringUtilities.isEmpty(val) == true)

        // Kleiner Minlaenge
        if ((minCharacters >= 0)
                && ((val == null) || (val.length() < minCharacters)))
        {
            // Error code 3: the trimmed text is shorter than minCharacters; this check runs before
            // the maximum check, so it wins if both could apply.
            return (3);
        } // if( (minCharacters>=0) ...

        // Groesser Maxlaenge
        if ((maxCharacters >= 0)
                && ((val == null) || (val.length() > maxCharacters)))
        {
            // Error code 2: the trimmed text is longer than maxCharacters.
            return (2);
        } // if( (maxCharacters >= 0) ...

        return (0);
    } // public int getErrorState()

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

        // Ignored characters are removed first, so the character-class checks below and the length
        // limit count only what is really inserted.
        str = removeIgnoredCharacters(str);

        if( letterAndDigitOnly == true)
        {
            // nur Buchstaben und Ziffern
            for (int i = 0; i < str.length(); i++)
            {
                // A single disallowed character rejects the whole string with a beep; nothing of
                // it is inserted, not even the valid part.
                if (Character.isLetterOrDigit(str.charAt(i)) == false)
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // if (Character.isLetterOrDigit(str.charAt(i)) == false)
            } // for(int i=0; i<str.length(); i++)

        }
        else if( digitOnly == true)
        {
            // nur Ziffern?
            for (int i = 0; i < str.length(); i++)
            {
                if (Character.isDigit(str.charAt(i)) == false)
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                } // if (Character.isDigit(str.charAt(i)) == false)
            } // for(int i=0; i<str.length(); i++)
        } // if( digitOnly == true)

        // In Grossbuchstaben umwandeln
        if (upperCase == true)
        {
            // Uppercasing happens after the character checks and before the length check, because
            // toUpperCase can change the length of some characters.
            str = str.toUpperCase();
        } // if (upperCase)

        if (maxCharacters >= 0)
        {
            // The read lock keeps the content length stable while the remaining room is computed.
            readLock();

            AbstractDocument.Content content = getContent();
            int anz = content.length() - 1;

            // Wenn der Inhalt schon die max. Anzahl Zeichen enthaelt,
            // dann darf kein weiteres Zeichen eingegeben werden
            if (anz >= maxCharacters)
            {
                // The lock is released on this early return as well, so every path out of the
                // block unlocks exactly once.
                readUnlock();
                Toolkit.getDefaultToolkit().beep();
                return;
            } // if (anz >= maxCharacters)
                // Nur so viele Zeichen einfuegen, bis die max. Anzahl
                // erreicht ist
            else if ((anz + str.length()) >= maxCharacters)
            {
                // After this cut anz + str.length() is never larger than maxCharacters, so the
                // following beep condition cannot be true.
                str = str.substring(0, maxCharacters - anz);

                if ((anz + str.length()) > maxCharacters)
                {
                    Toolkit.getDefaultToolkit().beep();
                } // if( (anz +str.length()) > maxCharacters)
            } // else if( (anz +str.length()) >= maxCharacters)

            readUnlock();
        } // if( maxCharacters >= 0)

        // The offset is passed on unchanged; the length rules above ignore where in the text the
        // insertion happens.
        super.insertString(offs, str, attributes);
    } // public void insertString(int offs, String str, AttributeSet attributes)
      // throws BadLocationException

    /**
     * Nur Buchstaben und Ziffern zulassen.
     *
     * @param flag
     */
    public void setLetterAndDigitOnly(boolean flag)
    {
        // Clearing the flag does not turn digitOnly on; both flags may be false, which allows any
        // character.
        letterAndDigitOnly = flag;

        if( letterAndDigitOnly == true)
        {
            digitOnly = false;
        } // if( letterAndDigitOnly == true)
    } // public void setLetterAndDigitOnly(boolean flag)

    /**
     * Nur Ziffern zulassen.
     *
     * @param flag
     */
    public void setDigitOnly(boolean flag)
    {
        digitOnly = flag;

        if (digitOnly == true)
        {
            letterAndDigitOnly = false;
        } // if( digitOnly == true)
    } // public void setDigitOnly(boolean flag)

    /**
     * Nur Buchstaben und Ziffern zulassen?
     *
     * @return 'true', wenn nur Buchstaben und Ziffern zulassen, sonst 'false'
     */
    public boolean isLetterAndDigitOnly()
    {
        return (letterAndDigitOnly);
    } // public boolean isLetterAndDigitOnly()

    /**
     * Nur Ziffern zulassen?
     *
     * @return 'true', wenn nur Ziffern zulassen, sonst 'false'
     */
    public boolean idDigitOnly()
    {
        return(digitOnly);
    } // public boolean idDigitOnly()

} // public class StringDocument extends FormattedDocument
