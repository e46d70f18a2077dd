/*
 * Binds a boolean editor to the inclusive-current-page flag of a subtotal boolean container
 * element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SubtotalBooleanContainerElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class InclusiveCurrentContainerEditor extends AbstractBooleanEditor {

    protected SubtotalBooleanContainerElement element;

    public InclusiveCurrentContainerEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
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
        // On null the checkbox is cleared but the earlier element is kept, so getFormElement may
        // still return it.
        if (elem!=null) {
            element = (SubtotalBooleanContainerElement) elem;
            setBoolean(element.isInclusiveCurrentPage());
        } else {
            setBoolean(false);
        }
    }
}
