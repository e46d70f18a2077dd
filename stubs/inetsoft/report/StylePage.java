/*
 * Stand-in (stubs/): part of the plain replacement for the commercial report renderer used by
 * de.selnotec.form.printer; one laid-out page, drawn with Java2D by the printer, PDF and preview
 * classes of the stand-in.
 */
package inetsoft.report;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** A page in points: the placed fragments of the body, and the header and footer bands. */
public class StylePage {
	final double width, height;
	double top, bottom;
	StylePage header, footer;
	double headerY, footerY;
	int number, count;
	private final List<Object[]> items = new ArrayList<>();

	StylePage(double width, double height) {
		this.width = width;
		this.height = height;
	}

	/** The text with {P} and {N} replaced by the page number and the page count. */
	String fill(String text) {
		return text.replace("{P}", String.valueOf(number)).replace("{N}", String.valueOf(count));
	}

	void add(Frag f, double x, double y) {
		items.add(new Object[] {f, x, y});
	}

	/** Draws the page with its origin at the top left corner, one unit a point. */
	public void paint(Graphics2D g) {
		if (header != null) {
			header.paintItems(g, headerY);
		}
		paintItems(g, 0);
		if (footer != null) {
			footer.paintItems(g, footerY);
		}
	}

	private void paintItems(Graphics2D g, double dy) {
		for (Object[] it : items) {
			Graphics2D g2 = (Graphics2D) g.create();
			((Frag) it[0]).paint(g2, (Double) it[1], (Double) it[2] + dy);
			g2.dispose();
		}
	}

	/** The id of the element drawn at (x, y) in points, or null. */
	public String getElementAt(double x, double y) {
		String id = find(x, y, 0);
		if (id == null && header != null) {
			id = header.find(x, y, headerY);
		}
		if (id == null && footer != null) {
			id = footer.find(x, y, footerY);
		}
		return id;
	}

	private String find(double x, double y, double dy) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Frag f = (Frag) items.get(i)[0];
			double fx = (Double) items.get(i)[1], fy = (Double) items.get(i)[2] + dy;
			if (x >= fx && x < fx + f.w && y >= fy && y < fy + f.h) {
				return f.elem.id;
			}
		}
		return null;
	}
}
