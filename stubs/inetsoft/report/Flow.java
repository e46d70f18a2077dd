/*
 * Stand-in (stubs/): part of the plain replacement for the commercial report renderer used by
 * de.selnotec.form.printer; the top-down flow layout of elements on pages.
 */
package inetsoft.report;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Places fragments line by line, left to right, top down, between left and left + width (points).
 * Block fragments take a line of their own. A page that is full is followed by the next one from
 * the supplier; without a supplier (headers and footers) the area has no bottom.
 */
final class Flow implements StyleConstants {
	private final Supplier<StylePage> next;
	final double left, width;
	StylePage page;
	double y;
	private final List<Frag> line = new ArrayList<>();
	private double lineWidth, pendingAdvance;

	Flow(StylePage first, double left, double width, Supplier<StylePage> next) {
		this.page = first;
		this.y = first.top;
		this.left = left;
		this.width = width;
		this.next = next;
	}

	void inline(Frag f) {
		if (f.elem.anchor != null) {
			Position p = f.elem.anchor;
			double x = p.x >= 0 ? left + p.x * 72 : left + width + p.x * 72 - f.w;
			page.add(f, x, page.top + Math.abs(p.y) * 72);
			return;
		}
		double avail = width - indent(line.isEmpty() ? f.elem : line.get(0).elem);
		if (!line.isEmpty() && lineWidth + f.w - f.trail > avail + 0.01) {
			endLine();
		}
		line.add(f);
		lineWidth += f.w;
	}

	/** Ends the current line, or adds an empty line of the given height when there is none. */
	void newline(double height) {
		if (line.isEmpty()) {
			fit(height);
			y += height;
		} else {
			endLine();
		}
	}

	/** Space in points added below the line that is open now. */
	void advance(double points) {
		pendingAdvance = Math.max(pendingAdvance, points);
	}

	void endLine() {
		if (line.isEmpty()) {
			return;
		}
		ReportElement first = line.get(0).elem;
		double asc = 0, desc = 0, gap = 0;
		for (Frag f : line) {
			asc = Math.max(asc, f.ascent);
			desc = Math.max(desc, f.h - f.ascent);
			gap = Math.max(gap, f.elem.spacing);
		}
		fit(asc + desc);
		double used = lineWidth - line.get(line.size() - 1).trail;
		double free = Math.max(0, width - indent(first) - used);
		double x = left + indent(first);
		if ((first.alignment & H_CENTER) != 0) {
			x += free / 2;
		} else if ((first.alignment & H_RIGHT) != 0) {
			x += free;
		}
		for (Frag f : line) {
			page.add(f, x, y + asc - f.ascent);
			x += f.w;
		}
		y += asc + desc + gap + pendingAdvance;
		pendingAdvance = 0;
		line.clear();
		lineWidth = 0;
	}

	void block(Frag f, double x) {
		endLine();
		fit(f.h);
		page.add(f, x, y);
		y += f.h;
	}

	void gap(double points) {
		endLine();
		y += points;
	}

	void pageBreak() {
		endLine();
		if (next != null) {
			newPage();
		}
	}

	/** True when h points fit below y, or nothing could be gained by a new page. */
	boolean fits(double h) {
		return next == null || y + h <= page.bottom + 0.01 || y <= page.top + 0.01;
	}

	void fit(double h) {
		if (!fits(h)) {
			newPage();
		}
	}

	void newPage() {
		page = next.get();
		y = page.top;
	}

	double indent(ReportElement e) {
		return e.indent * 72;
	}
}
