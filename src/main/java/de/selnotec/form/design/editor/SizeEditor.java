/*
 * Edits the size of a box element through the inherited size control: setFormElement loads the
 * element's size, and updateSize writes an edited size back to the element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BoxElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.Size;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class SizeEditor extends AbstractSizeEditor
{

    protected BoxElement element;

    public SizeEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.size";
    }

    /**
     * elem must be a non-null BoxElement, since getSize is called without a null check.
     */
    public void setFormElement(FormElement elem)
    {
        element = (BoxElement) elem;
        setSize(element.getSize());
    }

    public void updateSize(Size si)
    {
        element.setSize(si);
    }

}
