/*
 * Stand-in (stubs/): part of the plain replacement for the commercial report renderer used by
 * de.selnotec.form.printer; a framed box of text, written from the callers.
 */
package inetsoft.report;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A box of text placed in the line like a word. Its size is given in inches, or taken from the
 * text when not given; {P} and {N} become the page number and the page count. Borders are line
 * styles (see StyleConstants) packed into an Insets.
 */
public class TextBoxElement extends ReportElement {
	private final String text;
	private final double width, height;
	private int textAlignment;
	private Insets borders;
	private boolean shadow;
	private Insets padding = new Insets(2, 3, 2, 3);

	TextBoxElement(StyleSheet s, String text, int border, double width, double height, int align) {
		super(s);
		this.text = text == null ? "" : text;
		this.width = width;
		this.height = height;
		this.textAlignment = align;
		this.borders = new Insets(border, border, border, border);
	}

	public void setTextAlignment(int align) {
		// callers pass -1 when no alignment is known; the box then keeps the left top default
		textAlignment = align > 0 ? align : H_LEFT | V_TOP;
	}

	public void setBorders(Insets borders) {
		this.borders = borders;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	void layout(Flow f) {
		Insets m = painterMargin, p = padding;
		double sh = shadow ? 3 : 0;
		double inner = width > 0 ? width * 72 - p.left - p.right
			: f.width - f.indent(this) - p.left - p.right - m.left - m.right - sh;
		List<String> lines = Frag.wrap(f.page.fill(text), font, inner);
		if (width <= 0) {
			double max = 0;
			for (String l : lines) {
				max = Math.max(max, Frag.width(font, l));
			}
			inner = max;
		}
		double bw = inner + p.left + p.right;
		double bh = height > 0 ? height * 72 : lines.size() * Frag.lineHeight(font) + p.top + p.bottom;
		double fh = bh + m.top + m.bottom + sh;
		f.inline(new Frag(this, bw + m.left + m.right + sh, fh, fh) {
			void paint(Graphics2D g, double x, double y) {
				double bx = x + m.left, by = y + m.top;
				if (shadow) {
					g.setColor(Color.gray);
					g.fill(new Rectangle2D.Double(bx + sh, by + sh, bw, bh));
				}
				if (background != null || shadow) {
					g.setColor(background != null ? background : Color.white);
					g.fill(new Rectangle2D.Double(bx, by, bw, bh));
				}
				Graphics2D tg = (Graphics2D) g.create();
				tg.clip(new Rectangle2D.Double(bx, by, bw, bh));
				Frag.drawText(tg, lines, font, foreground, textAlignment,
					bx + p.left, by + p.top, bw - p.left - p.right, bh - p.top - p.bottom);
				tg.dispose();
				Frag.line(g, borders.top, foreground, bx, by, bx + bw, by);
				Frag.line(g, borders.bottom, foreground, bx, by + bh, bx + bw, by + bh);
				Frag.line(g, borders.left, foreground, bx, by, bx, by + bh);
				Frag.line(g, borders.right, foreground, bx + bw, by, bx + bw, by + bh);
			}
		});
	}
}
