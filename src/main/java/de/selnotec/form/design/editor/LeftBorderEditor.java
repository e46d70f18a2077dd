package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * LeftBorderEditor
 */
public class LeftBorderEditor extends AbstractLineEditor {

    protected TextBoxElement element;


    public LeftBorderEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    protected void updateLine(int line) {
        element.setLeftBorder(line);
    }


    public String getResourceKey() {
        return "editor.leftBorder";
    }


    /**
     * A null selection resets the display to -1 and disables the editor, so no edit can be made
     * until an element is selected again.
     */
    public void setFormElement(FormElement elem) {
        if (elem != null) {
            element = (TextBoxElement)elem;
            setLine(element.getLeftBorder());
            component.setEnabled(true);
        } else {
            setLine(-1);          // no element selected
            component.setEnabled(false);
        }
    }
    
}
