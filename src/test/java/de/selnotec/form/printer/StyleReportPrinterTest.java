package de.selnotec.form.printer;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.lowagie.text.pdf.PdfReader;

import de.selnotec.form.XMLForm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.Test;

class StyleReportPrinterTest {

	/**
	 * Prints through the Java print service to the CUPS-PDF queue "PDF" (named in lower case by
	 * the form), which writes the job to ~/PDF; the job's pages are read back from there.
	 */
	@Test
	void printsTheFormOnItsNamedPrinter() throws Exception {
		assumeTrue(Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
			.anyMatch(s -> s.getName().equals("PDF")), "no CUPS-PDF queue named PDF");
		File dir = new File(System.getProperty("user.home"), "PDF");
		String job = "formprint" + System.currentTimeMillis();
		XMLForm form = StyleReportPDFPrinterTest.sampleForm();
		form.setPrintDescription(job);
		form.setGlobalPrinter("pdf");
		assertTrue(new StyleReportPrinter().print(form, 1, false));
		File pdf = null;
		long size = -1;
		for (int i = 0; i < 120; i++) {
			Thread.sleep(500);
			File[] found = dir.listFiles((d, name) -> name.startsWith(job) && name.endsWith(".pdf"));
			if (found != null && found.length == 1 && found[0].length() > 0 && found[0].length() == size) {
				pdf = found[0];
				break;
			}
			size = found != null && found.length == 1 ? found[0].length() : -1;
		}
		assertNotNull(pdf, "no PDF from the print queue in " + dir);
		PdfReader reader = new PdfReader(Files.readAllBytes(pdf.toPath()));
		assertEquals(2, reader.getNumberOfPages());
		assertEquals(595, reader.getPageSize(1).getWidth(), 1);
		pdf.delete();
	}
}
