/*
 * Stand-in (stubs/): plain replacement for the report renderer's table data and attribute view,
 * written from the callers in de.selnotec.form.printer.
 */
package inetsoft.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

/**
 * Table content and attributes as read by the layout. Lengths are in points; a width or height
 * below 1 means automatic; null attributes fall back to the element's settings. Row -1 and column
 * -1 give the table's outer top and left borders.
 */
public interface TableLens {
	int getRowCount();
	int getColCount();
	int getHeaderRowCount();
	Object getObject(int r, int c);
	int getColWidth(int c);
	int getRowHeight(int r);
	boolean isColAutoSize();
	boolean isRowAutoSize();
	int getAlignment(int r, int c);
	Font getFont(int r, int c);
	Color getForeground(int r, int c);
	Color getBackground(int r, int c);
	int getRowBorder(int r, int c);
	int getColBorder(int r, int c);
	Color getRowBorderColor(int r, int c);
	Color getColBorderColor(int r, int c);
	Insets getInsets(int r, int c);
	Dimension getSpan(int r, int c);
}
