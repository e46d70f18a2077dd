/*
 * Stand-in (stubs/): plain replacement for the report renderer's anchor position, written from
 * the callers in de.selnotec.form.printer.
 */
package inetsoft.report;

/**
 * An anchor in inches for the next element (see StyleSheet.moveAnchor): x at or above 0 is the
 * distance of its left side from the left margin, a negative x that of its right side from the
 * right margin; |y| is the distance below the top of the page's body (or header/footer) area.
 */
public class Position {
	public double x;
	public double y;

	public Position(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
