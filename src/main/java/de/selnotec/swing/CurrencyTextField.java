/*
 * A text field for currency amounts that swaps documents with focus: while focused it edits a
 * DecimalDocument holding the number, and without focus it shows a StringDocument filled with the
 * amount in the locale's currency format. focusGained and focusLost swap the two and carry the
 * caret across, while setValue, setText, reset and setDocument keep the shown text in step with
 * the decimal value. Most constraint and validation calls go straight to the DecimalDocument,
 * which also supplies getText and getValue.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.StringDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CurrencyTextField extends FormattedTextField implements FocusListener, LocaleListener {
    
    /**
     * Holds the editable number; setDocument replaces it and carries over the without-separator
     * setting.
     */
    private DecimalDocument decimalDocument;
    /**
     * Shows the formatted amount while the field has no focus.
     */
    private final FormattedDocument noneFocusDocument;
    
    /**
     * Currency format of the locale; its decimal separator is kept for mapping the caret in
     * focusGained.
     */
    private DecimalFormat numberFormat;
    private Locale locale = Locale.getDefault();
    
    private char decimalSeparator;
    
    /**
     * Caret position computed in focusGained; processMouseEvent applies it after the next click
     * and resets it to -1.
     */
    private int caret = -1;
    
    /**
     * Constructor for CurrencyTextField.
     */
    public CurrencyTextField() {
        this(null);
    }
    
    /**
     * Constructor for CurrencyTextField.
     */
    public CurrencyTextField(Locale loc) {
        noneFocusDocument = new StringDocument();
        if (loc != null)
            locale = loc;
        init();
        decimalDocument = new DecimalDocument();
        // The field starts on the formatted document, since it begins without focus; the decimal
        // document created just before holds the value.
        super.setDocument(noneFocusDocument);
    }
    
    private void init(){
        // The currency format is used as a DecimalFormat to reach its DecimalFormatSymbols.
        numberFormat = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
        decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();
        setHorizontalAlignment(SwingConstants.RIGHT);
        addFocusListener(this);
    }
    
    
    
    
    /**
    * @see de.selnotec.event.LocaleListener#localeChanged()
    */
    public void localeChanged() {
       numberFormat = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
       decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();
       // Only the unfocused text is reformatted; a focused field keeps showing the decimal text.
       if (!hasFocus()){
        try {
            Object val = null;
            try {
                val = decimalDocument.getValue();
            } catch (Exception exc){
                exc.printStackTrace();
            }
            if (val != null){
               super.setText(numberFormat.format(val));
            } else {
               super.setText("");
            }       
        } catch (Exception e){}
       
       }
       repaint();
    }
    
    /**
     * Maps the caret from the formatted text to the decimal text by its distance from the decimal
     * separator. Without a separator, the position after the last digit is the reference, e.g. "€
     * 12" gives 4; with no digit at all it is 0.
     */
    public void focusGained(FocusEvent e){
        int pos = getCaret().getDot();
        String str = super.getText();
        int dec = str.lastIndexOf(decimalSeparator);
        if (dec < 0){
            for (dec = str.length()-1; dec >= 0; dec--){
                if (Character.isDigit(str.charAt(dec)))
                    break;
            }
            dec++;
        }
        int relpos = pos - dec;
        // Only positions left of the reference are corrected: each non-digit between caret and
        // reference is removed from the distance. Example: in a formatted text such as "1.234,56
        // €" with caret 1, the separator is at 5, so relpos starts at -4, and the dot at index 1
        // raises it to -3, three digits left of the separator.
        if (relpos != 0 && relpos < 0){
            int to = dec + relpos;
            for (int i = dec - 1; i >= 0 && i >= to; i--){
                if (!Character.isDigit(str.charAt(i)))
                   relpos++;
            }
            
        }
        
        // The swap changes the shown text, so the reference is searched again in the decimal text.
        super.setDocument(decimalDocument);
        
        str = super.getText();
        dec = str.lastIndexOf(decimalSeparator);
        if (dec < 0)
            dec = str.length();
        // The same distance is applied from the separator of the decimal text and clamped to 0
        // through its length.
        dec += relpos;
        if (dec < 0)
           dec = 0;
        else if (dec >= str.length())
           dec = str.length();
        
        // Kept so processMouseEvent can apply it again after the click that gave focus; setDot
        // failures are ignored.
        caret = dec;
        try {
            getCaret().setDot(caret);
        } catch (Exception exc){}
    }
    
    /**
     * The value is read before the swap; no value, or one that fails to read, is shown as an empty
     * text.
     */
    public void focusLost(FocusEvent e){
       Object val = null;
        try {
            val = decimalDocument.getValue();
            
        } catch (Exception exc){
            exc.printStackTrace();
        }
        
        super.setDocument(noneFocusDocument);
        
        if (val != null){
            noneFocusDocument.setValue(numberFormat.format(val));
        } else {
            noneFocusDocument.setValue("");
        }
        
    }
    
    /**
     * Null is ignored and types other than PlainDocument throw. A PlainDocument that is not a
     * DecimalDocument is replaced by a new empty DecimalDocument with the current
     * without-separator setting, and it is shown whatever the focus.
     */
    public void setDocument(Document doc){
        if (doc != null){
            if (doc instanceof DecimalDocument){
                // The cast selects the DecimalDocument overload.
                setDocument((DecimalDocument)doc);
            } else if (doc instanceof PlainDocument){
                DecimalDocument newDoc = new DecimalDocument();
                if (decimalDocument != null)
                    newDoc.setWithoutSeparator(decimalDocument.isWithoutSeparator());
                decimalDocument = newDoc;
                super.setDocument(decimalDocument);
            } else {
                throw new RuntimeException ("The document has to be a DecimalDocument!");
            }
        }
    }
    
    /**
     * A FormattedDocument that is not a DecimalDocument is replaced by a new empty
     * DecimalDocument.
     */
    public void setDocument(FormattedDocument doc){
        if (doc != null){
            if (doc instanceof DecimalDocument)
                setDocument((DecimalDocument)doc);
            else 
                setDocument(new DecimalDocument());
        }
    }
    
    /**
     * Without focus the formatted document stays shown and only its text is refreshed from the new
     * value; with focus the new document is shown directly.
     */
    public void setDocument(DecimalDocument doc){
        if (doc != null){
            if (decimalDocument != null){
                doc.setWithoutSeparator(decimalDocument.isWithoutSeparator());
            }
            decimalDocument = doc;
            if (!hasFocus()) {
                super.setDocument(noneFocusDocument);
                Object val = null;
                try {
                    val = decimalDocument.getValue();
                } catch (Exception exc){
                    exc.printStackTrace();
                }
                if (val != null){
                    noneFocusDocument.setValue(numberFormat.format(val));
                } else {
                    noneFocusDocument.setValue("");
                }
            } else {
                super.setDocument(doc);
            }
        }
    }
    

    /**
     * Sets the value of the decimal document and updates the formatted
     * text shown while the field has no focus.
     */
    public void setValue(Object val){
        // Updates the formatted text too, so it matches the value after the next focus loss; the
        // caret then moves to the start.
        decimalDocument.setValue(val);
        Object value = null;
        try {
            value = decimalDocument.getValue();
        } catch (Exception exc){
            exc.printStackTrace();
        }
        if (noneFocusDocument != null){
            if (value != null){
               noneFocusDocument.setValue(numberFormat.format(value));
            } else {
               noneFocusDocument.setValue("");
            }
        }
        setCaretPosition(0);
        repaint();
    }
    
    /**
     * Sets the text of this TextComponent to the specified text.
     * Without focus the text is parsed as a number and shown in currency format.
     *
     * @param  text  the new text to be set
     */
    public void setText(String text){
        // While focused the text goes in as typed. Otherwise it must parse as a BigDecimal, a
        // plain form like "1234.56" rather than the currency format, and text that does not parse,
        // including null, is ignored.
        if (hasFocus()) {
            super.setText(text);
        } else {
            try {
                decimalDocument.setValue(new BigDecimal(text));
                Object val = null;
                try {
                    val = decimalDocument.getValue();
                } catch (Exception exc){
                    exc.printStackTrace();
                }
                if (val != null){
                    super.setText(numberFormat.format(val));
                } else {
                    super.setText("");
                }
            } catch (Exception e){}
            
        }
        repaint();
    }

    
    public String getText(){
        String str = null;
        try {
            // Always returns the decimal text, never the formatted currency text, even without
            // focus; null only when the read fails.
            str = decimalDocument.getText(0,decimalDocument.getLength());
        } catch (BadLocationException exc){}
        return str;
    }
    
    public Object getValue(){
        return decimalDocument.getValue();
    }

    public void setDefaultValue(Object defaultValue){
        decimalDocument.setDefaultValue(defaultValue);
    }
    

    public Object getDefaultValue(){
        return decimalDocument.getDefaultValue();
    }

    
    public void reset(){
        decimalDocument.reset();
        Object val = null;
        try {
            val = decimalDocument.getValue();
        } catch (Exception exc){
            exc.printStackTrace();
        }
        if (val != null){
            noneFocusDocument.setValue(numberFormat.format(val));
        } else {
            noneFocusDocument.setValue("");
        }
        // Refreshes the valid marking after the reset.
        isComponentValid();
        repaint();
    }


    public void setMinValue(Object val){
        decimalDocument.setMinValue(val);
    }
    
    public Object getMinValue(){
        return decimalDocument.getMinValue();
    }

    public void setMaxValue(Object val){
        decimalDocument.setMaxValue(val);
    }

    public Object getMaxValue(){
        return decimalDocument.getMaxValue();
    }
    

    public void setMinCharacters(int min){
        decimalDocument.setMinCharacters(min);
    }

    public int getMinCharacters(){
        return decimalDocument.getMinCharacters();
    }

    public void setMaxCharacters(int max){
        decimalDocument.setMaxCharacters(max);
    }

    public int getMaxCharacters(){
        return decimalDocument.getMaxCharacters();
    }
    

    public void setPostDecimals(int dec){
        decimalDocument.setPostDecimals(dec);
    }

    public int getPostDecimals(){
        return decimalDocument.getPostDecimals();
    }

    public void setPreDecimals(int dec){
        decimalDocument.setPreDecimals(dec);
    }

    public int getPreDecimals(){
        return decimalDocument.getPreDecimals();
    }
    

    /**
     * Applied to both documents and the superclass, whichever document is shown.
     */
    public void setMandatory(boolean val){
        decimalDocument.setMandatory(val);
        noneFocusDocument.setMandatory(val);
        super.setMandatory(val);
    }


    /**
     * Read from the decimal document only.
     */
    public boolean isMandatory(){
        return decimalDocument.isMandatory();
    }

    
    public void setFieldDescription(String desc){
        decimalDocument.setFieldDescription(desc);
    }

    public String getFieldDescription(){
        return decimalDocument.getFieldDescription();
    }

    public int getErrorState(){
        return decimalDocument.getErrorState();
    }
    
    /**
     * Also applied to the formatted document, unlike the other constraints.
     */
    public void setCharactersToIgnore(String value){
        decimalDocument.setCharactersToIgnore(value);
        noneFocusDocument.setCharactersToIgnore(value);
    }
    
    public String getCharactersToIgnore(){
        return decimalDocument.getCharactersToIgnore();
    }

    public boolean isComponentValid(){
        // Validity comes from the decimal document only, and the result also sets the field's
        // marking.
        boolean valid = decimalDocument.isComponentValid();
        setValidMarking(valid);
        return valid;
    }
    
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        // Applies the caret from focusGained after the click has been handled, then clears it so
        // later clicks place the caret normally.
        if (e.getID() == MouseEvent.MOUSE_CLICKED && caret >= 0){
            try {
                getCaret().setDot(caret);
            } catch (Exception exc){}
            caret = -1;
        }
    }

    
    public void setInputWithoutSeparator(boolean b) {
        // Applies to the current decimal document; setDocument carries the setting over to
        // replacements.
        decimalDocument.setWithoutSeparator(b);
    }
    
}
