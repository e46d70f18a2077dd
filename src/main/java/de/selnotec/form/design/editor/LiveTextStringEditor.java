/*
 * Edits the string value of a live text element and writes each change back through setValue.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.LiveTextElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * LiveTextStringEditor
 */
public class LiveTextStringEditor extends AbstractStringEditor {
    
    protected LiveTextElement element;


    public LiveTextStringEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }


    protected void updateString(String str) {
        // The null check lets a change arrive while nothing is selected without failing.
        if (element != null) element.setValue(str);
    }
    
    
    public String getResourceKey() {
        return "editor.string";
    }


    public void setFormElement(FormElement elem) {
        element = (LiveTextElement)elem;
        if (elem != null) {
            setString((String)element.getValue());
            // A constant element is shown but cannot be edited.
            component.setEnabled(!elem.isConstant());
        } else {
            // With no selection the field is cleared and left enabled; any edit then reaches
            // updateString with element null and is ignored there.
            setString(null);
            component.setEnabled(true);
        }
    }

}
