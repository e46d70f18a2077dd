package de.selnotec.swing.text;

import de.selnotec.swing.FormattedTextComponent;
import de.selnotec.util.SEPAUtilities;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.BadLocationException;

/**
 * Implementierung des Punktformatierungsverhaltens fuer ein {@link FormattedTextField}. Diese Klasse
 * stellt sicher, dass internationale Bankkontonummern (IBAN) vom benutzer aufgrund des aktuellen Fokuszustands
 * formatiert werden.
 * Wenn das Feld den Fokus erhaelt, so wird die IBAN korrekt an den Laendercode angepasst. Das heisst es
 * muessen keine Trennzeichen vorhanden sein. Wenn der Fokus abgegeben wird, so werden die korrekten
 * Trennzeichen eingefuegt. 
 */
public class IBANDocument extends FormattedDocument
{
	/** Standardwert */
	private String defaultValue = null;

	/**
	 * Erzeugt ein Datenobjekt fuer das gegebene Textverarbeitungselement, dabei werden die internationalen
	 * Bankkontonummern erst beim Verlust des Fokus formatiert.
	 * @param comp Text-Komponente
	 */
	public IBANDocument(FormattedTextComponent comp)
	{
		// The listener is registered on the component, so the displayed form switches with focus:
		// compact while editing, formatted after leaving.
		super();
		comp.addFocusListener(new FocusListener() 
        {
			@Override
            public void focusGained(FocusEvent e)
            {
	            handleFocusGained();
            }
			
			@Override
            public void focusLost(FocusEvent e)
            {
				handleFocusLost();
            }
        });
	}
	
	/* (non-Javadoc)
	 * @see de.selnotec.swing.text.FormattedDocument#setValue(java.lang.Object)
	 */
    @Override
    public void setValue(Object value)
    {
		String iban = null;

		if(value != null)
		{
			iban = (String) value;
		}
		
		Content content = getContent();
		
        try
        {
	        // The content always ends with the implicit newline of an AbstractDocument, so
	        // length() - 1 is the visible text length; on an empty document this removes zero
	        // characters.
	        remove(0, content.length() - 1);
	        if(iban != null)
	        {
		        // The value is stored in formatted form; getValue normalizes it back, so setValue
		        // and getValue round-trip without separators.
		        insertString(0, SEPAUtilities.formatIBAN(iban), null);
	        }
        }
        catch (BadLocationException ble)
        {
	        // Only the failure path releases the write lock here; a normal return leaves locking
	        // to remove and insertString.
	        writeUnlock();
        }
    }

	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getValue()
     */
    @Override
    public Object getValue()
    {
    	String iban = null;

    	try
    	{
    		// Any parse failure, including a runtime exception from normalization, is reported as
    		// null, the same as an empty field.
    		iban = parseValue();
    	}
    	catch(BadLocationException | RuntimeException e)
    	{
    	}
    	
    	return iban;
    }

    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#setDefaultValue(java.lang.Object)
     */
    @Override
    public void setDefaultValue(Object value)
    {
	    defaultValue = null;
	    if(value != null)
	    {
	    	defaultValue = (String) value;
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
		
        try
        {
	        remove(0, content.length() - 1);
	        if(defaultValue != null)
	        {
		        insertString(0, SEPAUtilities.formatIBAN(defaultValue), null);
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
    }
	
	/* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getMinCharacters()
     */
    @Override
    public int getMinCharacters()
    {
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
     * @see de.selnotec.swing.text.FormattedDocument#isComponentValid()
     */
    @Override
    public boolean isComponentValid()
    {
		return (getErrorState() == 0);
    }
    
    /* (non-Javadoc)
     * @see de.selnotec.swing.text.FormattedDocument#getErrorState()
     */
    @Override
    public int getErrorState()
    {
		// Code 1 means a mandatory field is empty or unparseable; this check runs before the parse
		// check, so a mandatory empty field never reaches code 8.
		if(isMandatory() && getValue() == null)
		{
			return 1;
		}
    	
    	try
    	{
    		parseValue();
    	}
    	catch(BadLocationException | IllegalArgumentException pex)
    	{
    		// Code 8 is the format error: the text can't be read, or holds a character that is
    		// not allowed in an IBAN.
    		return 8;
    	}
    	
		return 0;
    }
    
    /**
     * Prueft und holt den Wert. Der Text wird ohne Trennzeichen normalisiert geliefert,
     * bei leerem Text wird null geliefert.
     * @return Wert
     * @throws BadLocationException Lesefehler
     */
    private String parseValue() throws BadLocationException
    {
        String iban = null;

        try
        {
        	Content content = getContent();
        
        	// The read lock is taken before reading so the text cannot change between length() and
        	// getString; the finally block releases it even when normalization throws.
        	readLock();
        	// Trimming first makes a field holding only spaces count as empty and yield null.
        	String str = content.getString(0, content.length() - 1).trim();
        	if(str.length() > 0)
        	{
        		iban = SEPAUtilities.normalize(str);
        	}
        }
        finally
        {
        	readUnlock();
        }
        
        return iban;
    }
    
    /**
     * Behandelt die Fokuserhaltung des Feldes
     */
    private void handleFocusGained()
    {
		try
		{
			// getValue reads the normalized text, so an unparseable field is left untouched
			// instead of being rewritten.
			Object value = getValue();
			if(value != null)
			{
				Content content = getContent();
				remove(0, content.length() - 1);
				// super.insertString is called directly so no subclass insert filtering is applied
				// to the rewritten text.
				super.insertString(0, SEPAUtilities.normalize((String) value), null);
			}
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
    }


  /**
  * Behandelt den Fokusverlust des Feldes
  */
  private void handleFocusLost()
  {
  		try
		{
  			Object value = getValue();
  			if(value != null)
  			{
  				Content content = getContent();
		        remove(0, content.length() - 1);
		        // On focus loss the separators are inserted again, so the field shows the
		        // formatted IBAN whenever it is not being edited.
		        super.insertString(0, SEPAUtilities.formatIBAN((String) value), null);
  			}
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
  }

}
