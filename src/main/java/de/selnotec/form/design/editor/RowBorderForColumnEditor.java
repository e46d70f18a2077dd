/*
 * Edits the row border line value that a table uses for one column, reached through a column
 * element: setFormElement loads it and updateLine stores a new value.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * Row border for column editor.
 */
public class RowBorderForColumnEditor extends AbstractLineEditor
{
	protected TableColumnElement element;

	public RowBorderForColumnEditor(ResourceBundleFormatter res, ChangeListener l)
	{
		super(res, l);
	}

	protected void updateLine(int i)
	{
		// Negative index, from a column of 0 or less, drops the change.
		int col = element.getColumn()-1;
		if (col>=0) {
			TableElement table = element.getTable();
			table.setRowBorderForColumn(col,i);
		}
	}

	public String getResourceKey()
	{
		return "editor.rowBorderForColumn";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableColumnElement)elem;
		// A getColumn() of 1 gives index 0; a column of 0 or less loads nothing and leaves the
		// previous line value shown.
		int col = element.getColumn()-1;
		if (col>=0) {
			TableElement table = element.getTable();
			setLine(table.getRowBorderForColumn(col));
		}
	}
}
