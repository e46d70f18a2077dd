/*
 * Edits the date pattern of one dynamic-table column, offered only for columns whose type is
 * DATETYPE. setFormElement loads the current pattern and decides visibility. updateString stores a
 * new pattern both on the column and in the table's format-to-pattern map.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.util.Map;

import javax.swing.event.ChangeListener;

public class HeaderColumnDatePatternEditor extends AbstractSingleLineStringEditor
                                     implements FormConstants
{
    protected DynamicTableColumnElement element;
    protected boolean display = true;

    public HeaderColumnDatePatternEditor(ResourceBundleFormatter bundle,
                                ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateString(String str)
    {
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            Map<Integer,String> format2DatePattern = table.getFormat2DatePattern();
            if (format2DatePattern != null)
            {
                // Clears the whole format-to-pattern map, then maps this column's format to the
                // new pattern, so afterwards the map holds that one entry only. A table without a
                // map skips this step but still gets the column pattern.
                format2DatePattern.clear();
                format2DatePattern.put(table.getColumnFormat(col), str);
            }
            table.setColumnDatePattern(col, str);
        }
    }

    public String getResourceKey()
    {
        return "editor.pattern";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        DynamicTableElement table = element.getTable();
        int col = element.getColumn()-1;
        // Shown only for a real column whose type is DATETYPE. Any other type, or a column number
        // below 1, sets display to false and loads no pattern.
        if (col >= 0 &&
            table.getColumnType(col) == FormConstants.ClassType.DATETYPE)
        {
            setString(table.getColumnDatePattern(col));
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
