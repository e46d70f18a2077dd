/*
 * Stand-in (stubs/): plain replacement for the report renderer's table style, written from the
 * callers in de.selnotec.form.printer; the concrete styles are named in
 * de/selnotec/form/printer/stylemapping.properties.
 */
package inetsoft.report.style;

import inetsoft.report.StyleConstants;
import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

/**
 * A table seen through a style: it passes the table on and lets a style change its look. The
 * style's fonts are used only with setApplyFont(true). Row 0 and the table's header rows count as
 * the heading.
 */
public abstract class TableStyle implements TableLens, StyleConstants {
	protected TableLens table;
	protected boolean applyFont;

	public void setTable(TableLens table) {
		this.table = table;
	}

	public void setApplyFont(boolean apply) {
		applyFont = apply;
	}

	protected boolean isHeading(int r) {
		return r >= 0 && r < Math.max(1, table.getHeaderRowCount());
	}

	/** The heading's font: the table's font made bold. */
	protected Font headingFont(int r, int c) {
		Font f = table.getFont(r, c);
		return f != null ? f.deriveFont(Font.BOLD) : new Font("SansSerif", Font.BOLD, 10);
	}

	public int getRowCount() { return table.getRowCount(); }
	public int getColCount() { return table.getColCount(); }
	public int getHeaderRowCount() { return table.getHeaderRowCount(); }
	public Object getObject(int r, int c) { return table.getObject(r, c); }
	public int getColWidth(int c) { return table.getColWidth(c); }
	public int getRowHeight(int r) { return table.getRowHeight(r); }
	public boolean isColAutoSize() { return table.isColAutoSize(); }
	public boolean isRowAutoSize() { return table.isRowAutoSize(); }
	public int getAlignment(int r, int c) { return table.getAlignment(r, c); }
	public Font getFont(int r, int c) { return applyFont && isHeading(r) ? headingFont(r, c) : table.getFont(r, c); }
	public Color getForeground(int r, int c) { return table.getForeground(r, c); }
	public Color getBackground(int r, int c) { return table.getBackground(r, c); }
	public int getRowBorder(int r, int c) { return table.getRowBorder(r, c); }
	public int getColBorder(int r, int c) { return table.getColBorder(r, c); }
	public Color getRowBorderColor(int r, int c) { return table.getRowBorderColor(r, c); }
	public Color getColBorderColor(int r, int c) { return table.getColBorderColor(r, c); }
	public Insets getInsets(int r, int c) { return table.getInsets(r, c); }
	public Dimension getSpan(int r, int c) { return table.getSpan(r, c); }
}
