/*
 * Stand-in (stubs/): plain replacement for the report renderer's printer access, written from the
 * callers in de.selnotec.form.printer.
 */
package inetsoft.report.j2d;

import java.awt.print.PrinterJob;

/** Hands out the Java print service's printer job. */
public class StylePrinter {
	public static PrinterJob getPrinterJob() {
		return PrinterJob.getPrinterJob();
	}
}
