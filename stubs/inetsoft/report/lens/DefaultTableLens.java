/*
 * Stand-in (stubs/): plain replacement for the report renderer's array table, written from the
 * callers in de.selnotec.form.printer.
 */
package inetsoft.report.lens;

/** A table of the given cells, rows by columns, without header rows. */
public class DefaultTableLens extends AttributeTableLens {
	private final Object[][] data;

	public DefaultTableLens(Object[][] data) {
		this.data = data;
	}

	public int getRowCount() {
		return data.length;
	}

	public int getColCount() {
		return data.length > 0 ? data[0].length : 0;
	}

	public int getHeaderRowCount() {
		return 0;
	}

	public Object getObject(int r, int c) {
		return data[r][c];
	}
}
