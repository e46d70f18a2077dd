/*
 * Stand-in (stubs/): plain replacement for the report renderer's value presenter, written from
 * the callers in de.selnotec.form.printer.
 */
package inetsoft.report;

import java.awt.Dimension;
import java.awt.Graphics2D;

/** Draws a table cell value of a registered class instead of its text. */
public interface Presenter {
	void paint(Graphics2D g, Object value, double x, double y, double w, double h);

	Dimension getPreferredSize(Object value);
}
