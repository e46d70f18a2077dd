/*
 * Edits the row border line value of a static table through a row element, applying it either to
 * one row or to the whole table. setFormElement loads the value into the base line editor, and
 * updateLine writes a new value back to the same target.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.design.TableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * Row border editor.
 *
 */
public class RowBorderEditor extends AbstractLineEditor
{
	protected TableRowElement element;

	public RowBorderEditor(ResourceBundleFormatter res, ChangeListener l)
	{
		super(res, l);
	}

	protected void updateLine(int i)
	{
		// A getRow() of 2 targets row index 1; a row of 0 or less targets the table-wide border.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			table.setRowBorder(row,i);
		} else {
			StaticTableElement table = element.getTable();
			table.setRowBorder(i);
		}
	}

	public String getResourceKey()
	{
		return "editor.rowBorder";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableRowElement)elem;
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			setLine(table.getRowBorder(row));
		} else {
			StaticTableElement table = element.getTable();
			setLine(table.getRowBorder());
		}
	}
}
