/*
 * Stand-in (stubs/): part of the plain replacement for the commercial report renderer used by
 * de.selnotec.form.printer; the layout and drawing of a table lens.
 */
package inetsoft.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A table laid out row by row. Header rows are repeated at the top of each following page.
 * Table layouts: 1 fills the table width, 2 gives all columns the same width, the others keep the
 * content widths and only shrink them to fit.
 */
final class TableElement extends ReportElement {
	private static final Insets CELL_INSETS = new Insets(1, 2, 1, 2);
	private final TableLens lens;
	private final Map<Class<?>, Presenter> presenters;
	private final double tableWidth;
	private final int tableLayout, tableAdvance;
	private double[] colWidths, rowHeights;
	private boolean[][] covered;

	TableElement(StyleSheet s, TableLens lens) {
		super(s);
		this.lens = lens;
		this.presenters = new HashMap<>(s.presenters);
		this.tableWidth = s.tableWidth;
		this.tableLayout = s.tableLayout;
		this.tableAdvance = s.tableAdvance;
	}

	void layout(Flow f) {
		f.endLine();
		int rows = lens.getRowCount(), cols = lens.getColCount();
		if (cols > 0 && rows > 0) {
			measure(rows, cols, tableWidth > 0 ? tableWidth * 72 : f.width - f.indent(this));
			double x = f.left + f.indent(this);
			int headers = Math.min(lens.getHeaderRowCount(), rows);
			for (int r = 0; r < rows; r++) {
				if (r >= headers && headers > 0 && !f.fits(rowHeights[r])) {
					f.newPage();
					for (int hr = 0; hr < headers; hr++) {
						row(f, hr, x);
					}
				}
				row(f, r, x);
			}
		}
		f.gap(tableAdvance);
	}

	private void row(Flow f, int r, double x) {
		boolean top = r == 0 || !f.fits(rowHeights[r]) || f.y <= f.page.top + 0.01;
		f.block(new Frag(this, sum(colWidths, 0, colWidths.length), rowHeights[r], rowHeights[r]) {
			void paint(Graphics2D g, double x, double y) {
				paintRow(g, r, top, x, y);
			}
		}, x);
	}

