/*
 * Edits any form element's line spacing as an integer, passing -1 and 9999 as bounds to the
 * inherited integer editor.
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
     * Unlike the typed editors, any FormElement is accepted. A null element clears the stored
     * reference but leaves the displayed value and enabled state unchanged.
     */
    public void setFormElement(FormElement elem) {
        element = elem;
        if (elem != null) {
            setInt(elem.getLineSpacing());
            component.setEnabled(true);
        }
    }
    
}
