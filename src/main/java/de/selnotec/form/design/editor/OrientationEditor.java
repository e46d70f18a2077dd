/*
 * Edits the orientation of the form itself, so the selection passed in must be a Form; changes go
 * to setOrientation.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * OrientationEditor
 */
public class OrientationEditor extends AbstractOrientationEditor {

    protected Form element;


    public OrientationEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    protected void updateOrientation(int orient) {
        element.setOrientation(orient);
    }


    public String getResourceKey() {
        return "editor.orientation";
    }


    public void setFormElement(FormElement elem) {
        // Assigned before the null check, so null clears element as well; any selection that is
        // not a Form throws ClassCastException.
        element = (Form)elem;
        if (elem != null) {
            setOrientation(element.getOrientation());
            component.setEnabled(true);
        } else {
            setOrientation(-1);     // no element selected
            component.setEnabled(false);
        }
    }

}
