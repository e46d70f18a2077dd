/*
 * Stand-in (stubs/): a table style of the plain report renderer replacement (named in
 * de/selnotec/form/printer/stylemapping.properties).
 */
package inetsoft.report.style;

import java.awt.Color;

/** A dark heading in white letters and every second body row shaded, without lines. */
public class Shaded extends TableStyle {
	public Color getBackground(int r, int c) {
		if (isHeading(r)) {
			return Color.darkGray;
		}
		return r % 2 == 0 ? new Color(0xE8EEF8) : table.getBackground(r, c);
	}

	public Color getForeground(int r, int c) {
		return isHeading(r) ? Color.white : table.getForeground(r, c);
	}

	public int getRowBorder(int r, int c) {
		return 0;
	}

	public int getColBorder(int r, int c) {
		return 0;
	}
}
