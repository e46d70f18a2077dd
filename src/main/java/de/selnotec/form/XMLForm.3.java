package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.PrintWriter;
import java.io.Serializable;

public class XMLForm extends Form implements XMLTags, Serializable {
	
	
	/**
	 * Writes a TableElement's attributes into an open start tag, each as space, name, '=' and a
	 * quoted value. It writes no tag brackets, so the caller opens and closes the element.
	 * Optional numeric values count as unset when negative and are then left out; zero is written.
	 */
	protected static void writeTableElementAttributes(PrintWriter writer,
			TableElement elem) {

		writeFormElementAttributes(writer, elem);
		// The column count is read once and bounds every per-column loop below. A zero or negative
		// count writes no per-column attributes at all.
		int cols = elem.getColumnCount();

		if (elem.getWidth() >= 0) {
			writer.print(" ");
			write(writer, "tablewidth");
			writer.print("=\"");
			writer.print(elem.getWidth());
			writer.print("\"");
		}

		// table layout codes 1..5
		switch (elem.getLayout()) {
		case 1: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT");
			writer.print("\"");
			break;
		}

		case 2: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_1PP");
			writer.print("\"");
			break;
		}

		case 3: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_PAGE");
			writer.print("\"");
			break;
		}

		case 4: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_PAGE");
			writer.print("\"");
			break;
		}

		case 5: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_EQUAL_WIDTH");
			writer.print("\"");
			break;
		}

		}

		if (elem.getAdvance() >= 0) {
			writer.print(" ");
			write(writer, "tableadvance");
			writer.print("=\"");
			writer.print(elem.getAdvance());
			writer.print("\"");
		}

		// This checks the current column count again rather than the value read before the loops.
		if (elem.getColumnCount() >= 0) {
			writer.print(" ");
			write(writer, "columncount");
			writer.print("=\"");
			writer.print(elem.getColumnCount());
			writer.print("\"");
		}

		if (elem.getRowHeight() >= 0) {
			writer.print(" ");
			write(writer, "rowheight");
			writer.print("=\"");
			writer.print(elem.getRowHeight());
			writer.print("\"");
		}

		if (elem.getStyle() >= 0) {
			writer.print(" ");
			write(writer, "tablestyle");
			writer.print("=\"");
			writer.print(elem.getStyle());
			writer.print("\"");
		}

		boolean b = elem.isApplyTableStyleFont();
		// This flag is always written, unlike the optional values above.
		writer.print(" ");
		write(writer, "applytablestylefont");
		writer.print("=\"");
		if (b) {
			writer.write("true");
		} else {
			writer.write("false");
		}
		writer.print("\"");

		// Both autosize flags are always written as "true" or "false".
		writer.print(" ");
		write(writer, "columnautosize");
		writer.print("=\"");
		writer.print(elem.isColumnAutoSize() ? "true" : "false");
		writer.print("\"");

		writer.print(" ");
		write(writer, "rowautosize");
		writer.print("=\"");
		writer.print(elem.isRowAutoSize() ? "true" : "false");
		writer.print("\"");

		for (int i = 0; i < cols; i++) {
			if (elem.getColumnWidth(i) >= 0) {
				writer.print(" ");
				write(writer, "columnwidth");
				// The column index is appended straight to the attribute name, so column 3 gives
				// "columnwidth3". A reader must split the trailing digits off to recover the
				// index.
				writer.print(i);
				writer.print("=\"");
				writer.print(elem.getColumnWidth(i));
				writer.print("\"");
			}
		}

		// horizontal alignment codes: 2 left, 4 right, 5 center
		switch (elem.getHorizontalCellAlignment()) {
		case 2:
			writer.print(" ");
			write(writer, "horcellalign");
			writer.print("=\"");
			writer.print("LEFT");
			writer.print("\"");
			break;
		case 4:
			writer.print(" ");
			write(writer, "horcellalign");
			writer.print("=\"");
			writer.print("RIGHT");
			writer.print("\"");
			break;
		case 5:
			writer.print(" ");
			write(writer, "horcellalign");
			writer.print("=\"");
			writer.print("CENTER");
			writer.print("\"");
			break;
		}

		for (int i = 0; i < cols; i++) {
			switch (elem.getHorizontalColumnAlignment(i)) {
			case 2:
				writer.print(" ");
				write(writer, "horcolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("LEFT");
				writer.print("\"");
				break;
			case 4:
				writer.print(" ");
				write(writer, "horcolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("RIGHT");
				writer.print("\"");
				break;
			case 5:
				writer.print(" ");
				write(writer, "horcolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("CENTER");
				writer.print("\"");
				break;
			}
		}

		// vertical alignment codes: 1 top, 3 bottom, 5 center
		switch (elem.getVerticalCellAlignment()) {
		case 1:
			writer.print(" ");
			write(writer, "vercellalign");
			writer.print("=\"");
			writer.print("TOP");
			writer.print("\"");
			break;
		case 3:
			writer.print(" ");
			write(writer, "vercellalign");
			writer.print("=\"");
			writer.print("BOTTOM");
			writer.print("\"");
			break;
		case 5:
			writer.print(" ");
			write(writer, "vercellalign");
			writer.print("=\"");
			writer.print("CENTER");
			writer.print("\"");
			break;
		}

		for (int i = 0; i < cols; i++) {
			switch (elem.getVerticalColumnAlignment(i)) {
			case 1:
				writer.print(" ");
				write(writer, "vercolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("TOP");
				writer.print("\"");
				break;
			case 3:
				writer.print(" ");
				write(writer, "vercolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("BOTTOM");
				writer.print("\"");
				break;
			case 5:
				writer.print(" ");
				write(writer, "vercolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("CENTER");
				writer.print("\"");
				break;
			}
		}

		for (int i = 0; i < cols; i++) {
			Color col = elem.getColumnBackground(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "columnbackground");
				writer.print(i);
				writer.print("=\"");
				// Colors are written as decimal "r,g,b", for example "255,128,0". Alpha is not
				// written, so transparency is lost on output.
				writer.print(col.getRed());
				writer.print(",");
				writer.print(col.getGreen());
				writer.print(",");
				writer.print(col.getBlue());
				writer.print("\"");
			}
		}

		for (int i = 0; i < cols; i++) {
			Color col = elem.getColumnForeground(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "columnforeground");
				writer.print(i);
				writer.print("=\"");
				writer.print(col.getRed());
				writer.print(",");
				writer.print(col.getGreen());
				writer.print(",");
				writer.print(col.getBlue());
				writer.print("\"");
			}
		}

		for (int i = 0; i < cols; i++) {
			Font font = elem.getColumnFont(i);
			if (font != null) {
				writer.print(" ");
				// A column font always yields three attributes together: name, style and size.
				write(writer, "columnfontname");
				writer.print(i);
				writer.print("=\"");
				writer.print(font.getName());
				writer.print("\"");

				writer.print(" ");
				write(writer, "columnfontstyle");
				writer.print(i);
				writer.print("=\"");
				// Bold and italic together must be tested first. Otherwise a bold italic font
				// would come out as just "BOLD".
				if (font.isBold() && font.isItalic()) {
					writer.print("BOLD|ITALIC");
				} else if (font.isBold()) {
					writer.print("BOLD");
				} else if (font.isItalic()) {
					writer.print("ITALIC");
				} else {
					writer.print("PLAIN");
				}
				writer.print("\"");

				writer.print(" ");
				write(writer, "columnfontsize");
				writer.print(i);
				writer.print("=\"");
				writer.print(font.getSize());
				writer.print("\"");
			}
		}

		if (elem.getRowBorder() >= 0) {
			writer.print(" ");
			write(writer, "rowborder");
			writer.print("=\"");
			// The border value goes through writeBorderLine instead of being printed as a number.
			writeBorderLine(writer, elem.getRowBorder());
			writer.print("\"");
		}
		// The table-wide columnborder has no index, so it stays distinct from the per-column
		// "columnborder0", "columnborder1" and so on.
		if (elem.getColumnBorder() >= 0) {
			writer.print(" ");
			write(writer, "columnborder");
			writer.print("=\"");
			writeBorderLine(writer, elem.getColumnBorder());
			writer.print("\"");
		}
		for (int i = 0; i < cols; i++) {
			if (elem.getColumnBorder(i) >= 0) {
				writer.print(" ");
				write(writer, "columnborder");
				writer.print(i);
				writer.print("=\"");
				writeBorderLine(writer, elem.getColumnBorder(i));
				writer.print("\"");
			}
		}
		for (int i = 0; i < cols; i++) {
			if (elem.getRowBorderForColumn(i) >= 0) {
				writer.print(" ");
				write(writer, "rowborderforcolumn");
				writer.print(i);
				writer.print("=\"");
				writeBorderLine(writer, elem.getRowBorderForColumn(i));
				writer.print("\"");
			}
		}
		Color col = elem.getRowBorderColor();
		if (col != null) {
			writer.print(" ");
			write(writer, "rowbordercolor");
			writer.print("=\"");
			writer.print(col.getRed());
			writer.print(",");
			writer.print(col.getGreen());
			writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}
		// The same col variable is reused for every border color lookup below.
		col = elem.getColumnBorderColor();
		if (col != null) {
			writer.print(" ");
			write(writer, "columnbordercolor");
			writer.print("=\"");
			writer.print(col.getRed());
			writer.print(",");
			writer.print(col.getGreen());
			writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}

		for (int i = 0; i < cols; i++) {
			col = elem.getColumnBorderColor(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "columnbordercolor");
				writer.print(i);
				writer.print("=\"");
				writer.print(col.getRed());
				writer.print(",");
				writer.print(col.getGreen());
				writer.print(",");
				writer.print(col.getBlue());
				writer.print("\"");
			}
		}

		for (int i = 0; i < cols; i++) {
			col = elem.getRowBorderColorForColumn(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "rowbordercolorforcolumn");
				writer.print(i);
				writer.print("=\"");
				writer.print(col.getRed());
				writer.print(",");
				writer.print(col.getGreen());
				writer.print(",");
				writer.print(col.getBlue());
				writer.print("\"");
			}
		}

		Insets ins = elem.getInsets();
		// All four inset sides are written together whenever insets are set, even when a side is
		// zero.
		if (ins != null) {
			writer.print(" ");
			write(writer, "topinset");
			writer.print("=\"");
			writer.print(ins.top);
			writer.print("\"");
			writer.print(" ");
			write(writer, "leftinset");
			writer.print("=\"");
			writer.print(ins.left);
			writer.print("\"");
			writer.print(" ");
			write(writer, "bottominset");
			writer.print("=\"");
			writer.print(ins.bottom);
			writer.print("\"");
			writer.print(" ");
			write(writer, "rightinset");
			writer.print("=\"");
			writer.print(ins.right);
			writer.print("\"");
		}

		for (int i = 0; i < cols; i++) {
			// Per-column insets are written only for columns that return non-null insets.
			ins = elem.getColumnInsets(i);
			if (ins != null) {
				writer.print(" ");
				write(writer, "columntopinset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.top);
				writer.print("\"");
				writer.print(" ");
				write(writer, "columnleftinset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.left);
				writer.print("\"");
				writer.print(" ");
				write(writer, "columnbottominset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.bottom);
				writer.print("\"");
				writer.print(" ");
				write(writer, "columnrightinset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.right);
				writer.print("\"");
			}
		}
	}
	
	
	/****************************************************************************
	 *  Write the attributes of a ListTableElement as XML
	 *  
	 *  @param  writer the target writer
	 *  @param  elem   the list table element
	 ****************************************************************************/
	
	protected static void writeListTableElementAttributes(PrintWriter writer,
			ListTableElement elem) {

		// Unlike a TableElement, this writes no column count and no per-column, border, alignment
		// or inset attributes.
		writeFormElementAttributes(writer, elem);

		if (elem.getWidth() >= 0) {
			writer.print(" ");
			write(writer, "tablewidth");
			writer.print("=\"");
			writer.print(elem.getWidth());
			writer.print("\"");
		}

		// table layout codes 1..5
		switch (elem.getLayout()) {
		case 1: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT");
			writer.print("\"");
			break;
		}

		case 2: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_1PP");
			writer.print("\"");
			break;
		}

		case 3: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_PAGE");
			writer.print("\"");
			break;
		}

		case 4: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_PAGE");
			writer.print("\"");
			break;
		}

		case 5: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_EQUAL_WIDTH");
			writer.print("\"");
			break;
		}

		}

		if (elem.getAdvance() >= 0) {
			writer.print(" ");
			write(writer, "tableadvance");
			writer.print("=\"");
			writer.print(elem.getAdvance());
			writer.print("\"");
		}

		if (elem.getStyle() >= 0) {
			writer.print(" ");
			write(writer, "tablestyle");
			writer.print("=\"");
			writer.print(elem.getStyle());
			writer.print("\"");
		}

		boolean b = elem.isApplyTableStyleFont();
		writer.print(" ");
		write(writer, "applytablestylefont");
		writer.print("=\"");
		if (b) {
			writer.write("true");
		} else {
			writer.write("false");
		}
		writer.print("\"");

		// The header font is written only when set, as name, style and size. A null font writes
		// none of the three.
		Font font = elem.getHeaderFont();
		if (font != null) {
			writer.print(" ");
			write(writer, "headerfontname");
			writer.print("=\"");
			writer.print(font.getName());
			writer.print("\"");

			writer.print(" ");
			write(writer, "headerfontstyle");
			writer.print("=\"");
			// The combined style is tested first so a bold italic header does not come out as just
			// "BOLD".
			if (font.isBold() && font.isItalic()) {
				writer.print("BOLD|ITALIC");
			} else if (font.isBold()) {
				writer.print("BOLD");
			} else if (font.isItalic()) {
				writer.print("ITALIC");
			} else {
				writer.print("PLAIN");
			}
			writer.print("\"");

			writer.print(" ");
			write(writer, "headerfontsize");
			writer.print("=\"");
			writer.print(font.getSize());
			writer.print("\"");
		}
	}
	
}
