/*
 * Stand-in (stubs/): part of the plain replacement for the commercial report renderer used by
 * de.selnotec.form.printer; a laid-out piece of an element, drawn with Java2D.
 */
package inetsoft.report;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/** A box of w by h points with its baseline at ascent, placed on a page by the layout. */
abstract class Frag implements StyleConstants {
	static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	final ReportElement elem;
	final double w, h, ascent;
	/** width of trailing blanks, left out when a line is aligned */
	double trail;

	Frag(ReportElement elem, double w, double h, double ascent) {
		this.elem = elem;
		this.w = w;
		this.h = h;
		this.ascent = ascent;
	}

	abstract void paint(Graphics2D g, double x, double y);

	static double width(Font f, String s) {
		return f.getStringBounds(s, FRC).getWidth();
	}

	static LineMetrics metrics(Font f) {
		return f.getLineMetrics("Xg", FRC);
	}

	static double lineHeight(Font f) {
		LineMetrics m = metrics(f);
		return m.getAscent() + m.getDescent() + m.getLeading();
	}

	/** Splits at line feeds, then wraps words greedily to maxWidth (no wrapping when below 1). */
	static List<String> wrap(String text, Font f, double maxWidth) {
		List<String> lines = new ArrayList<>();
		for (String part : (text == null ? "" : text).split("\n", -1)) {
			if (maxWidth < 1 || width(f, part) <= maxWidth) {
				lines.add(part);
				continue;
			}
			StringBuilder cur = new StringBuilder();
			for (String word : part.split("(?<=\\s)")) {
				if (cur.length() > 0 && width(f, cur + word.stripTrailing()) > maxWidth) {
					lines.add(cur.toString().stripTrailing());
					cur.setLength(0);
				}
				cur.append(word);
			}
			lines.add(cur.toString().stripTrailing());
		}
		return lines;
	}

	/** Draws lines of text aligned (H_ and V_ bits) inside the given box. */
	static void drawText(Graphics2D g, List<String> lines, Font f, Color c, int align,
		double x, double y, double w, double h) {
		double lh = lineHeight(f);
		double ty = y;
		if ((align & V_CENTER) != 0) {
			ty += (h - lh * lines.size()) / 2;
		} else if ((align & V_BOTTOM) != 0) {
			ty += h - lh * lines.size();
		}
		g.setFont(f);
		g.setColor(c != null ? c : Color.black);
		float asc = metrics(f).getAscent();
		for (String line : lines) {
			double lx = x, free = w - width(f, line);
			if ((align & H_CENTER) != 0) {
				lx += free / 2;
			} else if ((align & H_RIGHT) != 0) {
				lx += free;
			}
			g.drawString(line, (float) lx, (float) (ty + asc));
			ty += lh;
		}
	}

	/** Points that a line of this style takes up. */
	static double thickness(int style) {
		if (style == 0) {
			return 0;
		}
		return Math.max(0.5, style & 0xF);
	}

	/** Draws a line in the style encoding described in StyleConstants. */
	static void line(Graphics2D g, int style, Color c, double x1, double y1, double x2, double y2) {
		if (style == 0) {
			return;
		}
		float width = (float) thickness(style);
		int dash = ((style >> 4) & 0xF) + ((style >> 8) & 0xF) + ((style >> 16) & 0xF);
		g.setColor(c != null ? c : Color.black);
		if ((style & 0x2000) != 0) {
			// a double line: two hairlines filling the width
			g.setStroke(new BasicStroke(0.5f));
			boolean horizontal = y1 == y2;
			double d = width / 2;
			g.draw(new Line2D.Double(x1 - (horizontal ? 0 : d), y1 - (horizontal ? d : 0),
				x2 - (horizontal ? 0 : d), y2 - (horizontal ? d : 0)));
			g.draw(new Line2D.Double(x1 + (horizontal ? 0 : d), y1 + (horizontal ? d : 0),
				x2 + (horizontal ? 0 : d), y2 + (horizontal ? d : 0)));
			return;
		}
		g.setStroke(dash > 0
			? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {dash, dash}, 0f)
			: new BasicStroke(width));
		g.draw(new Line2D.Double(x1, y1, x2, y2));
	}
}
