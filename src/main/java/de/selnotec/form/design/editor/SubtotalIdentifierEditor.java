/*
 * Keeps a single-line field in step with a SubtotalElement's subtotal identifier: setFormElement
 * loads it and updateString stores each edit. With a null element the field shows nothing and
 * updateString discards edits, and the enabled state is never changed here.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SubtotalElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class SubtotalIdentifierEditor extends AbstractSingleLineStringEditor
{

    protected SubtotalElement element;

    public SubtotalIdentifierEditor(ResourceBundleFormatter bundle, ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateString(String str)
    {
        if (element != null) element.setSubtotalIdentifier(str);
    }

    public String getResourceKey()
    {
        return "editor.subtotalIdentifier";
    }

    public void setFormElement(FormElement elem)
    {
        element = (SubtotalElement) elem;

        if(elem != null)
        {
            setString(element.getSubtotalIdentifier());
        }
        else
        {
            setString(null);
        }
    }
}
