/*
 * Stand-in (stubs/): plain replacement for the commercial report renderer's constants that
 * de.selnotec.form.printer uses. It is not the product; it is written from the callers only.
 */
package inetsoft.report;

/**
 * Paper sizes are in inches, portrait width by height. Alignments are bit masks. A line style is
 * an int: 0 draws nothing; bits 0-3 are the width in points (0 = hairline), bits 4-11 a dash
 * length in points (0 = solid), bit 0x2000 a double line.
 */
public interface StyleConstants {

	Size PAPER_A2 = new Size(420 / 25.4, 594 / 25.4);
	Size PAPER_A3 = new Size(297 / 25.4, 420 / 25.4);
	Size PAPER_A4 = new Size(210 / 25.4, 297 / 25.4);
	Size PAPER_A5 = new Size(148 / 25.4, 210 / 25.4);
	Size PAPER_B4 = new Size(257 / 25.4, 364 / 25.4);
	Size PAPER_B5 = new Size(182 / 25.4, 257 / 25.4);
	Size PAPER_LETTER = new Size(8.5, 11);
	Size PAPER_LEGAL = new Size(8.5, 14);
	Size PAPER_EXECUTIVE = new Size(184 / 25.4, 10.5);

	int H_LEFT = 1;
	int H_CENTER = 2;
	int H_RIGHT = 4;
	int V_TOP = 8;
	int V_CENTER = 16;
	int V_BOTTOM = 32;

	int THIN_LINE = 4097;

	/** the default header slot of setCurrentHeader; first, even and odd page follow, footers are 256 up */
	int DEFAULT_HEADER = 256;
}
