/*
 * Edits the format code of a number element and applies each change with setFormat.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.NumberElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * NumberFormatEditor
 */
public class NumberFormatEditor extends AbstractNumberFormatEditor {

    protected NumberElement element;


    public NumberFormatEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    protected void updateFormat(int format) {
        element.setFormat(format);
    }


    public String getResourceKey() {
        return "editor.numberFormat";
    }


    /**
     * -1 shows that nothing is selected, and the editor is disabled.
     */
    public void setFormElement(FormElement elem) {
        // Assigned before the null check, so a null selection also clears element; a selection
        // that is not a NumberElement throws ClassCastException.
        element = (NumberElement)elem;
        if (elem != null) {
            // Shows the element's current format code and enables the editor.
            setFormat(element.getFormat());
            component.setEnabled(true);
        } else {
            setFormat(-1);
            component.setEnabled(false);
        }
    }
    
}
