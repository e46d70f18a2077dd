/*
 * Edits the foreground colour of one row of a static table through a row element. setFormElement
 * subtracts one from the row number to get the table index, loads that row's colour and sets
 * display. updateColor writes a new colour to the same row.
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
 * Row foreground editor.
 *
 */
public class RowForegroundEditor extends AbstractColorEditor
{
	protected TableRowElement element;
	protected boolean display = true;

	public RowForegroundEditor(ResourceBundleFormatter res, ChangeListener l, Component par, Icon icon)
	{
		super(res, l, par, icon);
	}

	public String getResourceKey()
	{
		return "editor.rowForeground";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableRowElement)elem;
		// A getRow() of 5 reads row index 4; a row of 0 or less makes display() report false and
		// leaves the shown colour unchanged.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			setColor(table.getRowForeground(row));
			display=true;
		} else {
			display=false;
		}
	}

	public boolean display()
	{
		return display;
	}

	public void updateColor(Color cl)
	{
		// Negative index drops the change, matching setFormElement.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			table.setRowForeground(row,cl);
		}
	}
}
