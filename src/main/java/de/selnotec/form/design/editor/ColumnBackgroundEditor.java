/*
 * Edits the background colour of one table column, reached through a column element that knows its
 * table. The element's column number minus one is the table column index; a number below 1 loads
 * no colour, sets display() to false and turns updateColor into a no-op.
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

public class ColumnBackgroundEditor extends AbstractColorEditor {
	protected TableColumnElement element;
	protected boolean display = true;

	public ColumnBackgroundEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
		super(bundle, listener, par, icon);
	}

	public String getResourceKey() {
		return "editor.columnBackground";
	}

	public void setFormElement(FormElement elem) {
		element = (TableColumnElement) elem;
		// Example: getColumn() 3 reads index 2, while 0 gives -1, so no colour is loaded and the
		// editor is hidden.
		int col = element.getColumn() - 1;
		if (col >= 0) {
			TableElement table = element.getTable();
			setColor(table.getColumnBackground(col));
			display = true;
		} else
			display = false;
	}

	public boolean display() {
		return display;
	}

	public void updateColor(Color color) {
		int col = element.getColumn() - 1;
		if (col >= 0) {
			TableElement table = element.getTable();
			table.setColumnBackground(col, color);
		}
	}
}
