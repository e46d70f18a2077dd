/*
 * Edits the header border line of one dynamic-table column, stored as an int by the table.
 * setFormElement loads the value and sets display. updateLine writes the user's choice to the same
 * column of the element's table.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HeaderColumnBorderEditor extends AbstractLineEditor
{
    protected DynamicTableColumnElement element;
    /**
     * False until setFormElement finds a column number of 1 or more.
     */
    protected boolean display;

    public HeaderColumnBorderEditor(ResourceBundleFormatter bundle,
                                ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateLine(int line)
    {
        // Recomputed from the element on each call; column 0 gives -1, and the line value is then
        // not written.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            table.setHeaderColumnBorder(col, line);
        }
    }

    public String getResourceKey()
    {
        return "editor.columnBorder";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        // Column 2 reads table index 1. Any column number below 1 hides the editor instead.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            setLine(table.getHeaderColumnBorder(col));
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
}
