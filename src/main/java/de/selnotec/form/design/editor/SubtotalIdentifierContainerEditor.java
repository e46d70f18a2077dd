/*
 * Edits the subtotal identifier of a SubtotalBooleanContainerElement in a single-line field:
 * setFormElement shows the element's identifier and updateString writes edits back. The enabled
 * state is never changed here, and while no element is set the field is cleared and edits are
 * ignored by the null check.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SubtotalBooleanContainerElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class SubtotalIdentifierContainerEditor extends AbstractSingleLineStringEditor
{

    protected SubtotalBooleanContainerElement element;

    public SubtotalIdentifierContainerEditor(ResourceBundleFormatter bundle, ChangeListener listener)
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
        element = (SubtotalBooleanContainerElement) elem;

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
