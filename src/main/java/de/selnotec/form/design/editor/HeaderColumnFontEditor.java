/*
 * Edits the header font of one dynamic-table column through the column element's table.
 * setFormElement loads the font for a column number of 1 or more and sets display. updateFont
 * writes a chosen font back to the same column index.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class HeaderColumnFontEditor extends AbstractFontEditor
{
    protected DynamicTableColumnElement element;
    protected boolean display = true;

    public HeaderColumnFontEditor(ResourceBundleFormatter bundle,
                               ChangeListener listener,
                               Component par,
                               Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.columnFont";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        // Column 1 maps to index 0; column 0 gives -1, so no font is loaded and the editor is
        // hidden.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            setFont(table.getHeaderColumnFont(col));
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

    public void updateFont(Font font)
    {
        // Recomputed on each write so it follows the element's current column; an index below 0
        // drops the font.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            table.setHeaderColumnFont(col, font);
        }
    }
}
