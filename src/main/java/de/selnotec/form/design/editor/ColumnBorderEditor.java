/*
 * Edits column border line values through the line editor, either for one column or for the whole
 * table. The column element's number minus one is the column index; below zero, the table-wide
 * getter and setter are used instead. setFormElement and updateLine branch the same way.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class ColumnBorderEditor extends AbstractLineEditor {
	protected TableColumnElement element;

	public ColumnBorderEditor(ResourceBundleFormatter bundle,
			ChangeListener listener) {
		super(bundle, listener);
	}

	protected void updateLine(int line) {
		// The index is recomputed from the stored element on each change, so column 4 writes index
		// 3.
		int col = element.getColumn() - 1;
		if (col >= 0) {
			TableElement table = element.getTable();
			table.setColumnBorder(col, line);
		} else {
			TableElement table = element.getTable();
			table.setColumnBorder(line);
		}
	}

	public String getResourceKey() {
		return "editor.columnBorder";
	}

	public void setFormElement(FormElement elem) {
		element = (TableColumnElement) elem;
		int col = element.getColumn() - 1;
		if (col >= 0) {
			TableElement table = element.getTable();
			setLine(table.getColumnBorder(col));
		} else {
			TableElement table = element.getTable();
			setLine(table.getColumnBorder());
		}
	}
}
