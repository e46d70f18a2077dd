/*
 * Edits a table's row border colour for one column, reached through a column element:
 * setFormElement loads that column's colour and updateColor stores a new one.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Row border color for column editor.
 */
public class RowBorderColorForColumnEditor extends AbstractColorEditor
{
	protected TableColumnElement element;

	public RowBorderColorForColumnEditor(ResourceBundleFormatter res, ChangeListener l, Component par, Icon icon)
	{
		super(res, l, par, icon);
	}

	public String getResourceKey()
	{
		return "editor.rowBorderColorForColumn";
	}

	public void setFormElement(FormElement elem)
	{
		element=(TableColumnElement)elem;
		// A getColumn() of 2 gives index 1; a column of 0 or less loads nothing, so the editor
		// keeps showing the previous colour.
		int col = element.getColumn()-1;
		if (col>=0) {
			TableElement table = element.getTable();
			setColor(table.getRowBorderColorForColumn(col));
		}
	}

	public void updateColor(Color cl)
	{
		// Same index rule: with a negative index the change is dropped.
		int col = element.getColumn()-1;
		if (col>=0) {
			TableElement table = element.getTable();
			table.setRowBorderColorForColumn(col,cl);
		}
	}
}
