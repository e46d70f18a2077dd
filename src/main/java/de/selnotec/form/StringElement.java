package de.selnotec.form;

import java.io.Serializable;
import java.util.Locale;

/**
 * Ein Element, welches einen Text darstellt.
 */
public class StringElement extends TextElement implements Serializable {

    protected String value;

    public StringElement() {
    }

    public StringElement(String text) {
        this.value = text;
    }

    /**
     * Alle Felder zurücksetzen, welche ein Nachdruck veränderte (außer konstante Felder)
     */
    public void reset() {
        super.reset();
        // Constant elements keep their text across resets, so definition texts survive a reprint.
        if (!constant) value = null;
    }

    /**
     * Liefert den Text, der im Moment im Feld steht.
     */
    public String getText() {
        return getText(null);
    }

    /**
     * Liefert den Text oder einen leeren Text, falls keiner gesetzt ist.
     */
    public String getText(Locale locale) {
        // Never returns null; an unset value reads as the empty string, while getValue still
        // returns null.
        if (value != null) return value;
        return "";
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object val) {
        // Any non-String value throws a ClassCastException; null is allowed and clears the text.
        value = (String)val;
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.STRING_ELEMENT;
    }

}
