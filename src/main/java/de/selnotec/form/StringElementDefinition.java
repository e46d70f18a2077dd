/*
 * Produces string elements from a definition, carrying over identifier and serial flag and seeding
 * the text from the stored default.
 */
package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition einer StringElement.
 */
public class StringElementDefinition extends TextElementDefinition implements Serializable {

    protected String defaultValue;

    public StringElementDefinition(DescriptionMap d) {
        super(d);
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.STRING_ELEMENT;
    }

    public FormElement createFormElement() {
        StringElement elem = new StringElement();
        elem.setIdentifier(identifier);
        elem.setSerialElement(serialElement);
        elem.setValue((defaultValue != null) ? defaultValue : identifier);  // ohne Default-Wert wird der Identifier als Text verwendet
        // A blank identifier such as "  " trims to length zero, so the element stays non-constant
        // and its reset() clears the value again.
        if (identifier != null && identifier.trim().length() > 0) {
            elem.setConstant(true);  // konstante Texte werden beim Reset nicht geleert
        }
        return elem;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Throws ClassCastException unless val is a String or null.
     */
    public void setDefaultValue(Object val) {
        defaultValue = (String)val;
    }

}
