/*
 * Stand-in (stubs/): plain replacement for the report renderer's Boolean presenter, written from
 * the callers in de.selnotec.form.printer.
 */
package inetsoft.report.painter;

import inetsoft.report.Presenter;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Draws a Boolean as a check box, ticked when true. */
public class BooleanPresenter implements Presenter {
	public void paint(Graphics2D g, Object value, double x, double y, double w, double h) {
		g.setStroke(new BasicStroke(0.75f));
		g.draw(new Rectangle2D.Double(x, y, w, h));
		if (Boolean.TRUE.equals(value)) {
			Path2D tick = new Path2D.Double();
			tick.moveTo(x + w * 0.2, y + h * 0.5);
			tick.lineTo(x + w * 0.4, y + h * 0.8);
			tick.lineTo(x + w * 0.8, y + h * 0.2);
			g.setStroke(new BasicStroke(1.25f));
			g.draw(tick);
		}
	}

	public Dimension getPreferredSize(Object value) {
		return new Dimension(8, 8);
	}
}
