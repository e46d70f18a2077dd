/*
 * Edits a border colour of the dynamic table that owns the selected row. Header rows read and
 * write the table's header row border colour, and all other rows the ordinary row border colour.
 * The colour is therefore shared by every row of the same kind in that table rather than stored on
 * the row.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class DynamicRowBorderColorEditor extends AbstractColorEditor
{
    /**
     * Row from the last setFormElement call; its table receives the colour updates.
     */
    protected DynamicTableRowElement element;

    public DynamicRowBorderColorEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.rowBorderColor";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableRowElement) elem;
        DynamicTableElement table = element.getTable();
        // The header flag decides which of the two table colours is loaded.
        if (element.isHeader())
            setColor(table.getHeaderRowBorderColor());
        else
            setColor(table.getRowBorderColor());
    }

    public void updateColor(Color color)
    {
        // Looks up the table again on each change and writes to the same colour slot that
        // setFormElement read.
        DynamicTableElement table = element.getTable();
        if (element.isHeader())
            table.setHeaderRowBorderColor(color);
        else
            table.setRowBorderColor(color);
    }
}
