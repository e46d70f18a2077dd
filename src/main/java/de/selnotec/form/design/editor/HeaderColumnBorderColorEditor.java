/*
 * Edits the header border colour of one dynamic-table column through the column element's table.
 * setFormElement loads the colour only for a column number of 1 or more and records whether the
 * editor is shown. updateColor writes a new colour to the same column index.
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

public class HeaderColumnBorderColorEditor extends AbstractColorEditor
{
    protected DynamicTableColumnElement element;
    /**
     * Has no initializer, so display() returns false until setFormElement has run.
     */
    protected boolean display;

    public HeaderColumnBorderColorEditor(ResourceBundleFormatter bundle,
                               ChangeListener listener,
                               Component par,
                               Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.columnBorderColor";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        // One-based column to table index: column 3 reads index 2, while column 0 gives -1 and
        // leaves the editor hidden with no colour loaded.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            setColor(table.getHeaderColumnBorderColor(col));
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
        // An index below 0 means no table column, so the chosen colour is not stored.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            table.setHeaderColumnBorderColor(col, color);
        }
    }
}
