/*
 * Definition for auto elements that permits them in header, footer and document, and creates a
 * bare AutoElement without copying identifier or flags.
 */
package de.selnotec.form;

import java.io.Serializable;

public class AutoElementDefinition extends TextElementDefinition implements Serializable {
    
    
    public AutoElementDefinition(DescriptionMap map) {
        super(map);
        headerAllowed = true;
        footerAllowed = true;
        documentAllowed = true;
    }
    
    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.AUTO_ELEMENT;
    }
    
    public FormElement createFormElement() {
        AutoElement elem = new AutoElement();
        return elem;
    }

    /**
     * It keeps no default value: the getter returns null and the setter ignores input.
     */
    public Object getDefaultValue() {
        return null;
    }

    public void setDefaultValue(Object val) {
    }

}
