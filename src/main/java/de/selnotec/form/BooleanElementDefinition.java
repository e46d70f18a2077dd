/*
 * Definition that builds BooleanElements, copying identifier, serial flag and default value; the
 * true and false texts are not set here.
 */
package de.selnotec.form;

import java.io.Serializable;

public class BooleanElementDefinition extends TextElementDefinition implements Serializable {

    protected Boolean defaultValue;

    public BooleanElementDefinition(DescriptionMap map) {
        super(map);
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.BOOLEAN_ELEMENT;
    }
    
    public FormElement createFormElement() {
        BooleanElement elem = new BooleanElement();
        elem.setIdentifier(identifier);
        elem.setSerialElement(serialElement);
        elem.setDefaultValue(defaultValue != null ? defaultValue : null);
        // A non-blank identifier makes the element constant, which keeps its value through reset.
        if((identifier != null) && (identifier.trim().length() > 0))
            elem.setConstant(true);
        return elem;
    }
    
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Only Boolean or null is accepted; other types fail the cast.
     */
    public void setDefaultValue(Object val) {
        defaultValue = (Boolean)val;
    }
}
