/*
 * Edits a list table's advance value as an integer, applying each change with setAdvance on the
 * table held in element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.ListTableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * ListTableAdvanceEditor
 */
public class ListTableAdvanceEditor extends AbstractIntegerEditor {

    protected ListTableElement element;


    public ListTableAdvanceEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener, -1, 9999);
    }
    
    
    protected void updateInt(int i) {
        element.setAdvance(i);
    }


    public String getResourceKey() {
        return "editor.tableAdvance";
    }


    /**
     * A null selection keeps the displayed value and disables the field.
     */
    public void setFormElement(FormElement elem) {
        if (elem != null) {
            // Cast only for a non-null selection, so element keeps the last table while nothing is
            // selected; a selection that is not a ListTableElement throws ClassCastException.
            element = (ListTableElement)elem;
            setInt(element.getAdvance());
            component.setEnabled(true);
        } else {
            component.setEnabled(false);
        }
    }
    
}
