/*
 * Stand-in (stubs/): plain replacement for the report renderer's printable book, written from the
 * callers in de.selnotec.form.printer.
 */
package inetsoft.report.j2d;

import inetsoft.report.StylePage;
import inetsoft.report.StyleSheet;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.List;

/**
 * The pages of a style sheet laid out on the page format's paper, in its orientation. Each page
 * is drawn from the paper's top left corner.
 */
public class StyleBook implements Pageable {
	private final List<StylePage> pages;
	private final PageFormat format;

	public StyleBook(StyleSheet sheet, PageFormat format) {
		this.format = format;
		this.pages = sheet.layout(format.getWidth(), format.getHeight());
	}

	public int getNumberOfPages() {
		return pages.size();
	}

	public PageFormat getPageFormat(int page) {
		return format;
	}

	public Printable getPrintable(int page) {
		return (g, pf, index) -> {
			if (index < 0 || index >= pages.size()) {
				return Printable.NO_SUCH_PAGE;
			}
			pages.get(index).paint((Graphics2D) g);
			return Printable.PAGE_EXISTS;
		};
	}
}
