/*
 * Edits the header flag of a dynamic table element through a boolean control.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DynamicTableHeaderEditor extends AbstractBooleanEditor
{
    protected DynamicTableElement element;

    public DynamicTableHeaderEditor(ResourceBundleFormatter bundle, ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateBoolean(boolean bool)
    {
        element.setHeader(bool);
    }

    public String getResourceKey()
    {
        return "editor.dynamicTableHeader";
    }

    public void setFormElement(FormElement elem)
    {
        // A null element shows false but keeps the previous element, so later updates still go to
        // it.
        if (elem != null)
        {
            element = (DynamicTableElement) elem;
            setBoolean(element.isHeader());
        }
        else
        {
            setBoolean(false);
        }
    }
}
