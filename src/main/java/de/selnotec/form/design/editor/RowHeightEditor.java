/*
 * Edits the height of one row of a static table through a row element, using the integer base
 * editor. setFormElement loads the row's height and sets display, and updateInt stores a new
 * height on that row.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.design.TableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * Row height editor.
 *
 */
public class RowHeightEditor extends AbstractIntegerEditor
{
	protected TableRowElement element;
	protected boolean display = true;

	public RowHeightEditor(ResourceBundleFormatter res, ChangeListener l)
	{
		super(res,l,-1,9999);
	}

	protected void updateInt(int i)
	{
		// Negative index drops the change.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			table.setRowHeight(row,i);
		}
	}

	public String getResourceKey()
	{
		return "editor.rowHeight";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableRowElement)elem;
		// A getRow() of 4 loads row index 3; a row of 0 or less makes display() report false and
		// leaves the shown value unchanged.
		int row = element.getRow()-1;
		if (row>=0) {
			StaticTableElement table = element.getTable();
			setInt(table.getRowHeight(row));
			display=true;
		} else {
			display=false;
		}
	}

	public boolean display()
	{
		return display;
	}
}