	private void measure(int rows, int cols, double width) {
		covered = new boolean[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				Dimension s = covered[r][c] ? null : lens.getSpan(r, c);
				for (int rr = r; s != null && rr < Math.min(rows, r + s.height); rr++) {
					for (int cc = c; cc < Math.min(cols, c + s.width); cc++) {
						covered[rr][cc] = rr != r || cc != c;
					}
				}
			}
		}
		colWidths = new double[cols];
		double fixed = 0;
		int auto = 0;
		for (int c = 0; c < cols; c++) {
			colWidths[c] = lens.getColWidth(c);
			if (colWidths[c] < 1 && lens.isColAutoSize()) {
				for (int r = 0; r < rows; r++) {
					if (!covered[r][c] && span(r, c).width == 1) {
						colWidths[c] = Math.max(colWidths[c], contentWidth(r, c));
					}
				}
			}
			if (colWidths[c] < 1) {
				auto++;
			} else {
				fixed += colWidths[c];
			}
		}
		for (int c = 0; c < cols; c++) {
			if (colWidths[c] < 1) {
				colWidths[c] = Math.max(20, (width - fixed) / auto);
			}
		}
		double total = sum(colWidths, 0, cols);
		double factor = tableLayout == 1 || total > width ? width / total : 1;
		for (int c = 0; c < cols; c++) {
			colWidths[c] = tableLayout == 2 ? width / cols : colWidths[c] * factor;
		}
		rowHeights = new double[rows];
		for (int r = 0; r < rows; r++) {
			rowHeights[r] = lens.getRowHeight(r);
			if (rowHeights[r] < 1) {
				for (int c = 0; c < cols; c++) {
					if (!covered[r][c] && span(r, c).height == 1) {
						rowHeights[r] = Math.max(rowHeights[r], contentHeight(r, c));
					}
				}
			}
		}
	}

	private Dimension span(int r, int c) {
		Dimension s = lens.getSpan(r, c);
		return s != null ? s : new Dimension(1, 1);
	}

	private Insets insets(int r, int c) {
		Insets i = lens.getInsets(r, c);
		return i != null ? i : CELL_INSETS;
	}

	private Font font(int r, int c) {
		Font fn = lens.getFont(r, c);
		return fn != null ? fn : font;
	}

	private Presenter presenter(Object v) {
		return v == null ? null : presenters.get(v.getClass());
	}

	private String text(Object v) {
		return v == null ? "" : v.toString();
	}

	private double contentWidth(int r, int c) {
		Object v = lens.getObject(r, c);
		Insets in = insets(r, c);
		double w = 0;
		if (presenter(v) != null) {
			w = presenter(v).getPreferredSize(v).width;
		} else {
			for (String l : Frag.wrap(text(v), font(r, c), 0)) {
				w = Math.max(w, Frag.width(font(r, c), l));
			}
		}
		return w + in.left + in.right + 1;
	}

	private double contentHeight(int r, int c) {
		Object v = lens.getObject(r, c);
		Insets in = insets(r, c);
		double h;
		if (presenter(v) != null) {
			h = presenter(v).getPreferredSize(v).height;
		} else {
			double w = lens.isRowAutoSize() ? sum(colWidths, c, c + span(r, c).width) - in.left - in.right : 0;
			int lines = lens.isRowAutoSize() ? Frag.wrap(text(v), font(r, c), w).size() : 1;
			h = lines * Frag.lineHeight(font(r, c));
		}
		return h + in.top + in.bottom;
	}

	private void paintRow(Graphics2D g, int r, boolean top, double x0, double y) {
		int cols = colWidths.length;
		for (int c = 0; c < cols; c++) {
			if (covered[r][c]) {
				continue;
			}
			Dimension s = span(r, c);
			int cend = Math.min(cols, c + s.width) - 1, rend = Math.min(rowHeights.length, r + s.height) - 1;
			double x = x0 + sum(colWidths, 0, c), w = sum(colWidths, c, cend + 1);
			double h = sum(rowHeights, r, rend + 1);
			Color bg = lens.getBackground(r, c);
			if (bg == null) {
				bg = background;
			}
			if (bg != null) {
				g.setColor(bg);
				g.fill(new Rectangle2D.Double(x, y, w, h));
			}
			Object v = lens.getObject(r, c);
			Insets in = insets(r, c);
			Graphics2D cg = (Graphics2D) g.create();
			cg.clip(new Rectangle2D.Double(x, y, w, h));
			Presenter p = presenter(v);
			int align = lens.getAlignment(r, c);
			if (p != null) {
				Dimension d = p.getPreferredSize(v);
				double px = x + ((align & H_CENTER) != 0 ? (w - d.width) / 2 : (align & H_RIGHT) != 0 ? w - in.right - d.width : in.left);
				cg.setColor(lens.getForeground(r, c) != null ? lens.getForeground(r, c) : foreground);
				p.paint(cg, v, px, y + (h - d.height) / 2, d.width, d.height);
			} else {
				double tw = w - in.left - in.right;
				Frag.drawText(cg, Frag.wrap(text(v), font(r, c), lens.isRowAutoSize() ? tw : 0), font(r, c),
					lens.getForeground(r, c) != null ? lens.getForeground(r, c) : foreground, align,
					x + in.left, y + in.top, tw, h - in.top - in.bottom);
			}
			cg.dispose();
			if (top) {
				Frag.line(g, lens.getRowBorder(r - 1, c), lens.getRowBorderColor(r - 1, c), x, y, x + w, y);
			}
			if (c == 0) {
				Frag.line(g, lens.getColBorder(r, -1), lens.getColBorderColor(r, -1), x, y, x, y + h);
			}
			Frag.line(g, lens.getColBorder(r, cend), lens.getColBorderColor(r, cend), x + w, y, x + w, y + h);
			Frag.line(g, lens.getRowBorder(rend, c), lens.getRowBorderColor(rend, c), x, y + h, x + w, y + h);
		}
	}

	private static double sum(double[] a, int from, int to) {
		double s = 0;
		for (int i = from; i < Math.min(to, a.length); i++) {
			s += a[i];
		}
		return s;
	}
}
