package de.selnotec.form.design.editor;

import de.selnotec.form.BoxElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * LayoutEditor
 */
public class LayoutEditor extends AbstractLayoutEditor {
    
    protected BoxElement element;


    public LayoutEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    protected void updateLayout(int ly) {
        element.setLayout(ly);
    }


    public String getResourceKey() {
        return "editor.layout";
    }


    /**
     * With no selection the editor shows -1 and is disabled, and the element from the previous
     * selection is kept.
     */
    public void setFormElement(FormElement elem) {
        if (elem != null) {
            element = (BoxElement)elem;
            setLayout(element.getLayout());
            component.setEnabled(true);
        } else {
            setLayout(-1);          // no element selected
            component.setEnabled(false);
        }
    }
    
}
