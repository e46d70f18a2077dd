/*
 * Edits table border colours for a column element. A column number of 1 or more targets that
 * single column's border colour, and anything lower targets the table-wide column border colour.
 * setFormElement and updateColor make the same choice, so the value shown and the value written
 * belong to the same setting.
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

public class ColumnBorderColorEditor extends AbstractColorEditor {
	protected TableColumnElement element;

	public ColumnBorderColorEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
		super(bundle, listener, par, icon);
	}

	public String getResourceKey() {
		return "editor.columnBorderColor";
	}

	public void setFormElement(FormElement elem) {
		element = (TableColumnElement) elem;
		// Example: getColumn() 1 selects index 0, while getColumn() 0 gives -1 and falls through
		// to the table-wide getter.
		int col = element.getColumn() - 1;
		if (col >= 0) {
			TableElement table = element.getTable();
			setColor(table.getColumnBorderColor(col));
		} else {
			TableElement table = element.getTable();
			setColor(table.getColumnBorderColor());
		}
	}

	public void updateColor(Color color) {
		int col = element.getColumn() - 1;
		if (col >= 0) {
			TableElement table = element.getTable();
			table.setColumnBorderColor(col, color);
		} else {
			TableElement table = element.getTable();
			table.setColumnBorderColor(color);
		}
	}
}
