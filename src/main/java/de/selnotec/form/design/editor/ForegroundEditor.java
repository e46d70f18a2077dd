/*
 * Edits the foreground colour of any form element: setFormElement loads the element's colour into
 * the parent colour editor, and updateColor writes the chosen colour back to that element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class ForegroundEditor extends AbstractColorEditor
{
    protected FormElement element;

    public ForegroundEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.foreground";
    }

    public void setFormElement(FormElement elem)
    {
        // Kept so that updateColor writes to the element that was loaded.
        element = elem;
        setColor(elem.getForeground());
    }

    public void updateColor(Color col)
    {
        element.setForeground(col);
    }
}
