package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition of a text element. The default value may be null when none is defined.
 */
public abstract class TextElementDefinition extends FormElementDefinition implements Serializable {

    public TextElementDefinition(DescriptionMap map) {
        super(map);
    }

    /**
     * Get a default value.
     *
     * @return a default value or null if not defined
     */
    public abstract Object getDefaultValue();

    /**
     * Set a default value.
     *
     * @param defaultValue a default value or null if not defined
     */
    public abstract void setDefaultValue(Object defaultValue);
}
