package de.selnotec.form.printer;

import static org.junit.jupiter.api.Assertions.*;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNameTree;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.selnotec.form.AutoElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormContainer;
import de.selnotec.form.ListTableElement;
import de.selnotec.form.NewLineElement;
import de.selnotec.form.PdfAttachment;
import de.selnotec.form.SeparatorElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.StringElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.form.XMLForm;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class StyleReportPDFPrinterTest {

	/**
	 * A form of two pages: header with title and separator, footer with the page number, a text,
	 * a text box, a static table and a list table of 60 rows.
	 */
	static XMLForm sampleForm() {
		XMLForm form = new XMLForm();
		form.getDefaultHeader().add(new StringElement("Sample header"));
		form.getDefaultHeader().add(new SeparatorElement(FormConstants.THIN_LINE));
		form.getDefaultFooter().add(new StringElement("Page "));
		form.getDefaultFooter().add(new AutoElement(FormConstants.PAGE_NUMBER));
		FormContainer doc = form.getDocument();
		doc.add(new StringElement("Sample body title"));
		doc.add(new NewLineElement());
		TextBoxElement box = new TextBoxElement();
		box.add(new StringElement("Boxed text"));
		doc.add(box);
		doc.add(new NewLineElement());
		StaticTableElement table = new StaticTableElement(2, 2);
		for (int r = 0; r < 2; r++) {
			for (int c = 0; c < 2; c++) {
				table.setCell(r, c, new TableCellElement("cell " + r + c));
			}
		}
		doc.add(table);
		Object[][] rows = new Object[60][2];
		for (int i = 0; i < rows.length; i++) {
			rows[i][0] = "Item " + i;
			rows[i][1] = Boolean.valueOf(i % 2 == 0);
		}
		ListTableElement list = new ListTableElement();
		list.setTableModel(new DefaultTableModel(rows, new String[] {"Name", "Done"}) {
			public Class getColumnClass(int c) {
				return c == 1 ? Boolean.class : String.class;
			}
		});
		doc.add(list);
		return form;
	}

	static String text(PdfReader reader, int page) throws Exception {
		return new PdfTextExtractor(reader).getTextFromPage(page);
	}

	static PdfReader export(XMLForm form) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(new StyleReportPDFPrinter(out).print(form, 1, false));
		return new PdfReader(out.toByteArray());
	}

	@Test
	void exportsTheFormAsPdfPages() throws Exception {
		PdfReader reader = export(sampleForm());
		assertEquals(2, reader.getNumberOfPages());
		Rectangle a4 = reader.getPageSize(1);
		assertEquals(595, a4.getWidth(), 1);
		assertEquals(842, a4.getHeight(), 1);
		String first = text(reader, 1), second = text(reader, 2);
		for (String s : new String[] {"Sample header", "Sample body title", "Boxed text", "cell 11", "Name", "Item 0", "Page 1"}) {
			assertTrue(first.contains(s), s + " missing in " + first);
		}
		// the header, the list table's heading and the footer repeat on the second page
		for (String s : new String[] {"Sample header", "Name", "Item 59", "Page 2"}) {
			assertTrue(second.contains(s), s + " missing in " + second);
		}
		assertFalse(second.contains("Sample body title"));
	}

	@Test
	void a2FormIsExportedOnA2Paper() throws Exception {
		XMLForm form = sampleForm();
		form.setPaper(FormConstants.PaperSize.PAPER_A2);
		Rectangle size = export(form).getPageSize(1);
		assertEquals(1191, size.getWidth(), 1);
		assertEquals(1684, size.getHeight(), 1);
	}

	@Test
	void serialFormPrintsOneBodyPerRecord() throws Exception {
		XMLForm form = new XMLForm();
		form.setSerial(true);
		form.getDocument().add(new StringElement("Record body"));
		int[] records = {2};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StyleReportPDFPrinter(out).print(form, 1, false, () -> records[0]-- > 0);
		String text = text(new PdfReader(out.toByteArray()), 1);
		assertEquals(2, text.split("Record body", -1).length - 1, text);
	}

	@Test
	void attachmentsAreEmbedded() throws Exception {
		XMLForm form = sampleForm();
		byte[] data = "<invoice/>".getBytes(StandardCharsets.UTF_8);
		form.addAttachment(PdfAttachment.Type.DATA, "invoice.xml", "test", data);
		PdfReader reader = export(form);
		PdfDictionary names = (PdfDictionary) PdfReader.getPdfObject(reader.getCatalog().get(PdfName.NAMES));
		HashMap files = PdfNameTree.readTree((PdfDictionary) PdfReader.getPdfObject(names.get(PdfName.EMBEDDEDFILES)));
		assertEquals(1, files.size());
		PdfDictionary spec = (PdfDictionary) PdfReader.getPdfObject((com.lowagie.text.pdf.PdfObject) files.values().iterator().next());
		assertEquals(new PdfName("Data"), spec.get(new PdfName("AFRelationship")));
		PdfDictionary ef = (PdfDictionary) PdfReader.getPdfObject(spec.get(PdfName.EF));
		PdfStream file = (PdfStream) PdfReader.getPdfObject(ef.get(PdfName.F));
		assertArrayEquals(data, PdfReader.getStreamBytes((com.lowagie.text.pdf.PRStream) file));
	}
}
