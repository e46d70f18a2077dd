/*
 * Edits the line count of a NewLineElement, passing each integer change to setLines on the element
 * held in element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.NewLineElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * LinesEditor
 */
public class LinesEditor extends AbstractIntegerEditor {

    protected NewLineElement element;


    public LinesEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener, 1, 9999);
    }
    
    
    protected void updateInt(int i) {
        element.setLines(i);
    }


    public String getResourceKey() {
        return "editor.lines";
    }


    public void setFormElement(FormElement elem) {
        // The cast runs before the null check: null leaves element null and the field disabled
        // with its old value shown, while a non-NewLineElement selection throws
        // ClassCastException.
        element = (NewLineElement)elem;
        if (elem != null) {
            setInt(element.getLines());
            component.setEnabled(true);
        } else {
            component.setEnabled(false);
        }
    }
    
}
