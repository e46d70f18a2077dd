/*
 * Text element that shows one of two texts according to a nullable Boolean.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.Locale;

public class BooleanElement extends TextElement implements Serializable  {

    protected Boolean   value;
    protected Boolean   defaultValue;
    protected String    trueText;
    protected String    falseText;
    
    
    public BooleanElement() {
        super();
    }
    
    /**
     * Only the value is cleared, and not for constant elements; texts and default survive reset.
     */
    public void reset() {
        super.reset();
        if(!constant)
            value = null;
    }
    
    public String getText() {
        return getText(null);
    }
    
    /**
     * Picks the text from the value, else the default, else falseText, and maps a null text to an
     * empty string; the locale is not used. E.g. value null, default true and trueText yes give
     * yes.
     */
    public String getText(Locale currencylocale) {
        String txt = null;
        if(value != null)
            txt = value.booleanValue() ? trueText : falseText;
        else if(defaultValue != null)
            txt = defaultValue.booleanValue() ? trueText : falseText;
        else
            txt = falseText;
        return txt != null ? txt : "";
    }
    
    public String getTrueText() {
        return trueText;
    }
    
    public void setTrueText(String txt) {
        trueText = txt;
    }
    
    public String getFalseText() {
        return falseText;
    }
    
    public void setFalseText(String txt) {
        falseText = txt;
    }
    
    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Boolean val) {
        defaultValue = val;
    }

    public Object getValue() {
        return value;
    }
    
    /**
     * Non-Boolean input fails the cast.
     */
    public void setValue(Object val) {
        if(val != null)
            value = (Boolean)val;
        else
            value = null;
    }
    
    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.BOOLEAN_ELEMENT;
    }

}
