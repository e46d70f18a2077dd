/*
 * Edits a border line setting of the dynamic table that owns the selected row. Header rows use the
 * table's header row border and all other rows the ordinary row border, so one change applies to
 * every row of that kind in the table.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DynamicRowBorderEditor extends AbstractLineEditor
{
    protected DynamicTableRowElement element;

    public DynamicRowBorderEditor(ResourceBundleFormatter bundle, ChangeListener listener)
    {
        super(bundle, listener);
    }

    /**
     * Writes to the same setting that setFormElement loaded, chosen again by the row's header
     * flag.
     */
    protected void updateLine(int line)
    {
        DynamicTableElement table = element.getTable();
        if (element.isHeader())
            table.setHeaderRowBorder(line);
        else
            table.setRowBorder(line);
    }

    public String getResourceKey()
    {
        return "editor.rowBorder";
    }

    public void setFormElement(FormElement elem)
    {
        // Row kept for updateLine, which resolves its table on each change.
        element = (DynamicTableRowElement) elem;
        DynamicTableElement table = element.getTable();
        if (element.isHeader())
            setLine(table.getHeaderRowBorder());
        else
            setLine(table.getRowBorder());
    }
}
