/*
 * Stand-in (stubs/): a table style of the plain report renderer replacement (named in
 * de/selnotec/form/printer/stylemapping.properties).
 */
package inetsoft.report.style;

/** Row lines only: a medium line above and below the heading and below the table. */
public class Lined extends TableStyle {
	public int getRowBorder(int r, int c) {
		return r < 0 || isHeading(r) || r == table.getRowCount() - 1 ? 4098 : THIN_LINE;
	}

	public int getColBorder(int r, int c) {
		return 0;
	}
}
