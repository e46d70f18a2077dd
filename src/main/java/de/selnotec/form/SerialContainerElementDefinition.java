package de.selnotec.form;

import java.io.Serializable;

/**
 * Defnition einer SerialContainerElement.
 */
public class SerialContainerElementDefinition extends FormElementDefinition implements Serializable {

    protected Boolean defaultValue;

    public SerialContainerElementDefinition(DescriptionMap d) {
        super(d);
    }

    @Override
    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.SERIAL_CONTAINER_ELEMENT;
    }

    @Override
    public FormElement createFormElement() {
        // The element is built fresh for every call, so each form gets its own container instance
        // carrying only the identifier of this definition.
        SerialContainerElement elem = new SerialContainerElement();
        elem.setIdentifier(identifier);
        elem.setSerialElement(false);  // diese Container sind eigentlich nie Serial, können allerdings Serials beinhalten
        // A non-blank identifier marks the container constant; a null, empty or whitespace-only
        // identifier leaves it non-constant.
        if (identifier != null && identifier.trim().length() > 0) {
            elem.setConstant(true);
        }
        return elem;
    }

    @Override
    public boolean isSerialElement() {
        return false;  // diese Container sind eigentlich nie Serial, können allerdings Serials beinhalten
    }

}
