/*
 * Edits a list table's width as an integer and writes each change back with setWidth on the table
 * held in element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.ListTableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * ListTableWidthEditor
 */
public class ListTableWidthEditor extends AbstractIntegerEditor {

    protected ListTableElement element;


    public ListTableWidthEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener, -1, 9999);
    }
    
    
    protected void updateInt(int i) {
        element.setWidth(i);
    }


    public String getResourceKey() {
        return "editor.tableWidth";
    }


    /**
     * A null selection keeps the last table's width shown and disables the field.
     */
    public void setFormElement(FormElement elem) {
        if (elem != null) {
            // Only a non-null selection replaces element, so the previous table is kept while
            // disabled; any other element type fails the cast.
            element = (ListTableElement)elem;
            setInt(element.getWidth());
            component.setEnabled(true);
        } else {
            component.setEnabled(false);
        }
    }
    
}
