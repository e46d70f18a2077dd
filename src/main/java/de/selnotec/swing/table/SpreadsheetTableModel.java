package de.selnotec.swing.table;

import de.selnotec.util.NormalizedDate;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * This abstract class contains the functionality to create spreadsheet documents in Excel format from TableModels.
 */

public abstract class SpreadsheetTableModel extends ExtendedTableModel {
    /**
     * All values and column names are read from this model; the getters of this class only forward
     * to it.
     */
    protected final ExtendedTableModel tableModel;
    private CellStyle calendarStyle;
    private CellStyle dateStyle;
    private CellStyle wrapCellStyle;
    private CellStyle decimalCellStyle;

    protected SpreadsheetTableModel(final ExtendedTableModel tableModel) {
        super();
        this.tableModel = tableModel;
    }

    @Override
    public Object getValue(final int row, final int column) {
        return tableModel.getValueAt(row, column);
    }

    @Override
    public int getRowCount() {
        return tableModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    /**
     * Creates and fills the sheet object, sheet name is "Data"
     *
     * @param workbook to write the sheet
     * @param writeHeader true if the header should be written for every column
     */

    protected void writeSheet(final Workbook workbook, final boolean writeHeader) {
        writeSheet(workbook, writeHeader, "Data");
    }

    /**
     * Creates and fills the sheet object
     *
     * @param workbook to write the sheet
     * @param writeHeader true if the header should be written for every column
     * @param sheetName name of the sheet
     */

    protected void writeSheet(final Workbook workbook, final boolean writeHeader, final String sheetName) {
        final Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(sheetName));

        final CreationHelper createHelper = workbook.getCreationHelper();
        // Styles are created anew on each call and kept in fields, so setCellValue relies on
        // writeSheet having run first for the same workbook.
        dateStyle = workbook.createCellStyle();
        calendarStyle = workbook.createCellStyle();
        wrapCellStyle = workbook.createCellStyle();
        decimalCellStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-mm-dd"));
        calendarStyle.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
        // The decimal style uses a predefined spreadsheet format selected by its built-in index.
        decimalCellStyle.setDataFormat(createHelper.createDataFormat().getFormat(org.apache.poi.ss.usermodel.BuiltinFormats.getBuiltinFormat(4)));
        wrapCellStyle.setWrapText(true);

        int sheetRow = 0;
        if (writeHeader) {
            writeTitleRow(sheet, sheetRow);
            sheetRow++;
        }
        // With a header, table row n goes to sheet row n + 1.
        for (int tableRow = 0; tableRow < getRowCount(); tableRow++) {
            writeRow(sheet, tableRow, sheetRow);
            sheetRow++;
        }
    }

    /**
     * Creates and fills the row with data
     *
     * @param sheet to write the data
     * @param tableRow index of the row at the underlying tableModel
     * @param sheetRow index of the row at the sheet
     */

    protected void writeRow(final Sheet sheet, final int tableRow, final int sheetRow) {

        final Row row = sheet.createRow(sheetRow);
        final int columnCount = getColumnCount();
        for (int columnID = 0; columnID < columnCount; columnID++) {
            setCellValue(row, tableRow, columnID);
        }
    }

    /**
     * Creates and fills the header with the column names
     *
     * @param sheet to contain the title row
     * @param rowNumber index of the title row at the sheet
     */

    protected void writeTitleRow(final Sheet sheet, final int rowNumber) {
        final Row row = sheet.createRow(rowNumber);
        final int columnCount = getColumnCount();
        for (int columnID = 0; columnID < columnCount; columnID++) {
            Cell cell = row.createCell(columnID, CellType.STRING);
            cell.setCellValue(tableModel.getColumnName(columnID));
        }
    }

    /**
     * Creates and fills a single cell
     *
     * @param row to write the cell
     * @param rowNumber index of the row at the underlying tableModel
     * @param column number of the column
     */
    public void setCellValue(final Row row, final int rowNumber, final int column) {
        final Object columnValue = tableModel.getValueAt(rowNumber, column);
        // BigInteger and BigDecimal get the decimal style; all numbers are stored as double, so
        // large or very precise values can lose digits.
        if (columnValue instanceof Number && !(columnValue instanceof BigInteger) && !(columnValue instanceof BigDecimal)) {
            final Cell cell = row.createCell(column, CellType.NUMERIC);
            cell.setCellValue(((Number) columnValue).doubleValue());
        } else if (columnValue instanceof BigInteger || columnValue instanceof BigDecimal) {
            final Cell cell = row.createCell(column, CellType.NUMERIC);
            cell.setCellStyle(decimalCellStyle);
            cell.setCellValue(((Number) columnValue).doubleValue());
        } else if (columnValue instanceof Boolean) {
            final Cell cell = row.createCell(column, CellType.BOOLEAN);
            cell.setCellValue((Boolean) columnValue);
        } else if (columnValue instanceof NormalizedDate) {
            final Cell cell = row.createCell(column, CellType.NUMERIC);
            final NormalizedDate normalizedDate = (NormalizedDate) columnValue;
            cell.setCellStyle(dateStyle);
            // The int cast keeps only the whole-day part, which drops the time of day so the cell
            // shows a date only.
            cell.setCellValue((int) DateUtil.getExcelDate(normalizedDate.getDate()));
        } else if (columnValue instanceof Calendar) {
            final Cell cell = row.createCell(column, CellType.NUMERIC);
            cell.setCellStyle(calendarStyle);
            cell.setCellValue((Calendar) columnValue);
        } else if (columnValue instanceof Date) {
            final Cell cell = row.createCell(column, CellType.NUMERIC);
            cell.setCellStyle(dateStyle);
            cell.setCellValue((int) DateUtil.getExcelDate((Date) columnValue));
        } else {
            final Cell cell = row.createCell(column, CellType.STRING);
            cell.setCellStyle(wrapCellStyle);
            // Every other value, including null, becomes a wrapping text cell holding its toString
            // text.
            cell.setCellValue(columnValue != null ? columnValue.toString() : null);
        }
    }
}
