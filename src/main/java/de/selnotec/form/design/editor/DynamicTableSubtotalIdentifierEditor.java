/*
 * Single-line string editor bound to a dynamic table element: it loads the element's subtotal
 * identifier into the field and writes edited text back to it.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DynamicTableSubtotalIdentifierEditor extends AbstractSingleLineStringEditor
{
    protected DynamicTableElement element;

    public DynamicTableSubtotalIdentifierEditor(ResourceBundleFormatter bundle, ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateString(String str)
    {
        // With no element bound, the string is discarded rather than stored.
        if (element != null) element.setSubtotalIdentifier(str);
    }

    public String getResourceKey()
    {
        return "editor.subtotalIdentifier";
    }

    public void setFormElement(FormElement elem)
    {
        // The cast throws ClassCastException for any non-null element that is not a
        // DynamicTableElement, while null passes and unbinds the editor.
        element = (DynamicTableElement) elem;
        if (elem != null)
        {
            setString(element.getSubtotalIdentifier());
        }
        else
        {
            // With no element bound, the field is given null instead of keeping the previous
            // element's identifier.
            setString(null);
        }
    }
}
