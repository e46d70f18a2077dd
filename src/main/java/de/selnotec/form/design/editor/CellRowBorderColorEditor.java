/*
 * Edits the row border colour of one table cell: the chosen cell's colour seeds the colour editor,
 * and each colour reported through updateColor becomes that cell's row border colour.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class CellRowBorderColorEditor extends AbstractColorEditor
{
    protected TableCellElement element;

    public CellRowBorderColorEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon)
    {
        super(bundle, listener, par, icon);
    }

    public String getResourceKey()
    {
        return "editor.cellRowBorderColor";
    }

    public void setFormElement(FormElement elem)
    {
        // The cell is kept so that updateColor writes to the same element whose colour was loaded.
        element = (TableCellElement) elem;
        setColor(element.getRowBorderColor());
    }

    public void updateColor(Color col)
    {
        element.setRowBorderColor(col);
    }
}
