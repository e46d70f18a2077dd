/*
 * Connects the shared margin editor to a Form. setFormElement loads the form's margin into the
 * editor, and updateMargin stores an edited margin back on that same form.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormMargin;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;

import javax.swing.event.ChangeListener;

public class FormMarginEditor extends AbstractFormMarginEditor
{
    protected Form element;

    public FormMarginEditor(ResourceBundleFormatter bundle,
                          ChangeListener listener,
                          Component par)
    {
        super(bundle, listener, par);
    }

    public String getResourceKey()
    {
        return "editor.formMargin";
    }

    public void setFormElement(FormElement elem)
    {
        // elem must be a non-null Form; both the cast and the getMargin call depend on it.
        element = (Form)elem;
        setMargin(element.getMargin());
    }

    public void updateMargin(FormMargin ma)
    {
        element.setMargin(ma);
    }
}
