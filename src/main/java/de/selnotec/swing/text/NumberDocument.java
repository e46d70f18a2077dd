/*
 * Backs a formatted text field that holds one numeric type, chosen at construction from Byte,
 * Double, Float, Integer, Long or Short, with optional lower and upper bounds. Every insertion,
 * including those made by setValue and reset, goes through the overridden insertString. It builds
 * the text as it would read after the edit, parses it with the chosen type and refuses the edit
 * with a beep if the check fails. The checks made while typing are looser than the final ones.
 * getValue parses the current text on demand, and getErrorState compares the result against both
 * bounds, reporting 1 for a missing mandatory value, 4 above the maximum and 5 below the minimum.
 * The minus and plus flags, derived from the bounds in the constructor, decide whether a lone sign
 * may stand in the field.
 */
package de.selnotec.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Unterstuetzt die Eingabe von Zahlenwerten fuer ein {@link FormattedTextField}.
 */
public class NumberDocument extends FormattedDocument
{
	/** Kennzeichen Byte */
	private final static int BYTE = 0;
	
	/** Kennzeichen Double */
	private final static int DOUBLE = 1;
	
	/** Kennzeichen Float */
	private final static int FLOAT = 2;
	
	/** Kennzeichen Integer */
	private final static int INT = 3;
	
	/** Kennzeichen Long */
	private final static int LONG = 4;
	
	/** Kennzeichen Short */
	private final static int SHORT = 5;

	/** Maximalwert */
	private Number maxValue;
	
	/** Minimalwert */
	private Number minValue;
	
	/** Standardwert */
	private Number defaultValue;
	
	/** Kennzeichen des Zahlenformats */
	private int valueClass;
	
	/**
	 * Zeigt an, ob ins Minus gegangen werden darf.
	 */
	private boolean minus = true;
	
	/**
	 * Zeigt an ob ins Plus gegangen werden darf.
	 */
	private boolean plus = true;
	

	/**
	 * Erzeugt ein Datenobjekt fuer das gegebene Textverarbeitungselement
	 * @param cl Klassenname des jeweiligen Zahlenformats (Byte.class, Short.class...)
	 */
	public NumberDocument(Class cl)
	{
		// Without bounds, both sign flags keep their initial true, so a lone '+' or '-' is
		// accepted and no range is enforced.
		this(cl, null, null);
	}
	
