package de.selnotec.swing.text;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Pattern-gestuetzte Implementierung des Textformatierverhaltens fuer {@link FormattedTextField}. 
 * Mit Hilfe Regulaerer Ausdruecke wird ein Format fuer die Eingabe-, aber auch ein Format zur Validierung
 * des Wertes vorgegeben.</br></br>
 * <b>Das Eingabeformat:</b></br>
 * Das Eingabeformat wird waehrend des Eingabevorgangs des Benutzers bereits genutzt, um den Benutzer bei der
 * Eingabe des Wertes zu unterstuetzen. Es sorgt dafuer, dass ungueltige Zeichen nicht eingegeben werden koennen.
 * Jeder Zwischenstand der Eingabe muss dabei vollstaendig dem Eingabeformat entsprechen.</br> 
 * Das Eingabeformat laesst sich auch dazu nutzen ein definiertes Zeichenformat vorzugeben, dem der Benutzer
 * waehrend seiner Eingabe folgen <i>muss</i>. Wenn die Logik dahinter dem Nutzer bewusst ist, besteht auch keine
 * Notwendigkeit ein separates Validierungsformat zu nutzen, da das Eingabeformat bereits sicherstellt, das nur
 * gueltige Werte eingegeben werden. Vorausgesetzt das Feld kann nicht verlassen werden, wenn dieses Format nicht 
 * stimmt. 
 * </br></br>
 * <b>Die Validierung des Wertes:</b></br>
 * Die Validierung, ob ein Wert gueltig ist, geschieht - wenn notwendig - zusaetzlich zum
 * Eingabeformat. Dies ist sinnvoll, wenn nicht die Logik des Nutzers im Vordergrund steht (bei
 * definierten Formaten am Beispiel Telefonnummer steht oftmals eine genormte Schreibweise im Vordergrund,
 * wodurch das Webformat eingehalten werden muss), sondern das Eingabeformat im Mittelpunkt steht (bei frei
 * editierbaren Eingabefeldern ohne erzwungene Schreibweise).</br>
 * Der Validierungsausdruck laesst sich beispielsweise wie folgt definieren:
 * {@code [0-9]{3}-[0-9]{4}-[0-9]{3}}. Hier wird gepueft, ob vor dem erstem Minuszeichen genau 
 * 3 Zahlen stehen. Zwischen erstem und zweiten Minuszeichen 4 Zahlen und danach wieder 3 Zahlen.</br></br>
 * Sowohl Eingabeformat als auch Validierungsformat werden bei Laufzeit mit Hilfe des {@link Matcher}s geprueft. 
 *
 */
public class RegExDocument extends FormattedDocument
{
	/** Eingabeformat */
	private Pattern editpattern;
	
	/** Validierungsformat */
	private Pattern validationpattern;
	
	/** Standardwert */
	private Object defaultValue = null;
	
	/** Mindestanzahl der Zeichen */
	private int minCharacters = 0;
	
	/** Maximalanzahl der Zeichen */
	private int maxCharacters = Integer.MAX_VALUE;
	
	/**
	 * Konstruktor. Dabei wird nur das Eingabeformat genutzt, ein Validierungsformat wird nicht gesetzt.
	 * @param editpattern Muster
	 */
	public RegExDocument(Pattern editpattern)
	{
		this(editpattern, null);
	}
	
