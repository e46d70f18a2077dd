/*
 * Edits a table's row border colour through a row element. A row element with a valid row works on
 * that row's colour; any other works on the table-wide row border colour. setFormElement and
 * updateColor use the same index rule, so reads and writes for one element reach the same target.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.design.TableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Row border color editor.
 *
 */
public class RowBorderColorEditor extends AbstractColorEditor
{
	protected TableRowElement element;

	public RowBorderColorEditor(ResourceBundleFormatter res, ChangeListener l, Component par, Icon icon)
	{
		super(res, l, par, icon);
	}

	public String getResourceKey()
	{
		return "editor.rowBorderColor";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableRowElement)elem;
		// A getRow() of 1 gives index 0, the first row; a row of 0 or less selects the table-wide
		// value instead.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			setColor(table.getRowBorderColor(row));
		} else {
			StaticTableElement table = element.getTable();
			setColor(table.getRowBorderColor());
		}
	}

	public void updateColor(Color cl)
	{
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			table.setRowBorderColor(row,cl);
		} else {
			StaticTableElement table = element.getTable();
			table.setRowBorderColor(cl);
		}
	}
}
