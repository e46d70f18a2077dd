/*
 * Edits the font of one row of a static table through a row element. setFormElement subtracts one
 * from the row number to get the table index, loads that row's font and sets display. updateFont
 * writes a new font to the same row.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.design.TableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Row font editor.
 *
 */
public class RowFontEditor extends AbstractFontEditor
{
	protected TableRowElement element;
	protected boolean display = true;

	public RowFontEditor(ResourceBundleFormatter res, ChangeListener l, Component par, Icon icon)
	{
		super(res, l, par, icon);
	}

	public String getResourceKey()
	{
		return "editor.rowFont";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableRowElement)elem;
		// A getRow() of 2 reads row index 1; a row of 0 or less makes display() report false, and
		// the old font stays shown.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			setFont(table.getRowFont(row));
			display=true;
		} else {
			display=false;
		}
	}

	public boolean display()
	{
		return display;
	}

	public void updateFont(Font font)
	{
		// Negative index drops the change, matching setFormElement.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			table.setRowFont(row,font);
		}
	}
}
