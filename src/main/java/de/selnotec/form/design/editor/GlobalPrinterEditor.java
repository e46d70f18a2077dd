/*
 * Edits a Form's global printer through AbstractPrinterEditor. setFormElement shows the form's
 * current printer, or none for a null element. updatePrinter writes a new choice back to the form
 * kept from that call.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class GlobalPrinterEditor extends AbstractPrinterEditor
{
    protected Form element;

    public GlobalPrinterEditor(ResourceBundleFormatter bundle,
                               ChangeListener listener,
                               Icon icon)
    {
        super(bundle, listener, icon);
    }

    /**
     * Writes to the form passed in the most recent setFormElement.
     */
    protected void updatePrinter(String str)
    {
        element.setGlobalPrinter(str);
    }

    public String getResourceKey()
    {
        return "editor.globalprinter";
    }

    public void setFormElement(FormElement elem)
    {
        element = (Form)elem;
        if (elem != null)
        {
            setPrinter(element.getGlobalPrinter());
        }
        else
        {
            setPrinter(null);
        }
    }
}
