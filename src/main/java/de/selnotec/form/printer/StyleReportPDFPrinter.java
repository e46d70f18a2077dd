/*
 * Writes forms to PDF. The public print methods choose where the output goes: either streams given
 * to the constructor, or files picked in a Swing save dialog. They then hand each form to the
 * protected stream print method. That method renders the form's style sheet to an in-memory PDF
 * with StyleReport's PDF job, sized from the form's paper setting. It then uses PdfCopy to copy
 * the pages, any AcroForm and the form's attachments into the target stream. Each public print
 * method calls initStrings before showing any dialog, so the UI texts are loaded once on first
 * use.
 */
package de.selnotec.form.printer;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PRAcroForm;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfFileSpecification;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import de.selnotec.form.Form;
import de.selnotec.form.PdfAttachment;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FileChooserFilter;

import inetsoft.report.Margin;
import inetsoft.report.ReportEnv;
import inetsoft.report.StyleSheet;
import inetsoft.report.j2d.StyleBook;
import inetsoft.report.pdf.j2d.PDF3PrinterJob;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This printer internally uses a part of the StyleReport library.
 */
public class StyleReportPDFPrinter extends StyleReportPrinter {

	/**
	 * Localized UI texts filled by initStrings: prefix and suffix enclose the file name in the
	 * overwrite question, and yes/all/no/cancel label the choices offered when several files are
	 * written.
	 */
	protected String filter, confirmationPrefix, confirmationSuffix,
	title, error, yes, all, no, cancel;

	/**
	 * Makes initStrings read the resource bundle only on the first print call.
	 */
	protected boolean initialized = false;

	/**
	 * Target streams set by the constructors; when null, print asks the user for a file. For
	 * several forms the array is used only if its length equals the form count, with index i
	 * receiving form i.
	 */
	private OutputStream[] outputStreams = null;

	public StyleReportPDFPrinter() {
		super();
	}

	public StyleReportPDFPrinter(OutputStream outputStream) {
		super();
		this.outputStreams = new OutputStream[] {outputStream};
	}

	public StyleReportPDFPrinter(OutputStream[] outputStreams) {
		super();
		this.outputStreams = outputStreams;
	}

	public String getDescription() {
		// "to PDF" stays the result if the bundle lookup throws, and because description is then
		// non-null the lookup is not tried again.
		if (description == null) {
			description = "to PDF";
			try {
				ResourceBundleFormatter bundle = new ResourceBundleFormatter(
				"de.selnotec.form.printer.strings"
				);
				description = bundle.getString(
				"StyleReportPDFPrinter.description"
				);
			} catch (Exception e) {
			}
		}
		return description;
	}

	public String getIdentifier() {
		return "StyleReportPDFPrinter";
	}

