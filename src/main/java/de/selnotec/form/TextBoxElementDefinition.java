/*
 * Describes the text box element type: reports the text box type and makes new text box elements
 * with default borders and no text elements.
 */
package de.selnotec.form;

import java.io.Serializable;

public class TextBoxElementDefinition extends BoxElementDefinition implements Serializable {

    public TextBoxElementDefinition(DescriptionMap map) {
        super(map);
    }

    @Override
    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.TEXTBOX_ELEMENT;
    }

    @Override
    public FormElement createFormElement() {
        // Each call builds a new element, so callers never share one instance.
        TextBoxElement elem = new TextBoxElement();
        return elem;
    }
}
