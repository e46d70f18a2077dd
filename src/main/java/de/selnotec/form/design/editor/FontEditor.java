/*
 * Edits the font of any form element: setFormElement loads the element's font into the parent font
 * editor, and updateFont writes the chosen font back to that same element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class FontEditor extends AbstractFontEditor
{
    protected FormElement element;

    public FontEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.font";
    }

    public void setFormElement(FormElement elem)
    {
        // Kept so that updateFont writes to the element that was loaded.
        element = elem;
        Font font = elem.getFont();
        setFont(font);
    }

    public void updateFont(Font font)
    {
        element.setFont(font);
    }

}