	/**
	 * Erzeugt ein Datenobjekt fuer das gegebene Textverarbeitungselement
	 * @param cl Klassenname des jeweiligen Zahlenformats (Byte.class, Short.class...)
	 * @param min Minimalzahl
	 * @param max Maximalzahl
	 */
	public NumberDocument(Class cl, Number min, Number max)
	{
		super();
		
		if(cl == null)
		{
			// A null class is refused before any field is set, and a class other than the six
			// supported wrappers ends in UnsupportedClassException at the bottom.
			throw new NullPointerException();
		}
	
		// Each branch derives the sign flags from the bounds: a min below 0 allows a lone '-', a
		// min of 0 or more forbids it; a max above 0 allows '+', a max of 0 or less forbids it.
		if (cl.equals(Byte.class))
		{
			valueClass = BYTE;
			// A null bound leaves minValue null and minus at its initial true; the two branches
			// below cover every non-null value, so a given bound is always stored.
			if (min != null)
			{
				if (min.byteValue() < 0)
				{
					minus = true;
					minValue = min;
				}
				else if (min.byteValue() >= 0)
				{
					minus = false;
					minValue = min;
				}
			}
			if (max != null)
			{
				if (max.byteValue() > 0)
				{
					plus = true;
					maxValue = max;
				}
				else if (max.byteValue() <= 0)
				{
					plus = false;
					maxValue = max;
				}
			}
		}
		else if (cl.equals(Double.class))
		{
			valueClass = DOUBLE;
			if (min != null)
			{
				if (min.doubleValue() < 0)
				{
					minus = true;
					minValue = min;
				}
				else if (min.doubleValue() >= 0)
				{
					minus = false;
					minValue = min;
				}
			}
			if (max != null)
			{
				if (max.doubleValue() > 0)
				{
					plus = true;
					maxValue = max;
				}
				else if (max.doubleValue() <= 0)
				{
					plus = false;
					maxValue = max;
				}
			}
		}
		
		else if (cl.equals(Float.class))
		{
			valueClass = FLOAT;
			if (min != null)
			{
				if (min.floatValue() < 0)
				{
					minus = true;
					minValue = min;
				}
				else if (min.floatValue() >= 0)
				{
					minus = false;
					minValue = min;
				}
			}
			if (max != null)
			{
				if (max.floatValue() > 0)
				{
					plus = true;
					maxValue = max;
				}
				else if (max.floatValue() <= 0)
				{
					plus = false;
					maxValue = max;
				}
			}
		}
		else if (cl.equals(Integer.class))
		{
			valueClass = INT;
			if (min != null)
			{
				// Bounds are narrowed by intValue before the sign test, so a Double min of -0.5
				// reads as 0 here and sets minus false, while the DOUBLE branch would set it true.
				if (min.intValue() < 0)
				{
					minus = true;
					minValue = min;
				}
				else if (min.intValue() >= 0)
				{
					minus = false;
					minValue = min;
				}
			}
			if (max != null)
			{
				if (max.intValue() > 0)
				{
					plus = true;
					maxValue = max;
				}
				else if (max.intValue() <= 0)
				{
					plus = false;
					maxValue = max;
				}
			}
		}
		else if (cl.equals(Long.class))
		{
			valueClass = LONG;
			if (min != null)
			{
				if (min.longValue() < 0)
				{
					minus = true;
					minValue = min;
				}
				else if (min.longValue() >= 0)
				{
					minus = false;
					minValue = min;
				}
			}
			if (max != null)
			{
				if (max.longValue() > 0)
				{
					plus = true;
					maxValue = max;
				}
				else if (max.longValue() <= 0)
				{
					plus = false;
					maxValue = max;
				}
			}
		}
		else if (cl.equals(Short.class))
		{
			valueClass = SHORT;
			if (min != null)
			{
				if (min.shortValue() < 0)
				{
					minus = true;
					minValue = min;
				}
				else if (min.shortValue() >= 0)
				{
					minus = false;
					minValue = min;
				}
			}
			if (max != null)
			{
				if (max.shortValue() > 0)
				{
					plus = true;
					maxValue = max;
				}
				else if (max.shortValue() <= 0)
				{
					plus = false;
					maxValue = max;
				}
			}
		}
		else
		{
			throw new UnsupportedClassException();
		}
	}
	
