/*
 * Edits a form element's indent as an integer, passing 0 and 9999 to the integer editor;
 * setFormElement shows the element's indent and updateInt writes changes back.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class IndentEditor extends AbstractIntegerEditor {

    protected FormElement element;

    public IndentEditor(ResourceBundleFormatter bundle,
            ChangeListener listener) {
        super(bundle, listener, 0, 9999);
    }
    
    @Override
    protected void updateInt(int i) {
        // There is no null check here; setFormElement disables the field when no element is bound,
        // so an edit is expected only while one is set.
        element.setIndent(i);
    }

    @Override
    public String getResourceKey() {
        return "editor.indent";
    }
    
    @Override
    public void setFormElement(FormElement elem) {
        element = elem;
        // A null element leaves the displayed value unchanged and disables the field.
        if (elem!=null) {
            setInt(elem.getIndent());
            component.setEnabled(true);
        } else {
            component.setEnabled(false);
        }
    }

}
