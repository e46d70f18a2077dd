/*
 * Stand-in (stubs/): part of the plain replacement for the commercial report renderer used by
 * de.selnotec.form.printer; the elements of a style sheet and their layout.
 */
package inetsoft.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.font.LineMetrics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * An element added to a style sheet. It keeps the sheet's current settings of the moment it was
 * added, and lays itself out into a Flow.
 */
public abstract class ReportElement implements StyleConstants {
	String id;
	final int alignment;
	final Color foreground, background;
	final Font font;
	final int spacing, advance;
	final Insets painterMargin;
	final double indent;
	final Position anchor;

	ReportElement(StyleSheet s) {
		alignment = s.alignment;
		foreground = s.foreground;
		background = s.background;
		font = s.font;
		spacing = s.lineSpacing;
		advance = s.textAdvance;
		painterMargin = s.painterMargin != null ? s.painterMargin : new Insets(0, 0, 0, 0);
		indent = s.indent;
		anchor = s.takeAnchor();
	}

	abstract void layout(Flow f);

	/** Text flowing word by word; {P} and {N} become the page number and the page count. */
	static final class Text extends ReportElement {
		private static final Pattern WORD = Pattern.compile("\\S*\\s*");
		private final String text;

		Text(StyleSheet s, String text) {
			super(s);
			this.text = text == null ? "" : text;
		}

		void layout(Flow f) {
			LineMetrics m = Frag.metrics(font);
			double lh = m.getAscent() + m.getDescent() + m.getLeading();
			String[] parts = text.split("\n", -1);
			for (int i = 0; i < parts.length; i++) {
				if (i > 0) {
					f.newline(lh);
				}
				Matcher mt = WORD.matcher(parts[i]);
				while (mt.find()) {
					String word = f.page.fill(mt.group());
					if (word.isEmpty()) {
						continue;
					}
					Frag fr = new Frag(this, Frag.width(font, word), lh, m.getAscent()) {
						void paint(Graphics2D g, double x, double y) {
							if (background != null) {
								g.setColor(background);
								g.fill(new java.awt.geom.Rectangle2D.Double(x, y, w, h));
							}
							g.setFont(font);
							g.setColor(foreground != null ? foreground : Color.black);
							g.drawString(word.stripTrailing(), (float) x, (float) (y + ascent));
						}
					};
					fr.trail = fr.w - Frag.width(font, word.stripTrailing());
					f.inline(fr);
				}
			}
			f.advance(advance);
		}
	}

	/** An image, at its own size in points (pixels) or at the given size in inches. */
	static final class Picture extends ReportElement {
		private final Image image;
		private final double width, height;

		Picture(StyleSheet s, Image image, double width, double height) {
			super(s);
			this.image = image;
			this.width = width;
			this.height = height;
		}

		void layout(Flow f) {
			ImageIcon icon = new ImageIcon(image);
			double w = width > 0 ? width * 72 : Math.max(0, icon.getIconWidth());
			double h = height > 0 ? height * 72 : Math.max(0, icon.getIconHeight());
			Insets m = painterMargin;
			double fh = h + m.top + m.bottom;
			f.inline(new Frag(this, w + m.left + m.right, fh, fh) {
				void paint(Graphics2D g, double x, double y) {
					g.translate(x + m.left, y + m.top);
					g.scale(w / Math.max(1, icon.getIconWidth()), h / Math.max(1, icon.getIconHeight()));
					g.drawImage(icon.getImage(), 0, 0, null);
				}
			});
		}
	}

	/** A horizontal line across the area, followed by the separator advance. */
	static final class Separator extends ReportElement {
		private final int style, separatorAdvance;

		Separator(StyleSheet s, int style) {
			super(s);
			this.style = style;
			this.separatorAdvance = s.separatorAdvance;
		}

		void layout(Flow f) {
			double t = Math.max(1, Frag.thickness(style));
			double x = f.left + f.indent(this);
			f.block(new Frag(this, f.width - f.indent(this), t + 2, t + 2) {
				void paint(Graphics2D g, double x, double y) {
					Frag.line(g, style, foreground, x, y + h / 2, x + w, y + h / 2);
				}
			}, x);
			f.gap(separatorAdvance);
		}
	}

	/** Line breaks: the first ends the open line, each further one adds an empty line. */
	static final class Newline extends ReportElement {
		private final int count;

		Newline(StyleSheet s, int count) {
			super(s);
			this.count = count;
		}

		void layout(Flow f) {
			double lh = Frag.lineHeight(font);
			for (int i = 0; i < count; i++) {
				f.newline(lh);
			}
		}
	}

	static final class PageBreak extends ReportElement {
		PageBreak(StyleSheet s) {
			super(s);
		}

		void layout(Flow f) {
			f.pageBreak();
		}
	}
}
