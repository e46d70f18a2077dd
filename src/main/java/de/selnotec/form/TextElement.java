package de.selnotec.form;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Leaf element that produces text and carries a single value.
 */
public abstract class TextElement extends FormElement  implements Serializable {

    public abstract String getText();

    public abstract String getText(Locale currencylocale);


    @Override
    public void reset() {
        super.reset();
    }


    /**
     * Get the value of this element.
     *
     * @return the value of this element or null if it has no value
     */
    public abstract Object getValue();

    /**
     * Set the value.
     *
     * @param value a value
     */
    public abstract void setValue(Object value);


    @Override
    public List<FormElement> getChildElements() {
        // A new empty list on every call, so adding to the result never changes this element.
        return new LinkedList<FormElement>();
    }
}
