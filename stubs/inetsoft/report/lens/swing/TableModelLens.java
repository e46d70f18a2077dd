/*
 * Stand-in (stubs/): plain replacement for the report renderer's Swing table model view, written
 * from the callers in de.selnotec.form.printer.
 */
package inetsoft.report.lens.swing;

import inetsoft.report.lens.AttributeTableLens;

import javax.swing.table.TableModel;

/** A table model's values; with header, row 0 holds the column names and is a header row. */
public class TableModelLens extends AttributeTableLens {
	private final TableModel model;
	private final int header;

	public TableModelLens(TableModel model, boolean header) {
		this.model = model;
		this.header = header ? 1 : 0;
	}

	public int getRowCount() {
		return model.getRowCount() + header;
	}

	public int getColCount() {
		return model.getColumnCount();
	}

	public int getHeaderRowCount() {
		return header;
	}

	public Object getObject(int r, int c) {
		return r < header ? model.getColumnName(c) : model.getValueAt(r - header, c);
	}
}
