/*
 * Edits the shadow flag of a text box element: setFormElement loads the flag into the inherited
 * boolean control, and updateBoolean writes each edited value back to the element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class ShadowEditor extends AbstractBooleanEditor
{

    protected TextBoxElement element;

    public ShadowEditor(ResourceBundleFormatter bundle,ChangeListener listener)
    {
        super(bundle,listener);
    }

    protected void updateBoolean(boolean bool)
    {
        element.setShadow(bool);
    }

    public String getResourceKey()
    {
        return "editor.shadow";
    }

    /**
     * A null element leaves the last text box referenced and only shows false in the control.
     */
    public void setFormElement(FormElement elem)
    {
        if(elem != null)
        {
            element = (TextBoxElement) elem;
            setBoolean(element.isShadow());
        }
        else
            setBoolean(false);
    }
}
