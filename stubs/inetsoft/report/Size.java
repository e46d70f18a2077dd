/*
 * Stand-in (stubs/): plain replacement for the report renderer's size value, written from the
 * callers in de.selnotec.form.printer.
 */
package inetsoft.report;

/** A width and height in inches. */
public class Size {
	public double width;
	public double height;

	public Size(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
