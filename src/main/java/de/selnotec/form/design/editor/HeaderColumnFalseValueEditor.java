/*
 * Edits the text shown for false in one dynamic-table column, offered only for BOOLEANTYPE
 * columns. setFormElement loads the current text and records whether the editor is shown.
 * updateString writes the new text to the same column index.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HeaderColumnFalseValueEditor extends AbstractSingleLineStringEditor
                                    implements FormConstants
{
    protected DynamicTableColumnElement element;
    protected boolean display = true;

    public HeaderColumnFalseValueEditor(ResourceBundleFormatter bundle,
                                ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateString(String str)
    {
        // Recomputed from the element; an index below 0 drops the text.
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            table.setColumnFalseValue(col, str);
        }
    }

    public String getResourceKey()
    {
        return "editor.falseValue";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        DynamicTableElement table = element.getTable();
        int col = element.getColumn()-1;
        // Requires a column number of 1 or more and a boolean column type. Column 1 of type
        // BOOLEANTYPE reads index 0; otherwise display becomes false.
        if (col >= 0 &&
            table.getColumnType(col)==FormConstants.ClassType.BOOLEANTYPE)
        {
            setString(table.getColumnFalseValue(col));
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
