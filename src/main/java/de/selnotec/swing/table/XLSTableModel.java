package de.selnotec.swing.table;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * This class extends our wrapper class <i>SpreadsheetTableModel</i>
 * by adding methods to write the content into XLS files.
 * 
 */
public class XLSTableModel extends SpreadsheetTableModel {

	/**
	 * Create a new instance of this class.
	 * 
	 * @param tableModel
	 *            the underlying {@link ExtendedTableModel} instance
	 */
	public XLSTableModel(ExtendedTableModel tableModel) {
		super(tableModel);
	}

	/**
	 * Write the content as a XLS to the passed output stream.
	 * 
	 * @param out
	 *            the output stream
	 */
	public void writeXLS(OutputStream out) {
		// Headers are written by default.
		writeXLS(out, true);
	}

	/**
	 * Write the content as a XLS to the passed output stream.
	 * 
	 * @param out
	 *            the output stream
	 * @param writeHeaders
	 *            indicates if the headers should be written or not
	 */
	public void writeXLS(OutputStream out, boolean writeHeaders) {
		// try-with-resources closes the workbook after it has been written; the output stream
		// itself is left open for the caller.
		try(HSSFWorkbook wb = new HSSFWorkbook()) {
			writeSheet(wb, writeHeaders);

			// Save as HSSF workbook on output stream
			wb.write(out);
		} catch (IOException ex) {
			// The IOException is wrapped so callers need not declare it.
			throw new RuntimeException(ex);
		}
	}

}
