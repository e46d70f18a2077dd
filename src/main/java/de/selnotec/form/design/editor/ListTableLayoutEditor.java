/*
 * Edits the layout setting of a list table through the table layout editor base, applying each
 * chosen value with setLayout on the selected table.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.ListTableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * ListTableLayoutEditor
 */
public class ListTableLayoutEditor extends AbstractTableLayoutEditor {

    protected ListTableElement element;


    public ListTableLayoutEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    /**
     * Relies on element having been set by an earlier non-null setFormElement call.
     */
    protected void updateLayout(int ly) {
        element.setLayout(ly);
    }


    public String getResourceKey() {
        return "editor.layout";
    }


    /**
     * With null, shows -1 and is disabled.
     */
    public void setFormElement(FormElement elem) {
        if (elem != null) {
            // Only a non-null selection replaces element, so while the editor is disabled it still
            // refers to the previously selected table.
            element = (ListTableElement)elem;
            setLayout(element.getLayout());
            component.setEnabled(true);
        } else {
            setLayout(-1);          // no element selected
            component.setEnabled(false);
        }
    }

}
