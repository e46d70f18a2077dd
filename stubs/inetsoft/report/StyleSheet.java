/*
 * Stand-in (stubs/): plain replacement for the commercial report renderer's style sheet that
 * de.selnotec.form.printer builds its reports with. It is not the product: it has only the members
 * the printer calls, written from those callers, and lays the elements out top-down on pages.
 */
package inetsoft.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import inetsoft.report.lens.DefaultTextLens;

/**
 * A report: body, header and footer elements, each added with the current settings. Lengths of
 * the page, margins, indents and sizes are in inches; spacings, advances and painter margins are
 * in points. The header of a page is the first page's (slot 257) on page 1, else the even (258) or
 * odd (259) page's, else the default one (256); footers likewise with slots 512 to 515.
 */
public class StyleSheet implements StyleConstants {

	private static final Margin printerMargin = new Margin(0, 0, 0, 0);

	private Margin margin = new Margin(1, 1, 1, 1);
	private double headerFromEdge = 0.5, footerFromEdge = 0.5;
	private final List<ReportElement> body = new ArrayList<>();
	private final Map<Integer, List<ReportElement>> bands = new HashMap<>();
	private int currentHeader = DEFAULT_HEADER, currentFooter = DEFAULT_HEADER + 256;
	private final Map<String, ReportElement> elements = new HashMap<>();
	private int ids;

	final Map<Class<?>, Presenter> presenters = new HashMap<>();
	int alignment = H_LEFT | V_TOP;
	Color foreground = Color.black, background;
	Font font = new Font("SansSerif", Font.PLAIN, 10);
	int lineSpacing, textAdvance, wrapping, painterLayout = 1, tableLayout = 1;
	int tableAdvance = 4, separatorAdvance = 4;
	Insets painterMargin = new Insets(1, 1, 1, 1);
	double indent, tableWidth;
	private Position anchor;

	public static StyleSheet createStyleSheet() {
		return new StyleSheet();
	}

	/** The area the printer cannot reach; the stand-in prints to the paper's edge. */
	public static Margin getPrinterMargin() {
		return new Margin(printerMargin.top, printerMargin.left, printerMargin.bottom, printerMargin.right);
	}

	public void setMargin(Margin margin) {
		this.margin = margin;
	}

	public void setHeaderFromEdge(double inches) {
		headerFromEdge = inches;
	}

	public void setFooterFromEdge(double inches) {
		footerFromEdge = inches;
	}

	public void setCurrentHeader(int slot) {
		currentHeader = slot;
	}

	public void setCurrentFooter(int slot) {
		currentFooter = slot;
	}

	/** Places the next element at the position instead of in the flow (see Position). */
	public void moveAnchor(Position position) {
		anchor = position;
	}

	Position takeAnchor() {
		Position p = anchor;
		anchor = null;
		return p;
	}

	public ReportElement getElement(String id) {
		return elements.get(id);
	}

	public void addPresenter(Class<?> type, Presenter presenter) {
		presenters.put(type, presenter);
	}

	public void removePresenter(Class<?> type) {
		presenters.remove(type);
	}

	private String add(List<ReportElement> to, ReportElement e) {
		e.id = e.getClass().getSimpleName() + (++ids);
		elements.put(e.id, e);
		to.add(e);
		return e.id;
	}

	private List<ReportElement> band(int slot) {
		return bands.computeIfAbsent(slot, k -> new ArrayList<>());
	}

	private List<ReportElement> header() {
		return band(currentHeader);
	}

	private List<ReportElement> footer() {
		return band(currentFooter);
	}

	public String addText(String text) {
		return add(body, new ReportElement.Text(this, text));
	}

	public String addHeaderText(String text) {
		return add(header(), new ReportElement.Text(this, text));
	}

	public String addFooterText(String text) {
		return add(footer(), new ReportElement.Text(this, text));
	}

	public String addTextBox(DefaultTextLens text) {
		return add(body, new TextBoxElement(this, text.getText(), THIN_LINE, -1, -1, H_LEFT | V_TOP));
	}

	public String addTextBox(DefaultTextLens text, int border, double width, double height, int align) {
		return add(body, new TextBoxElement(this, text.getText(), border, width, height, align));
	}

	public String addHeaderTextBox(DefaultTextLens text) {
		return add(header(), new TextBoxElement(this, text.getText(), THIN_LINE, -1, -1, H_LEFT | V_TOP));
	}

	public String addHeaderTextBox(DefaultTextLens text, int border, double width, double height, int align) {
		return add(header(), new TextBoxElement(this, text.getText(), border, width, height, align));
	}

	public String addFooterTextBox(DefaultTextLens text) {
		return add(footer(), new TextBoxElement(this, text.getText(), THIN_LINE, -1, -1, H_LEFT | V_TOP));
	}

	public String addFooterTextBox(DefaultTextLens text, int border, double width, double height, int align) {
		return add(footer(), new TextBoxElement(this, text.getText(), border, width, height, align));
	}

	public String addImage(Image image) {
		return add(body, new ReportElement.Picture(this, image, -1, -1));
	}

	public String addImage(Image image, double width, double height) {
		return add(body, new ReportElement.Picture(this, image, width, height));
	}

	public String addHeaderImage(Image image) {
		return add(header(), new ReportElement.Picture(this, image, -1, -1));
	}

	public String addHeaderImage(Image image, double width, double height) {
		return add(header(), new ReportElement.Picture(this, image, width, height));
	}