	public boolean print(
	FormStyleSheet formreport, Form form,
	int orientation, boolean dialog, Locale currencylocale
	) throws PrinterException {
		initStrings();
		OutputStream out = null;
		boolean outputStreamMustBeClosed = true;
		try {
			// A non-null first stream is used as is and left open for the caller; otherwise the
			// user picks a file in a save dialog.
			if (
			outputStreams != null && outputStreams.length >= 1 &&
			outputStreams[0] != null
			) {
				out = outputStreams[0];
				outputStreamMustBeClosed = false;
			} else {
				JFileChooser chooser = new JFileChooser();
				FileChooserFilter filefilter = new FileChooserFilter();
				filefilter.addExtension("pdf");
				filefilter.setDescription(filter);
				chooser.setFileFilter(filefilter);
				int ret = chooser.showSaveDialog(JOptionPane.getRootFrame());
				if (ret == JFileChooser.APPROVE_OPTION) {
					String filename = chooser.getSelectedFile().toString();
					// While the PDF filter is still selected and the name does not end in ".pdf",
					// the extension is appended: "report" becomes "report.pdf", while "report.pdf"
					// has lastIndexOf equal to length minus 4 and stays unchanged.
					if (
					filename != null &&
					chooser.getFileFilter() == filefilter &&
					filename.lastIndexOf(".pdf") != (filename.length() - 4)
					) {
						filename = filename + ".pdf";
					} else if (filename == null){
						return(false);
					}
					File file = new File(filename);
					if (file != null) {
						// An existing file is replaced only after a Yes answer; any other answer
						// returns false before the file is opened.
						if (
						file.exists() &&
						JOptionPane.showConfirmDialog(
						JOptionPane.getRootFrame(),
						confirmationPrefix + file.getName() + confirmationSuffix,
						title, JOptionPane.YES_NO_OPTION
						) != JOptionPane.YES_OPTION) {
							return(false);
						}
						out = new FileOutputStream(file);
					}
				}
			}
			// out is still null when the dialog was cancelled, so the result is false.
			if (out != null) {
				return(
				print(out, formreport, form, orientation, dialog, currencylocale)
				);
			}
			return(false);
		} catch (Exception exc) {
			// Any failure, from the dialog, opening the file or rendering, is shown in an error
			// dialog and turned into false instead of being thrown.
			JOptionPane.showMessageDialog(
			JOptionPane.getRootFrame(),
			error, title, JOptionPane.ERROR_MESSAGE
			);
			exc.printStackTrace();
			return(false);
		} finally {
			try {
				// Only a stream opened here for a chosen file is closed; a caller's stream stays
				// open.
				if (outputStreamMustBeClosed && out != null) {
					out.close();
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	public boolean print(
	FormStyleSheet[] formreports, Form[] forms,
	int orientation, boolean dialog, Locale currencylocale
	) throws PrinterException {
		if (forms == null) {
			return(false);
		}
		if (forms.length == 0) {
			return(false);
		}
		// formreports must pair with forms index by index; missing entries are built below.
		if (
		formreports == null ||
		formreports.length != forms.length
		) {
			throw new IllegalArgumentException(
			"mismatch of form array length and form "+
			"style sheet array length!"
			);
		}
		// Missing sheets are created in place, so the caller's array is filled in as a side
		// effect.
		for (int i = 0; i < forms.length; i++) {
			if (formreports[i] == null) {
				formreports[i] = createStyleSheet(
				forms[i], true, currencylocale, null, null
				);
			}
		}
		initStrings();
		// One stream per form: null entries are skipped, and an error on one form is shown and the
		// loop goes on with the next.
		if (
		outputStreams != null && outputStreams.length == forms.length
		) {
			for (int i = 0; i < formreports.length; i++) {
				if (outputStreams[i] != null) {

					try {
						print(
						outputStreams[i], formreports[i], forms[i],
						orientation, dialog, currencylocale
						);
					} catch (Exception exc) {
						JOptionPane.showMessageDialog(
						JOptionPane.getRootFrame(),
						error, title, JOptionPane.ERROR_MESSAGE
						);
						exc.printStackTrace();
					}

				}
			}
		} else {
			JFileChooser chooser = new JFileChooser();
			FileChooserFilter filefilter = new FileChooserFilter();
			filefilter.addExtension("pdf");
			filefilter.setDescription(filter);
			chooser.setFileFilter(filefilter);
			int ret = chooser.showSaveDialog(JOptionPane.getRootFrame());
			if (ret == JFileChooser.APPROVE_OPTION) {
				String filename = chooser.getSelectedFile().toString();
				if (
				filename != null &&
				chooser.getFileFilter() == filefilter &&
				filename.lastIndexOf(".pdf") != (filename.length() - 4)
				) {
					filename = filename + ".pdf";
				} else if (filename == null){
					return(false);
				}
				if (filename != null) {
					// The chosen name is split around its last ".pdf" so each form gets its own
					// file: "out.pdf" gives "out_1.pdf", "out_2.pdf" for forms without a print
					// description, and "out_Invoice.pdf" for a form described as "Invoice".
					String prefix = filename, suffix = "";
					int index = filename.lastIndexOf(".pdf");
					if (index >= 0) {
						prefix = filename.substring(0, index);
						suffix = filename.substring(index);
					}
					Object[] options = {yes,all,no,cancel};
					boolean all = false;
					for (int i = 0; i < formreports.length; i++) {
						String printdesc = forms[i].getPrintDescription();
						// A blank description counts as absent, so the file falls back to the
						// form's 1-based position.
						if (printdesc != null && printdesc.trim().length() <= 0) {
							printdesc = null;
						}
						File file = new File(
						prefix + "_" + (
						printdesc != null ? printdesc : String.valueOf(i + 1)
						)+ suffix);
						// Once All is chosen, later existing files are replaced without asking. No
						// skips only this form, and Cancel returns false for the remaining forms.
						// Yes, or closing the dialog, writes the file.
						if (file.exists() && !all) {
							int opt = JOptionPane.showOptionDialog(
							JOptionPane.getRootFrame(),
							confirmationPrefix + file.getName() + confirmationSuffix,
							title, JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null, options, options[0]);
							// opt is the index into options: yes, all, no, cancel
							if (opt == 1) {
								all = true;
							} else if (opt == 2) {
								continue;
							} else if (opt == 3) {
								return(false);
							}
						}

						// Each file is closed in the finally block even when rendering fails, and
						// a failed form does not stop the loop.
						FileOutputStream output = null;
						try {
							try {
								output = new FileOutputStream(file);
								print(
								output, formreports[i], forms[i],
								orientation, dialog, currencylocale
								);
							} catch (Exception exc) {
								JOptionPane.showMessageDialog(
								JOptionPane.getRootFrame(),
								error, title, JOptionPane.ERROR_MESSAGE
								);
								exc.printStackTrace();
							}
						} finally {
							try {
								if (output != null) {
									output.close();
								}
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}

					}
				}
			}
		}
		return(true);
	}

	protected boolean print(
	OutputStream outputStream, FormStyleSheet formreport, Form form,
	int orientation, boolean dialog, Locale currencylocale
	) throws Exception {
		StyleSheet report = formreport.getStyleSheet();
		// ReportEnv settings are process-wide, so each call sets them again before rendering.
		ReportEnv.setProperty("StyleReport.useCustomDriver", "true");


		// When this system property is set, it points StyleReport at a TrueType font directory;
		// when unset, the environment's setting is kept.
		String path = System.getProperty(
		"de.selnotec.form.printer.pdf.fontPath"
		);
		if (path != null) {
			ReportEnv.setProperty(
			"font.truetype.path", path
			);
		}


		String embedstr = System.getProperty(
		"de.selnotec.form.printer.pdf.embedFonts"
		);
		// Fonts are embedded only when the property equals "true" ignoring case; a missing or any
		// other value turns embedding off.
		boolean embed =  "true".equalsIgnoreCase(embedstr);


		// The report is rendered to memory first so that iText can read it back and add the
		// AcroForm and attachments while copying.
		ByteArrayOutputStream pdfbytes = new ByteArrayOutputStream();
		PDF3PrinterJob pdf = new PDF3PrinterJob(pdfbytes);
		pdf.setEmbedFont(embed);
		Margin margin = StyleSheet.getPrinterMargin();
		PageFormat pageformat = pdf.defaultPage();
		Paper paper = pageformat.getPaper();


		// form orientation 3 is automatic, 2 is landscape
		if (form.getOrientation() == 3) {
			// In automatic mode the caller's orientation argument decides, again with 2 for
			// landscape; every other form value yields portrait.
			if (orientation == 2) {
				pageformat.setOrientation(PageFormat.LANDSCAPE);
			} else {
				pageformat.setOrientation(PageFormat.PORTRAIT);
			}
		} else if (form.getOrientation() == 2) {
			pageformat.setOrientation(PageFormat.LANDSCAPE);
		} else {
			pageformat.setOrientation(PageFormat.PORTRAIT);
		}

		double w,h;
		// Sizes are in points, 72 per inch, as the custom branch shows: a custom width of 210 mm
		// gives 210 / 25.4 = 8.267716535433 inches, times 72 = 595.2755905512 points, the same
		// width as the A4 and default case.
		switch (form.getPaper()) {
			case PAPER_A2: {
				w = 1190.551181102362;
				h = 1683.7795275590552;
				break;
			}
			case PAPER_A3: {
				w = 841.8897637795276;
				h = 1190.551181102362;
				break;
			}
			case PAPER_A5: {
				w = 419.5275590551181;
				h = 595.275590551181;
				break;
			}
			case PAPER_B4: {
				w = 728.503937007874;
				h = 1031.8110236220473;
				break;
			}
			case PAPER_B5: {
				w = 515.9055118110236;
				h = 728.503937007874;
				break;
			}
			case PAPER_LETTER: {
				w = 612;
				h = 792;
				break;
			}
			case PAPER_LEGAL: {
				w = 612;
				h = 1008;
				break;
			}
			case PAPER_EXECUTIV: {
				w = 521.8582677165355;
				h = 756;
				break;
			}
			case PAPER_ENDLESS_210_305: {
				w = 595.275590551181;
				h = 864.566929133858;
				break;
			}
			case PAPER_ENDLESS_210_203: {
				w = 595.275590551181;
				h = 575.4330708661417;
				break;
			}
			case PAPER_ENDLESS_203_230: {
				w = 575.4330709;
				h = 651.9685039;
				break;
			}
			case PAPER_CUSTOM: {
				BigDecimal pw = form.getPaperWidth(),
				ph = form.getPaperHeight();
				// Missing, zero or negative custom dimensions fall back to the A4 size.
				if (pw == null || ph == null) {
					w = 595.275590551181;
					h = 841.8897637795276;
				} else if (pw.signum() > 0 && ph.signum() > 0) {
					BigDecimal
					inch = new BigDecimal("25.4"),
					fac = new BigDecimal("72.0");
					// Dividing at scale 12 with HALF_UP is needed because a quotient by 25.4 may
					// not terminate, and BigDecimal.divide without a scale would throw
					// ArithmeticException.
					pw = pw.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
					pw = pw.multiply(fac);
					pw = pw.setScale(12, BigDecimal.ROUND_HALF_UP);
					ph = ph.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
					ph = ph.multiply(fac);
					ph = ph.setScale(12, BigDecimal.ROUND_HALF_UP);
					w = pw.doubleValue();
					h = ph.doubleValue();
				} else {
					w = 595.275590551181;
					h = 841.8897637795276;
				}
				break;
			}
			case PAPER_A4:
			default: {
				w = 595.275590551181;
				h = 841.8897637795276;
				break;
			}
		}
		paper.setSize(w, h);

		// Multiplying by 72 turns the left margin from inches into points; the printable area
		// starts at that x offset and at y 0.
		paper.setImageableArea(
		margin.left * 72.0, 0,
		paper.getWidth(), paper.getHeight()
		);
		pageformat.setPaper(paper);


		// StyleBook lays the report out on this page format; print writes the result into
		// pdfbytes.
		StyleBook stylebook = new StyleBook(report, pageformat);
		pdf.setPageable(stylebook);
		pdf.print();

		PdfReader reader = new PdfReader(
		new ByteArrayInputStream(pdfbytes.toByteArray())
		);
		// Named destinations are resolved to explicit ones so links still work in the copied
		// pages.
		reader.consolidateNamedDestinations();
		int n = reader.getNumberOfPages();
		// The output document opens with the first page's rotated size; PdfReader pages are
		// numbered from 1, which is why i is incremented before use.
		Document document = new Document(reader.getPageSizeWithRotation(1));
		PdfCopy writer = new PdfCopy(document, outputStream);
		document.open();
		PdfImportedPage page;
		for (int i = 0; i < n; ) {
			++i;
			page = writer.getImportedPage(reader, i);
			writer.addPage(page);
		}
		// The AcroForm is copied only when the rendered PDF has one.
		PRAcroForm acroform = reader.getAcroForm();
		if (acroform != null) {
			writer.copyAcroForm(reader);
		}
		// The form's attachments are embedded as files, each marked with its relationship to the
		// document; an attachment without a name is called after its place in the list.
		int count = 0;
		for (PdfAttachment attachment : form.getAttachments()) {
			count++;
			String name = attachment.getName() != null ? attachment.getName() : "attachment" + count;
			PdfFileSpecification spec = PdfFileSpecification.fileEmbedded(
			writer, null, name, attachment.getData()
			);
			// The AFRelationship value keeps the first letter of the enum name and lowercases the
			// rest, so a constant named DATA becomes Data.
			String type = attachment.getType().name();
			spec.put(new PdfName("AFRelationship"), new PdfName(
			type.charAt(0) + type.substring(1).toLowerCase()
			));
			writer.addFileAttachment(attachment.getCreator(), spec);
		}
		// Closing the document finishes the PDF written to outputStream.
		document.close();

		return(true);
	}

	/**
	 * Each text gets an English default before its lookup, so a missing key keeps the default and
	 * only prints a stack trace.
	 */
	private void initStrings() {
		if (!initialized) {
			ResourceBundleFormatter bundle = new ResourceBundleFormatter(
			"de.selnotec.form.printer.strings"
			);
			filter = "PDF Files";
			try {
				filter = bundle.getString(
				"StyleReportPDFPrinter.fileFilter"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			confirmationPrefix = "The file '";
			try {
				confirmationPrefix = bundle.getString(
				"StyleReportPDFPrinter.overridePrefix"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			confirmationSuffix =
			"' already exists. Do you want do override this file?";
			try {
				confirmationSuffix = bundle.getString(
				"StyleReportPDFPrinter.overrideSuffix"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			title = "PDF file printing";
			try {
				title = bundle.getString(
				"StyleReportPDFPrinter.title"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			error = "Error while creating the pdf file!";
			try {
				error = bundle.getString(
				"StyleReportPDFPrinter.error"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			yes = "Yes";
			try {
				yes = bundle.getString(
				"StyleReportPDFPrinter.yes"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			all = "All";
			try {
				all = bundle.getString(
				"StyleReportPDFPrinter.all"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			no = "No";
			try {
				no = bundle.getString(
				"StyleReportPDFPrinter.no"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			cancel = "Cancel";
			try {
				cancel = bundle.getString(
				"StyleReportPDFPrinter.cancel"
				);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			// Set only after every lookup, so later calls reuse these values.
			initialized = true;
		}
	}

}
