/*
 * Edits a form element's identifier as a string: setFormElement loads it and locks the field for
 * constant elements, and updateString writes edits back.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class IdentifierEditor extends AbstractStringEditor {

    protected FormElement element;

    public IdentifierEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    @Override
    protected void updateString(String str) {
        // With no bound element an edit is dropped, which is why the field can stay enabled when
        // no element is set.
        if (element != null) {
            element.setIdentifier(str);
        }
    }

    @Override
    public String getResourceKey() {
        return "editor.identifier";
    }

    @Override
    public void setFormElement(FormElement elem) {
        element = elem;
        if (elem!=null) {
            setString(elem.getIdentifier());
            component.setEnabled(!elem.isConstant());
        } else {
            setString(null);
            component.setEnabled(true);
        }
    }

}
