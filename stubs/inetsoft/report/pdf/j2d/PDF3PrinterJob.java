/*
 * Stand-in (stubs/): plain replacement for the report renderer's PDF printer job, written from
 * the callers in de.selnotec.form.printer. The PDF itself is written by iText (com.lowagie).
 */
package inetsoft.report.pdf.j2d;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import inetsoft.report.ReportEnv;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Prints a Pageable into a PDF on the stream, one PDF page of each page format's size (in its
 * orientation) a page. Java fonts map to the PDF standard fonts, or to the TrueType fonts in the
 * directory named by ReportEnv's "font.truetype.path", embedded when setEmbedFont(true).
 */
public class PDF3PrinterJob {
	private final OutputStream out;
	private boolean embedFont;
	private Pageable pageable;

	public PDF3PrinterJob(OutputStream out) {
		this.out = out;
	}

	public void setEmbedFont(boolean embed) {
		embedFont = embed;
	}

	/** A4 portrait, the whole paper imageable. */
	public PageFormat defaultPage() {
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(595.275590551181, 841.8897637795276);
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		pf.setPaper(paper);
		return pf;
	}

	public void setPageable(Pageable pageable) {
		this.pageable = pageable;
	}

	public void print() throws PrinterException {
		DefaultFontMapper mapper = new DefaultFontMapper();
		String path = ReportEnv.getProperty("font.truetype.path");
		if (path != null) {
			mapper.insertDirectory(path);
			for (Iterator it = mapper.getMapper().values().iterator(); it.hasNext(); ) {
				((DefaultFontMapper.BaseFontParameters) it.next()).embedded = embedFont;
			}
		}
		Document doc = new Document();
		try {
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			int n = pageable.getNumberOfPages();
			for (int i = 0; i < n; i++) {
				PageFormat pf = pageable.getPageFormat(i);
				float w = (float) pf.getWidth(), h = (float) pf.getHeight();
				doc.setPageSize(new Rectangle(w, h));
				if (i == 0) {
					doc.open();
				} else {
					doc.newPage();
				}
				writer.setPageEmpty(false);
				PdfContentByte cb = writer.getDirectContent();
				Graphics2D g = cb.createGraphics(w, h, mapper);
				g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				pageable.getPrintable(i).print(g, pf, i);
				g.dispose();
			}
			if (n > 0) {
				doc.close();
			}
		} catch (PrinterException e) {
			throw e;
		} catch (Exception e) {
			PrinterException pe = new PrinterException(e.toString());
			pe.initCause(e);
			throw pe;
		}
	}
}
