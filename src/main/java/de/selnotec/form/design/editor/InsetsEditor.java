/*
 * Connects the inherited insets editor to a box element's insets. setFormElement loads the
 * element's insets into the editor, and updateInsets writes an edited value back to the same
 * element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BoxElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 *
 * InsetsEditor
 */
public class InsetsEditor extends AbstractInsetsEditor {

    protected BoxElement element;


    public InsetsEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
        super(bundle, listener, par, icon);
    }


    public String getResourceKey() {
        return "editor.insets";
    }


    /**
     * The cast requires a BoxElement; the stored element is the one updateInsets later writes to,
     * so this must be called first.
     */
    public void setFormElement(FormElement elem) {
        element = (BoxElement)elem;
        setInsets(element.getInsets());
    }


    public void updateInsets(Insets in) {
        element.setInsets(in);
    }
    
}
