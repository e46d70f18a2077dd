/*
 * Text form element with an auto type from 1 to 5 and a pattern string. Its text is always empty,
 * its value always null, and setValue ignores input.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.Locale;

public class AutoElement extends TextElement implements Serializable {
    
    private static final String DEFAULT_PATTERN = "dd.MM.yyyy";
    
    /**
     * Only 1 to 5 are accepted; any other number leaves the current type, so new AutoElement(9)
     * keeps 1.
     */
    protected int autoType = 1;
    protected String pattern;
    
    
    public AutoElement() {
    }

    public AutoElement(int ty) {
        if((ty == 1) ||
           (ty == 2) ||
           (ty == 3) ||
           (ty == 4) ||
           (ty == 5))
            this.autoType = ty;
    }
    
    /**
     * Restores type 1 but leaves the pattern as it was.
     */
    public void reset() {
        super.reset();
        this.autoType = 1;
    }

    public String getText() {
        return getText(null);
    }
    
    public String getText(Locale currencylocale) {
        return "";
    }
    
    public Object getValue() {
        return null;
    }
    
    public void setValue(Object val) {
    }
    
    public int getAutoType() {
        return autoType;
    }
    
    public void setAutoType(int ty) {
        if((ty == 1) ||
           (ty == 2) ||
           (ty == 3) ||
           (ty == 4) ||
           (ty == 5))
            this.autoType = ty;
    }
    
    /**
     * A null pattern falls back to the default, so this never returns null.
     */
    public String getPattern() {
        return pattern != null ? pattern : DEFAULT_PATTERN;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.AUTO_ELEMENT;
    }

}
