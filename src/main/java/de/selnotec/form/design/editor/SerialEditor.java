/*
 * Edits the serial flag of a form through the inherited boolean control, asking the user to
 * confirm before the flag is turned on. setFormElement loads the flag from the form, and
 * updateBoolean writes changes back. The parent component given at construction anchors the
 * confirmation dialog.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

public class SerialEditor extends AbstractBooleanEditor
{

    protected Form element;
    protected Component parent;

    public SerialEditor(ResourceBundleFormatter bundle,ChangeListener listener,Component par)
    {
        super(bundle,listener);

        parent = par;
    }

    /**
     * Only switching on asks; switching off writes straight through. Any answer but yes, including
     * closing the dialog, resets the control to false and leaves the form non-serial.
     */
    protected void updateBoolean(boolean bool)
    {
        if(bool == true)
        {
            if(JOptionPane.showConfirmDialog(parent,resourceBundle.getString("serial.message"),
              resourceBundle.getString("serial.title"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                element.setSerial(bool);
            }
            else
            {
                setBoolean(false);
                element.setSerial(false);
            }
        }
        else
        {
            element.setSerial(bool);
        }
    }

    public String getResourceKey()
    {
        return "editor.serial";
    }

    public FormElement getFormElement()
    {
        return element;
    }

    /**
     * A null element keeps the previous form reference and only resets the control to false.
     */
    public void setFormElement(FormElement elem)
    {
        if(elem != null)
        {
            element = (Form) elem;
            setBoolean(element.isSerial());
        }
        else
            setBoolean(false);
    }
}
