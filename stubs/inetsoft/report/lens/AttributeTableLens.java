/*
 * Stand-in (stubs/): part of the plain replacement for the commercial report renderer used by
 * de.selnotec.form.printer; the table attributes that the printer sets on its table lenses.
 */
package inetsoft.report.lens;

import inetsoft.report.StyleConstants;
import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

/**
 * Attributes set for the whole table, a column, a row or a cell. A cell's setting wins over its
 * row's, a row's over its column's, and a column's over the table's.
 */
public abstract class AttributeTableLens implements TableLens, StyleConstants {

	private static final class Attr<T> {
		T all;
		final Map<Integer, T> rows = new HashMap<>(), cols = new HashMap<>();
		final Map<Long, T> cells = new HashMap<>();

		Attr(T all) {
			this.all = all;
		}

		T get(int r, int c) {
			T v = cells.get(((long) r << 32) | (c & 0xffffffffL));
			if (v == null) {
				v = rows.get(r);
			}
			if (v == null) {
				v = cols.get(c);
			}
			return v != null ? v : all;
		}

		void set(int r, int c, T v) {
			cells.put(((long) r << 32) | (c & 0xffffffffL), v);
		}
	}

	private final Attr<Integer> alignment = new Attr<>(0), rowBorder = new Attr<>(THIN_LINE),
		colBorder = new Attr<>(THIN_LINE), colWidth = new Attr<>(-1), rowHeight = new Attr<>(-1);
	private final Attr<Font> font = new Attr<>(null);
	private final Attr<Color> foreground = new Attr<>(null), background = new Attr<>(null),
		rowBorderColor = new Attr<>(null), colBorderColor = new Attr<>(null);
	private final Attr<Insets> insets = new Attr<>(null);
	private final Attr<Dimension> span = new Attr<>(null);
	private boolean colAutoSize, rowAutoSize;

	public int getColWidth(int c) { return colWidth.get(-2, c); }
	public int getRowHeight(int r) { return rowHeight.get(r, -2); }
	public boolean isColAutoSize() { return colAutoSize; }
	public boolean isRowAutoSize() { return rowAutoSize; }
	public int getAlignment(int r, int c) { return alignment.get(r, c); }
	public Font getFont(int r, int c) { return font.get(r, c); }
	public Color getForeground(int r, int c) { return foreground.get(r, c); }
	public Color getBackground(int r, int c) { return background.get(r, c); }
	public int getRowBorder(int r, int c) { return rowBorder.get(r, c); }
	public int getColBorder(int r, int c) { return colBorder.get(r, c); }
	public Color getRowBorderColor(int r, int c) { return rowBorderColor.get(r, c); }
	public Color getColBorderColor(int r, int c) { return colBorderColor.get(r, c); }
	public Insets getInsets(int r, int c) { return insets.get(r, c); }
	public Dimension getSpan(int r, int c) { return span.cells.get(((long) r << 32) | (c & 0xffffffffL)); }

	public void setColAutoSize(boolean auto) { colAutoSize = auto; }
	public void setRowAutoSize(boolean auto) { rowAutoSize = auto; }
	public void setColWidth(int c, int points) { colWidth.cols.put(c, points); }
	public void setRowHeight(int points) { rowHeight.all = points; }
	public void setRowHeight(int r, int points) { rowHeight.rows.put(r, points); }
	public void setAlignment(int align) { alignment.all = align; }
	public void setAlignment(int r, int c, int align) { alignment.set(r, c, align); }
	public void setColAlignment(int c, int align) { alignment.cols.put(c, align); }
	public void setRowAlignment(int r, int align) { alignment.rows.put(r, align); }
	public void setFont(Font f) { font.all = f; }
	public void setFont(int r, int c, Font f) { font.set(r, c, f); }
	public void setColFont(int c, Font f) { font.cols.put(c, f); }
	public void setRowFont(int r, Font f) { font.rows.put(r, f); }
	public void setForeground(int r, int c, Color color) { foreground.set(r, c, color); }
	public void setColForeground(int c, Color color) { foreground.cols.put(c, color); }
	public void setRowForeground(int r, Color color) { foreground.rows.put(r, color); }
	public void setBackground(int r, int c, Color color) { background.set(r, c, color); }
	public void setColBackground(int c, Color color) { background.cols.put(c, color); }
	public void setRowBackground(int r, Color color) { background.rows.put(r, color); }
	public void setRowBorder(int style) { rowBorder.all = style; }
	public void setRowBorder(int r, int style) { rowBorder.rows.put(r, style); }
	public void setRowBorder(int r, int c, int style) { rowBorder.set(r, c, style); }
	public void setColBorder(int style) { colBorder.all = style; }
	public void setColBorder(int c, int style) { colBorder.cols.put(c, style); }
	public void setColBorder(int r, int c, int style) { colBorder.set(r, c, style); }
	public void setRowBorderColor(Color color) { rowBorderColor.all = color; }
	public void setRowBorderColor(int r, Color color) { rowBorderColor.rows.put(r, color); }
	public void setRowBorderColor(int r, int c, Color color) { rowBorderColor.set(r, c, color); }
	public void setColBorderColor(Color color) { colBorderColor.all = color; }
	public void setColBorderColor(int c, Color color) { colBorderColor.cols.put(c, color); }
	public void setColBorderColor(int r, int c, Color color) { colBorderColor.set(r, c, color); }
	public void setInsets(Insets in) { insets.all = in; }
	public void setInsets(int r, int c, Insets in) { insets.set(r, c, in); }
	public void setColInsets(int c, Insets in) { insets.cols.put(c, in); }
	public void setRowInsets(int r, Insets in) { insets.rows.put(r, in); }
	public void setSpan(int r, int c, Dimension cols) { span.set(r, c, cols); }
}
