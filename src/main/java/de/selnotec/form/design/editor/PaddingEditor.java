/*
 * Connects the inherited insets editor to a text box element's padding. setFormElement loads the
 * padding, and updateInsets stores edited insets back on the same element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 *
 * PaddingEditor
 */
public class PaddingEditor extends AbstractInsetsEditor {
    
    protected TextBoxElement element;


    public PaddingEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
        super(bundle, listener, par, icon);
    }


    public String getResourceKey() {
        return "editor.padding";
    }


    /**
     * Requires a non-null TextBoxElement, which is kept as the target of later updateInsets calls.
     */
    public void setFormElement(FormElement elem) {
        element = (TextBoxElement)elem;
        setInsets(element.getPadding());
    }


    public void updateInsets(Insets in) {
        element.setPadding(in);
    }

}
