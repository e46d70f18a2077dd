package de.selnotec.swing.table;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * This class extends our wrapper class <i>SpreadsheetTableModel</i>
 * by adding methods to write the content into XLSX files.
 * 
 */
public class XLSXTableModel extends SpreadsheetTableModel {

	/**
	 * Create a new instance of this class.
	 * 
	 * @param tableModel
	 *            the underlying {@link ExtendedTableModel} instance
	 */
	public XLSXTableModel(ExtendedTableModel tableModel) {
		super(tableModel);
	}

	/**
	 * Write the content as a XLSX to the passed output stream.
	 * 
	 * @param out
	 *            the output stream
	 */
	public void writeXLSX(OutputStream out) {
		// Headers are written by default.
		writeXLSX(out, true);
	}

	/**
	 * Write the content as a XLSX to the passed output stream.
	 * 
	 * @param out
	 *            the output stream
	 * @param writeHeaders
	 *            indicates if the headers should be written or not
	 */
	public void writeXLSX(OutputStream out, boolean writeHeaders) {
		// try-with-resources closes the workbook after it has been written; the output stream
		// itself is left open for the caller.
		try(XSSFWorkbook wb = new XSSFWorkbook()) {
			writeSheet(wb, writeHeaders);

			// Save as XLSX workbook on output stream
			wb.write(out);
		} catch (IOException ex) {
			// The IOException is wrapped so callers need not declare it.
			throw new RuntimeException(ex);
		}
	}

}
