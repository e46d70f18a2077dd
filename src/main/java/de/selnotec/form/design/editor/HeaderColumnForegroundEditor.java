/*
 * Edits the header text colour of one dynamic-table column through the column element's table.
 * setFormElement loads the colour and decides visibility from the column number. updateColor
 * writes a new colour to the same column index.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class HeaderColumnForegroundEditor extends AbstractColorEditor
{
    protected DynamicTableColumnElement element;
    /**
     * Starts true, and each setFormElement overwrites it, so display() reflects the last element
     * loaded.
     */
    protected boolean display = true;

    public HeaderColumnForegroundEditor(ResourceBundleFormatter bundle,
                               ChangeListener listener,
                               Component par,
                               Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.columnForeground";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        // One-based to zero-based: column 4 reads index 3, while column 0 gives -1 and hides the
        // editor.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            setColor(table.getHeaderColumnForeground(col));
            display = true;
        }
        else
        {
            display = false;
        }
    }

    public boolean display()
    {
        return display;
    }

    public void updateColor(Color color)
    {
        // An index below 0 means the element is no table column, so the colour is not stored.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            table.setHeaderColumnForeground(col, color);
        }
    }
}
