/*
 * Edits a list table element's style number through the inherited table style editor, loading it
 * in setFormElement and writing it back in updateStyle.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.ListTableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * ListTableStyleEditor
 */
public class ListTableStyleEditor extends AbstractTableStyleEditor {

    protected ListTableElement element;


    public ListTableStyleEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    protected void updateStyle(int s) {
        element.setStyle(s);
    }


    public String getResourceKey() {
        return "editor.tableStyle";
    }


    /**
     * Needs a non-null ListTableElement, since getStyle is called without a null check.
     */
    public void setFormElement(FormElement elem) {
        element = (ListTableElement)elem;
        setStyle(element.getStyle());
    }

}
