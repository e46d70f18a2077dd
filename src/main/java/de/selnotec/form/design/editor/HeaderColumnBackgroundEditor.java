/*
 * Edits the header background colour of one dynamic-table column, reached through the column
 * element's table and its one-based column number. setFormElement loads the colour and decides
 * whether the editor is shown. updateColor stores a new colour on the same table column.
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

public class HeaderColumnBackgroundEditor extends AbstractColorEditor
{
    protected DynamicTableColumnElement element;
    /**
     * Tells callers of display() whether the element maps to a real column; each setFormElement
     * sets it again.
     */
    protected boolean display = true;

    public HeaderColumnBackgroundEditor(ResourceBundleFormatter bundle,
                               ChangeListener listener,
                               Component par,
                               Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.columnBackground";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        // Converts the one-based column number to a table index. Column 1 gives index 0, while
        // column 0 gives -1, which hides the editor.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            setColor(table.getHeaderColumnBackground(col));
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
        // The index is worked out again from the element, so the write goes to the element's
        // current column. An index below 0 drops the colour.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            table.setHeaderColumnBackground(col, color);
        }
    }
}
