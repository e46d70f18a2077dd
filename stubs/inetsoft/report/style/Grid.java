/*
 * Stand-in (stubs/): a table style of the plain report renderer replacement (named in
 * de/selnotec/form/printer/stylemapping.properties).
 */
package inetsoft.report.style;

import java.awt.Color;

/** Thin lines around every cell and a light grey heading. */
public class Grid extends TableStyle {
	public Color getBackground(int r, int c) {
		return isHeading(r) ? new Color(0xDDDDDD) : table.getBackground(r, c);
	}

	public int getRowBorder(int r, int c) {
		return THIN_LINE;
	}

	public int getColBorder(int r, int c) {
		return THIN_LINE;
	}
}
