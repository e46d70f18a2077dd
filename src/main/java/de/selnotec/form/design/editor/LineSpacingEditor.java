/*
 * Edits a form element's line spacing as an integer, writing each change straight to the element
 * with setLineSpacing.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * LineSpacingEditor
 */
public class LineSpacingEditor extends AbstractIntegerEditor {

    protected FormElement element;


    public LineSpacingEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener, -1, 9999);
    }
    
    
    protected void updateInt(int i) {
        element.setLineSpacing(i);
    }


    public String getResourceKey() {
        return "editor.lineSpacing";
    }


    /**
     * With null, element becomes null and the field is disabled, so updateInt
     * is not reached.
     */
    public void setFormElement(FormElement elem) {
        // No cast is needed because line spacing is read and written on the FormElement base type,
        // so any element is accepted.
        element = elem;
        if (elem != null) {
            // Loads the element's current spacing into the field before enabling it.
            setInt(elem.getLineSpacing());
            component.setEnabled(true);
        } else {
            component.setEnabled(false);
        }
    }
    
}