	/* (non-Javadoc)
	 * @see de.selnotec.swing.text.FormattedDocument#setValue(java.lang.Object)
	 */
    @Override
    public void setValue(Object value)
    {
		Number num = null;

		if(value != null)
		{
			// das eigentliche Wert aus dem value herausholen
			num = (Number) value;
		}
		
		Content content = getContent();
		// Swing content always carries one trailing newline beyond the visible text, so length()-1
		// is the number of characters the user sees; reset, getValue and insertString use the same
		// offset.
		int anz = content.length()-1;
		
        try
        {
	        
	        // Everything is removed first, so a null value simply leaves the field empty.
	        remove(0, anz);
	        
	        if(num != null)
	        {
		        // The text passes through the overridden insertString and is validated like typed
		        // input: with INT and max 100, setValue(150) clears the field, then rejects "150"
		        // with a beep and leaves it empty.
		        insertString(0, value.toString(), null);
	        }
        }
        catch (BadLocationException ble)
        {
	        writeUnlock();
        }
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getValue()
     */
    @Override
    public Object getValue()
    {
		Number num = null;
	    
		try
		{
			Content content = getContent();
			
			// The read lock keeps the text from changing between the length and getString calls,
			// and the finally block releases it on every path.
			readLock();
			
			String str = content.getString(0,content.length()-1);
			str = str.trim();
			
			// den String in eine Zahl umwandeln
			if(str.length()>0){
				// Empty text returns null without parsing; text the type cannot parse, such as a
				// lone '-' that insertString lets through, raises NumberFormatException, which is
				// swallowed so null is returned as well.
				switch(valueClass){
				case BYTE:
					num = Byte.valueOf(str);
					break;
				case DOUBLE:
					num = Double.valueOf(str);
					break;
				case FLOAT:
					num = Float.valueOf(str);
					break;
				case INT:
					num = Integer.valueOf(str);
					break;
				case LONG:
					num = Long.valueOf(str);
					break;
				case SHORT:
					num = Short.valueOf(str);
					break;
				}
			}
		}
		catch(BadLocationException e){
		}
		catch(NumberFormatException e){
		}
		finally
		{
			readUnlock();
		}
		
		return num;
		
    }

    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setDefaultValue(java.lang.Object)
     */
    @Override
    public void setDefaultValue(Object value)
    {
		// Any non-Number raises ClassCastException; null clears the default, after which reset
		// leaves the field empty.
		if(value != null)
		{
			defaultValue = (Number) value; 
		}
		else
		{
			defaultValue = null;
		}
    }

    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getDefaultValue()
     */
    @Override
    public Object getDefaultValue()
    {
	    return defaultValue;
    }

    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#reset()
     */
    @Override
    public void reset()
    {
		Content content = getContent();
		int anz = content.length()-1;
		
        try
        {
	        remove(0, anz);
	        if(defaultValue != null)
	        {
		        // Like setValue, this passes through insertString, so a default that fails the
		        // typing checks is beeped away and the field ends up empty.
		        insertString(0, defaultValue.toString(), null);
	        }
        }
        catch (BadLocationException ble)
        {
	        writeUnlock();
        }
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMinValue(java.lang.Object)
     */
    @Override
    public void setMinValue(Object value)
    {
		if(value != null)
		{
			// Only the bound is replaced; the sign flags keep what the constructor derived, so
			// lowering min below zero here does not by itself allow a lone '-'.
			minValue = (Number) value;
		}
		else
		{
			minValue = null;
		}
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMinValue()
     */
    @Override
    public Object getMinValue()
    {
	    return minValue;
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMaxValue(java.lang.Object)
     */
    @Override
    public void setMaxValue(Object value)
    {
		if(value != null)
		{
			maxValue = (Number) value; 
		}
		else
		{
			maxValue = null;
		}
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMaxValue()
     */
    @Override
    public Object getMaxValue()
    {
		return maxValue;
    }
    
    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMinCharacters(int)
     */
    @Override
    public void setMinCharacters(int value)
    {
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMinCharacters()
     */
    @Override
    public int getMinCharacters()
    {
	    // Character and decimal limits do not apply to this document: their setters ignore the
	    // argument and each of these getters returns -1.
	    return -1;
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMaxCharacters(int)
     */
    @Override
    public void setMaxCharacters(int value)
    {
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMaxCharacters()
     */
    @Override
    public int getMaxCharacters()
    {
	    return -1;
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setPostDecimals(int)
     */
    @Override
    public void setPostDecimals(int value)
    {
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getPostDecimals()
     */
    @Override
    public int getPostDecimals()
    {
	    return -1;
    }
	
	/* (non-Javadoc)
	 * @see de.selnotec.swing.text.FormattedDocument#setPreDecimals(int)
	 */
    @Override
    public void setPreDecimals(int value)
    {
    }
    
	/* (non-Javadoc)
	 * @see de.selnotec.swing.text.FormattedDocument#getPreDecimals()
	 */
    @Override
    public int getPreDecimals()
    {
	    return -1;
    }
    
    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getErrorState()
     */
    @Override
    public int getErrorState()
    {
		// getValue yields null both for empty text and for unparsable text, so a lone '-' counts
		// as missing in a mandatory field and as no error otherwise.
		Number val = (Number) getValue();
		
		if(isMandatory() && val == null)
		{
			return 1;
		}
		else if(val != null)
		{
			// Both bounds are narrowed to the field's type before comparing, and max is tested
			// first; e.g. INT with min 10 and text "5" reports 5.
			switch(valueClass)
			{
			case BYTE:
				if(maxValue != null && maxValue.byteValue() < val.byteValue())
				{
					return 4;
				}
				if(minValue != null && minValue.byteValue() > val.byteValue())
				{
					return 5;
				}
				break;
			case DOUBLE:
				if(maxValue != null && maxValue.doubleValue() < val.doubleValue())
				{
					return 4;
				}
				if(minValue != null && minValue.doubleValue() > val.doubleValue())
				{
					return 5;
				}
				break;
			case FLOAT:
				if(maxValue != null && maxValue.floatValue() < val.floatValue())
				{
					return 4;
				}
				if(minValue != null && minValue.floatValue() > val.floatValue())
				{
					return 5;
				}
				break;
			case INT:
				if(maxValue != null && maxValue.intValue() < val.intValue())
				{
					return 4;
				}
				if(minValue != null && minValue.intValue() > val.intValue())
				{
					return 5;
				}
				break;
			case LONG:
				if(maxValue != null && maxValue.longValue() < val.longValue())
				{
					return 4;
				}
				if(minValue != null && minValue.longValue() > val.longValue())
				{
					return 5;
				}
				break;
			case SHORT:
				if(maxValue != null && maxValue.shortValue() < val.shortValue())
				{
					return 4;
				}
				if(minValue != null && minValue.shortValue() > val.shortValue())
				{
					return 5;
				}
				break;
			}
		}
    	
		return 0;
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#isComponentValid()
     */
    @Override
    public boolean isComponentValid()
    {
		// Valid exactly when getErrorState finds no problem, so each call re-parses the text and
		// repeats the range checks.
		if(getErrorState() == 0)
		{
			return(true);
		}
		else
		{
			return(false);
		}
    }
	
	/* (non-Javadoc)
	 * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		// A null string is dropped quietly, without a beep.
		if(str == null)
		{
			return;
		}

		String act;
		boolean ok = true;
		
		// A comma becomes the decimal point, so "1,5" typed into a DOUBLE field is checked and
		// stored as "1.5".
		str = str.replace(',','.');

		str = removeIgnoredCharacters(str); 

		// The current text is read under a read lock; the edit itself is made later by
		// super.insertString, which takes its own write lock.
		readLock();
		Content content = getContent();
		int length = content.length() - 1;
		String old = content.getString(0,length);
		readUnlock();

		// act is the text as it would read after the edit: old "12" with str "5" at offs 1 gives
		// "152", and an offset at or past the end appends.
		if (offs == 0)
		{
			act = str + old;
		}
		else if (offs >= length)
		{
			act = old + str;
		}
		else
		{
			act = old.substring(0,offs) + str + old.substring(offs,length);
		}

		act = act.trim();

		// A lone sign is accepted without parsing so the user can begin a number with it, provided
		// the matching flag allows it.
		if(act.length()==1 && ((act.charAt(0)=='+' && plus)|| (act.charAt(0)=='-' && minus)))
		{
			ok = true;
		}
		else
		{
			// A leading '+' is dropped before parsing, so "+42" is checked as 42.
			if(act.length()>0 && act.charAt(0)=='+')
			{
				act = act.substring(1,act.length());
			}
			// An act that is empty after trimming fails to parse and is refused like any other
			// invalid text.
			try
			{
				switch (valueClass)
				{
				case BYTE:
					byte bval = Byte.parseByte(act);
					// Max is enforced while typing only when it is above zero; a max of zero or
					// below is left to getErrorState.
					if(maxValue != null)
					{
						if (maxValue.byteValue() > 0)
						{
							if ((bval = Byte.parseByte(act)) > maxValue.byteValue())
							{
								ok = false;
							}
						}
					}
					// A negative min is compared directly, a positive min only forbids negative
					// values, and a zero min adds no check here.
					if(ok && minValue != null)
					{
						if (minValue.byteValue() < 0)
						{
							if ((bval = Byte.parseByte(act)) < minValue.byteValue())
							{
								ok = false;
							}
						}
						else if (minValue.byteValue() > 0)
						{
							if ((bval = Byte.parseByte(act)) < 0)
							{
								ok = false;
							}
						}
					}
					break;
				case DOUBLE:
					double dval = Double.parseDouble(act);
					if(maxValue != null)
					{
						if (maxValue.doubleValue() > 0)
						{
							if ((dval = Double.parseDouble(act)) > maxValue.doubleValue())
							{
								ok = false;
							}
						}
					}
					if(ok && minValue != null)
					{	
						if (minValue.doubleValue() < 0)
						{
							if ((dval = Double.parseDouble(act)) < minValue.doubleValue())
							{
								ok = false;
							}
						}
						else if (minValue.doubleValue() > 0)
						{
							if ((dval = Double.parseDouble(act)) < 0)
							{
								ok = false;
							}
						}
					}
					break;
				case FLOAT:
					float fval = Float.parseFloat(act);
					if(maxValue != null)
					{
						if (maxValue.floatValue() > 0)
						{
							if ((fval = Float.parseFloat(act)) > maxValue.floatValue())
							{
								ok = false;
							}
						}
					}
					if(ok && minValue != null)
					{
						if (minValue.floatValue() < 0)
						{
							if ((fval = Float.parseFloat(act)) < minValue.floatValue())
							{
								ok = false;
							}
						}
						else if (minValue.floatValue() > 0)
						{
							if ((fval = Float.parseFloat(act)) < 0)
							{
								ok = false;
							}
						}
					}
					break;
				case INT:
					int ival = Integer.parseInt(act);
					// Example: with max 100 and old text "12", typing "5" at the end gives 125,
					// which is greater than 100, so the edit is refused.
					if(maxValue != null)
					{
						if (maxValue.intValue() > 0)
						{
							if ((ival = Integer.parseInt(act)) > maxValue.intValue())
							{
								ok = false;
							}
						}
					}
					if(ok && minValue != null)
					{
						// With min 10, typing "5" is accepted because it may still grow to "50";
						// until then getErrorState reports 5.
						if (minValue.intValue() < 0)
						{
							if ((ival = Integer.parseInt(act)) < minValue.intValue())
							{
								ok = false;
							}
						}
						else if (minValue.intValue() > 0)
						{
							if ((ival = Integer.parseInt(act)) < 0)
							{
								ok = false;
							}
						}
					}
					break;
				case LONG:
					long lval = Long.parseLong(act);
					if(maxValue != null)
					{
						if (maxValue.longValue() > 0)
						{
							if ((lval = Long.parseLong(act)) > maxValue.longValue())
							{
								ok = false;
							}
						}
					}
					if(ok && minValue != null)
					{
						if (minValue.longValue() < 0)
						{
							if ((lval = Long.parseLong(act)) < minValue.longValue())
							{
								ok = false;
							}
						}
						else if (minValue.longValue() > 0)
						{
							if ((lval = Long.parseLong(act)) < 0)
							{
								ok = false;
							}
						}
					}
					break;
				case SHORT:
					short sval = Short.parseShort(act);
					if(maxValue != null)
					{
						if (maxValue.shortValue() > 0)
						{
							if ((sval = Short.parseShort(act)) > maxValue.shortValue())
							{
								ok = false;
							}
						}
					}
					if(ok && minValue != null)
					{
						if (minValue.shortValue() < 0)
						{
							if ((sval = Short.parseShort(act)) < minValue.shortValue())
							{
								ok = false;
							}
						}
						else if (minValue.shortValue() > 0)
						{
							if ((sval = Short.parseShort(act)) < 0)
							{
								ok = false;
							}
						}
					}
					break;
				}
			}
			catch (NumberFormatException nfe)
			{
				// Any text the type cannot parse is refused, including values past its range such
				// as "200" for BYTE.
				ok = false;
			}
		}
		
		if (ok)
		{
			// Only the new piece str is inserted at offs; act served only for the check.
			super.insertString(offs,str,a);
		}
		else
		{
			// A refused edit leaves the document unchanged and only sounds the system beep.
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
