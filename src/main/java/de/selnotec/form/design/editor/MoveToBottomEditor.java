/*
 * Toggles an element's move-to-bottom flag. Unlike the other editors here, it also exposes the
 * current element through getFormElement.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * MoveToBottomEditor
 */
public class MoveToBottomEditor extends AbstractBooleanEditor {

    protected FormElement element;


    public MoveToBottomEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }


    protected void updateBoolean(boolean bool) {
        element.setMoveToBottom(bool);
    }


    public String getResourceKey() {
        return "editor.moveToBottom";
    }


    public FormElement getFormElement() {
        return element;
    }


    /**
     * A null element shows false and keeps the previous element, which getFormElement still
     * returns. Any FormElement type is accepted because no cast is needed.
     */
    public void setFormElement(FormElement elem) {
        if (elem != null) {
            element = elem;
            setBoolean(element.isMoveToBottom());
        } else {
            setBoolean(false);
        }
    }

}
