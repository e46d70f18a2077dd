/*
 * Abstract base for box definitions that only passes the description map upward.
 */
package de.selnotec.form;

import java.io.Serializable;

public abstract class BoxElementDefinition extends FormElementDefinition implements Serializable {
    
    
    public BoxElementDefinition(DescriptionMap map) {
        super(map);
    }

}