	/**
	 * Konstruktor. Erzeugt ein Format fuer ein Textfeld, bei dem die Eingabe gemaess dem gegebenen Pattern
	 * sowie der Wert ueber ein Validierungspattern auf fehler geprueft wird.
	 * @param editpattern Eingabemuster
	 * @param validationpattern Validierungsmuster
	 */
	public RegExDocument(Pattern editpattern, Pattern validationpattern)
	{
		this.editpattern = editpattern;
		this.validationpattern = validationpattern;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		String newcontent = null;
		Content content = getContent();

		if (offs == 0)
		{
			// The candidate text is built first so the length limit and the pattern apply to the
			// full result, not to the inserted piece alone.
			newcontent = str + content.getString(0,content.length()-1);
		}
		else if(offs == content.length()-1)
		{
			// content.length() - 1 excludes the trailing newline, so this offset is the end of the
			// visible text.
			newcontent = content.getString(0,content.length()-1) + str;
		}
		else
		{
			// getString takes an offset and a length, so the tail length is the visible length
			// minus offs.
			newcontent = content.getString(0,offs) + str + content.getString(offs,content.length()-1-offs);
		}
		
		// The length limit is checked before the pattern; text longer than maxCharacters is always
		// refused.
		if(newcontent.length() > maxCharacters)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		else if(editpattern != null)
		{
			// matches() requires the whole candidate text to fit the edit pattern, so every
			// intermediate state of the input must match.
			Matcher matcher = editpattern.matcher(newcontent);
			
			if(matcher.matches())
			{
				super.insertString(offs, str, a);
			}
			else
			{
				// nicht matchende Zeichen sollen ignoriert werden
				Toolkit.getDefaultToolkit().beep();
			}
		}
		else
		{
			super.insertString(offs, str, a);
		}
	}

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getErrorState()
     */
    @Override
    public int getErrorState()
    {
		// getValuePrivate is used because getValue itself calls this method through
		// isComponentValid and would recurse.
		String value = getValuePrivate();
		
        // Empty content counts as missing for a mandatory field and reports code 1.
        if(isMandatory() && (value == null || value.length() == 0))
        {
        	return 1;
        }
        
        // Code 3 means too short and code 2 too long; the order decides which is reported.
        if(minCharacters > value.length())
        {
        	return 3;
        }
        
        if(maxCharacters < value.length())
        {
        	return 2;
        }
        
        if(validationpattern != null)
        {
        	Matcher matcher = validationpattern.matcher(value);
        	
        	if(!matcher.matches())
        	{
        		// The validation pattern is checked only after the length rules, and only when one
        		// was given.
        		return 8;
        	}
        }
        
        return 0;
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value)
    {
    	String str = null;

    	// Values that are not Strings are treated like null and clear the field.
    	if(value instanceof String)
    	{
    		str = (String) value;
    	}
    	
    	Content content = getContent();
		int anz = content.length()-1;
		
        try
        {
	        remove(0, anz);
	        if(str != null)
	        {
		        // The text passes the filtering insertString, so a value not matching the edit
		        // pattern or over the length limit leaves the field empty.
		        insertString(0, str, null);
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
		// Any error state, including a missing mandatory entry, makes the value null, so callers
		// cannot distinguish an invalid from an empty field here.
		if(isComponentValid())
		{
			return getValuePrivate();
		}
		else
		{
			return null;
		}
    }
    
	private String getValuePrivate()
	{
		Content content = getContent();
		
		// An AbstractDocument content always holds at least the trailing newline, so for an empty
		// field this returns "" rather than null.
		if(content.length() > 0)
		{
			try
			{
				return content.getString(0, content.length()-1);
			}
			catch(BadLocationException ble)
			{
				ble.printStackTrace();
			}
		}
		
		return null;
	}

    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setDefaultValue(java.lang.Object)
     */
    @Override
    public void setDefaultValue(Object value)
    {
    	defaultValue = value;
    }

    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getDefaultValue()
     */
    @Override
    public Object getDefaultValue()
    {
	    return null;
    }

    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#reset()
     */
    @Override
    public void reset()
    {
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMinValue(java.lang.Object)
     */
    @Override
    public void setMinValue(Object value)
    {
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMinValue()
     */
    @Override
    public Object getMinValue()
    {
	    return null;
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMaxValue(java.lang.Object)
     */
    @Override
    public void setMaxValue(Object value)
    {
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMaxValue()
     */
    @Override
    public Object getMaxValue()
    {
	    return null;
    }
	
    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMinCharacters(int)
     */
    @Override
    public void setMinCharacters(int value)
    {
    	// Negative values are ignored and keep the previous minimum.
    	if(value >= 0)
    	{
    		minCharacters = value;
    	}
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMinCharacters()
     */
    @Override
    public int getMinCharacters()
    {
	    return minCharacters;
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setMaxCharacters(int)
     */
    @Override
    public void setMaxCharacters(int value)
    {
    	// Values of 0 or less are ignored, so the maximum can never forbid all input.
    	if(value > 0)
    	{
    		maxCharacters = value;
    	}
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMaxCharacters()
     */
    @Override
    public int getMaxCharacters()
    {
	    return maxCharacters;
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
	    return 0;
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
	    return 0;
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#isComponentValid()
     */
    @Override
    public boolean isComponentValid()
    {
		return (getErrorState() == 0);
    }
	

}