	public String addFooterImage(Image image) {
		return add(footer(), new ReportElement.Picture(this, image, -1, -1));
	}

	public String addFooterImage(Image image, double width, double height) {
		return add(footer(), new ReportElement.Picture(this, image, width, height));
	}

	public String addNewline(int count) {
		return add(body, new ReportElement.Newline(this, count));
	}

	public String addHeaderNewline(int count) {
		return add(header(), new ReportElement.Newline(this, count));
	}

	public String addFooterNewline(int count) {
		return add(footer(), new ReportElement.Newline(this, count));
	}

	public String addSeparator(int style) {
		return add(body, new ReportElement.Separator(this, style));
	}

	public String addHeaderSeparator(int style) {
		return add(header(), new ReportElement.Separator(this, style));
	}

	public String addFooterSeparator(int style) {
		return add(footer(), new ReportElement.Separator(this, style));
	}

	public String addTable(TableLens table) {
		return add(body, new TableElement(this, table));
	}

	public String addHeaderTable(TableLens table) {
		return add(header(), new TableElement(this, table));
	}

	public String addFooterTable(TableLens table) {
		return add(footer(), new TableElement(this, table));
	}

	public String addPageBreak() {
		return add(body, new ReportElement.PageBreak(this));
	}

	/**
	 * Lays the report out on pages of the given size in points. Each page's body lies between the
	 * margins, and is pushed inwards when the header or footer band reaches past them.
	 */
	public List<StylePage> layout(double pageWidth, double pageHeight) {
		// a first pass counts the pages, so that {P} and {N} are laid out as they are drawn
		return layout(pageWidth, pageHeight, layout(pageWidth, pageHeight, 0).size());
	}

	private List<StylePage> layout(double pageWidth, double pageHeight, int count) {
		double left = margin.left * 72, width = pageWidth - (margin.left + margin.right) * 72;
		List<StylePage> pages = new ArrayList<>();
		Supplier<StylePage> next = () -> {
			int n = pages.size() + 1;
			StylePage p = new StylePage(pageWidth, pageHeight);
			p.number = n;
			p.count = count;
			p.header = band(pick(n, DEFAULT_HEADER), p, left, width);
			p.footer = band(pick(n, DEFAULT_HEADER + 256), p, left, width);
			p.headerY = headerFromEdge * 72;
			p.top = Math.max(margin.top * 72, p.header == null ? 0 : p.headerY + p.header.bottom);
			double fh = p.footer == null ? 0 : p.footer.bottom;
			p.footerY = pageHeight - footerFromEdge * 72 - fh;
			p.bottom = Math.min(pageHeight - margin.bottom * 72, p.footer == null ? pageHeight : p.footerY);
			pages.add(p);
			return p;
		};
		Flow f = new Flow(next.get(), left, width, next);
		for (ReportElement e : body) {
			e.layout(f);
		}
		f.endLine();
		return pages;
	}

	private List<ReportElement> pick(int page, int base) {
		List<ReportElement> p = page == 1 ? bands.get(base + 1) : null;
		if (p == null) {
			p = bands.get(page % 2 == 0 ? base + 2 : base + 3);
		}
		return p != null ? p : bands.get(base);
	}

	/** The header or footer elements laid out for the page, or null when there are none. */
	private static StylePage band(List<ReportElement> elements, StylePage page, double left, double width) {
		if (elements == null) {
			return null;
		}
		StylePage b = new StylePage(page.width, 0);
		b.number = page.number;
		b.count = page.count;
		Flow f = new Flow(b, left, width, null);
		for (ReportElement el : elements) {
			el.layout(f);
		}
		f.endLine();
		b.bottom = f.y;
		return b;
	}

	public int getCurrentAlignment() { return alignment; }
	public void setCurrentAlignment(int alignment) { this.alignment = alignment; }
	public Color getCurrentForeground() { return foreground; }
	public void setCurrentForeground(Color color) { foreground = color; }
	public Color getCurrentBackground() { return background; }
	public void setCurrentBackground(Color color) { background = color; }
	public Font getCurrentFont() { return font; }
	public void setCurrentFont(Font font) { this.font = font; }
	public int getCurrentLineSpacing() { return lineSpacing; }
	public void setCurrentLineSpacing(int points) { lineSpacing = points; }
	public int getCurrentTextAdvance() { return textAdvance; }
	public void setCurrentTextAdvance(int points) { textAdvance = points; }
	public int getCurrentWrapping() { return wrapping; }
	public void setCurrentWrapping(int wrapping) { this.wrapping = wrapping; }
	public Insets getCurrentPainterMargin() { return painterMargin; }
	public void setCurrentPainterMargin(Insets points) { painterMargin = points; }
	public int getCurrentPainterLayout() { return painterLayout; }
	public void setCurrentPainterLayout(int layout) { painterLayout = layout; }
	public double getCurrentIndent() { return indent; }
	public void setCurrentIndent(double inches) { indent = inches; }
	public double getCurrentTableWidth() { return tableWidth; }
	public void setCurrentTableWidth(double inches) { tableWidth = inches; }
	public int getCurrentTableLayout() { return tableLayout; }
	public void setCurrentTableLayout(int layout) { tableLayout = layout; }
	public int getCurrentTableAdvance() { return tableAdvance; }
	public void setCurrentTableAdvance(int points) { tableAdvance = points; }
	public int getCurrentSeparatorAdvance() { return separatorAdvance; }
	public void setCurrentSeparatorAdvance(int points) { separatorAdvance = points; }
}
