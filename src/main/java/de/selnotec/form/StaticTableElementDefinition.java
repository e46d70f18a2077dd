package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition einer StaticTableElement.
 */
public class StaticTableElementDefinition extends TableElementDefinition implements Serializable {

    public StaticTableElementDefinition(DescriptionMap d) {
        super(d);
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.STATICTABLE_ELEMENT;
    }

    public FormElement createFormElement() {
        // The table always starts with one row and one column.
        StaticTableElement elem = new StaticTableElement();
        elem.setIdentifier(identifier);
        elem.setSerialElement(serialElement);
        return elem;
    }

}
