/*
 * Toggles whether a list table element applies its table style font, reading the flag in
 * setFormElement and writing it back in updateBoolean.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.ListTableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * ListTableApplyFontEditor
 */
public class ListTableApplyFontEditor extends AbstractBooleanEditor {

    protected ListTableElement element;


    public ListTableApplyFontEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    protected void updateBoolean(boolean bool) {
        element.setApplyTableStyleFont(bool);
    }


    public String getResourceKey() {
        return "editor.tableStyleApplyFont";
    }


    /**
     * Expects a non-null ListTableElement, because the getter is called on the cast element
     * without a null check.
     */
    public void setFormElement(FormElement elem) {
        element = (ListTableElement)elem;
        setBoolean(element.isApplyTableStyleFont());
    }
    
}
