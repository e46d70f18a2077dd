/*
 * Edits the insets of one row of a static table through a row element. setFormElement subtracts
 * one from the row number to get the table index, loads that row's insets and sets display.
 * updateInsets writes new insets to the same row.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.design.TableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Row insets editor.
 */
public class RowInsetsEditor extends AbstractInsetsEditor
{
	protected TableRowElement element;
	protected boolean display = true;

	public RowInsetsEditor(ResourceBundleFormatter res, ChangeListener l, Component par, Icon icon)
	{
		super(res, l, par, icon);
	}

	public String getResourceKey()
	{
		return "editor.rowInsets";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableRowElement)elem;
		// A getRow() of 1 reads row index 0; a row of 0 or less makes display() report false and
		// the old insets stay shown.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			setInsets(table.getRowInsets(row));
			display=true;
		} else {
			display=false;
		}
	}

	public boolean display()
	{
		return display;
	}

	public void updateInsets(Insets in)
	{
		// Negative index drops the change, matching setFormElement.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			table.setRowInsets(row,in);
		}
	}
}
