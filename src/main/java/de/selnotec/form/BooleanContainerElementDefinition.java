/*
 * Definition that builds BooleanContainerElements, copying identifier, serial flag and default
 * value into each.
 */
package de.selnotec.form;

import java.io.Serializable;

public class BooleanContainerElementDefinition extends FormElementDefinition implements Serializable {

    
    protected Boolean defaultValue;
    
    
    public BooleanContainerElementDefinition(DescriptionMap map) {
        super(map);
    }
    
    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.BOOLEAN_CONTAINER_ELEMENT;
    }
    
    public FormElement createFormElement() {
        BooleanContainerElement elem = new BooleanContainerElement();
        elem.setIdentifier(identifier);
        elem.setSerialElement(serialElement);
        elem.setDefaultValue(defaultValue != null ? defaultValue : null);
        // A non-blank identifier marks the element constant, so reset keeps its value; an
        // identifier of only spaces trims to empty and leaves it non-constant.
        if((identifier != null) && (identifier.trim().length() > 0))
            elem.setConstant(true);
        return elem;
    }
    
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * The value must be a Boolean or null; other types throw ClassCastException.
     */
    public void setDefaultValue(Object val) {
        defaultValue = (Boolean)val;
    }

}
