/*
 * Binds a boolean editor to the inclusive-current-page flag of a subtotal element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SubtotalElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class InclusiveCurrentEditor extends AbstractBooleanEditor {

    protected SubtotalElement element;

    public InclusiveCurrentEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    @Override
    protected void updateBoolean(boolean bool) {
        element.setInclusiveCurrentPage(bool);
    }
    
    @Override
    public String getResourceKey() {
        return "editor.inclusiveCurrentPage";
    }

    /**
     * Returns the last non-null element passed to setFormElement, or null before one has been
     * given.
     */
    public FormElement getFormElement() {
        return element;
    }
    
    @Override
    public void setFormElement(FormElement elem) {
        // On null the checkbox is cleared but the earlier element is kept, so updateBoolean still
        // writes to it.
        if (elem!=null) {
            element = (SubtotalElement) elem;
            setBoolean(element.isInclusiveCurrentPage());
        } else {
            setBoolean(false);
        }
    }
}
