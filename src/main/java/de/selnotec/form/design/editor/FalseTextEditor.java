/*
 * Edits the false text of a boolean element through the string editor of the parent class.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BooleanElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class FalseTextEditor extends AbstractStringEditor
{
    protected BooleanElement element;

    public FalseTextEditor(ResourceBundleFormatter bundle, ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateString(String str)
    {
        element.setFalseText(str);
    }

    public String getResourceKey()
    {
        return "editor.falseText";
    }

    public void setFormElement(FormElement elem)
    {
        // On null only the text is cleared; the previous element stays stored.
        if (elem != null)
        {
            element = (BooleanElement) elem;
            setString(element.getFalseText());
        }
        else
            setString(null);
    }
}
