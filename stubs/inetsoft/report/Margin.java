/*
 * Stand-in (stubs/): plain replacement for the report renderer's margin value, written from the
 * callers in de.selnotec.form.printer.
 */
package inetsoft.report;

/** Page margins in inches. */
public class Margin {
	public double top;
	public double left;
	public double bottom;
	public double right;

	public Margin(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
