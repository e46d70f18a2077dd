/*
 * Tests the table classes around ExtendedTable with one small model, Payments. It covers
 * header-click sorting, markings painted as colours, grouping events, sorted row mapping of
 * updates, grouped headers, the numbering column, cell editors writing back, and CSV, XLS and XLSX
 * export. With true, ExtendedTable adds a leading numbering column, so its view column indices are
 * model indices plus one. Headers are clicked by dispatching synthetic mouse events, and the
 * editor test is skipped when headless.
 */
package de.selnotec.swing.table;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.selnotec.swing.BooleanTableCellEditor;
import de.selnotec.swing.ComboBoxTableCellEditor;
import de.selnotec.swing.ExtendedTable;
import de.selnotec.swing.GroupingEvent;
import de.selnotec.swing.SelectionValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class TableStackTest {

    /** Name, amount, paid, and a choice; a negative amount is marked INCORRECT. */
    static class Payments extends ExtendedTableModel {
        /**
         * Rows are mutable arrays in model order, and setValueAt writes straight into them.
         */
        final List<Object[]> rows = new ArrayList<>();

        Payments() {
            rows.add(new Object[] {"Miller", new BigDecimal("12.50"), Boolean.TRUE, choice(0)});
            rows.add(new Object[] {"Adams", new BigDecimal("-3.00"), Boolean.FALSE, choice(1)});
            // A name holding the separator and quotes exercises the CSV quoting.
            rows.add(new Object[] {"Carter; \"Jr\"", new BigDecimal("7.25"), Boolean.TRUE, choice(2)});
        }

        static SelectionValue<Object> choice(int idx) {
            // Index 1, card, sits in the third argument's list, and the editor test expects a
            // choice of it to be refused.
            return new SelectionValue<>(Arrays.asList("cash", "card", "cheque"), idx, new ArrayList<>(List.of(1)), null);
        }

        @Override
        public Object getValue(int row, int col) {
            return rows.get(row)[col];
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            rows.get(row)[col] = value;
            // The update event is what a wrapping sorted model must translate, as
            // cellUpdateIsReportedAtItsSortedRow checks.
            fireTableCellUpdated(row, col);
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only Paid and Method, columns 2 and 3, can be edited.
            return col >= 2;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int col) {
            return new String[] {"Name", "Amount", "Paid", "Method"}[col];
        }

        @Override
        public Class<?> getColumnClass(int col) {
            return new Class<?>[] {String.class, BigDecimal.class, Boolean.class, Object.class}[col];
        }

        @Override
        public Marking getMarking(int row, int col) {
            // The marking depends only on the row's amount, so every cell of a negative row is
            // INCORRECT; Adams is the only such row.
            return ((BigDecimal) rows.get(row)[1]).signum() < 0 ? Marking.INCORRECT : Marking.NONE;
        }
    }

    @Test
    void extendedTableSortsOnHeaderClickAndPaintsMarkings() {
        Payments model = new Payments();
        ExtendedTable table = new ExtendedTable(model, true);
        table.setSize(400, 200);
        // The header gets a size so its rectangles have a height and the click points land inside
        // it.
        table.getTableHeader().setSize(400, 20);
        // Four model columns plus the numbering column.
        assertEquals(5, table.getColumnCount());
        assertEquals(1, table.getValueAt(0, 0), "numbering column");

        // View column 1 is Name, so the first click sorts names ascending and the second sorts
        // them descending.
        clickHeader(table, 1, 0);
        assertEquals(Arrays.asList("Adams", "Carter; \"Jr\"", "Miller"), names(table));
        clickHeader(table, 1, 0);
        assertEquals(Arrays.asList("Miller", "Carter; \"Jr\"", "Adams"), names(table));

        // After the descending sort, Adams is view row 2; its INCORRECT marking paints red, and
        // Miller's NONE paints white.
        Component adams = table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1);
        assertEquals(Color.red, adams.getBackground());
        Component miller = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
        assertEquals(Color.white, miller.getBackground());

        List<GroupingEvent> events = new ArrayList<>();
        table.addGroupingListener(events::add);
        // A CTRL click on view column 3, Paid, asks for grouping by model column 2, so the event
        // reports model indices.
        clickHeader(table, 3, InputEvent.CTRL_DOWN_MASK);
        assertEquals(1, events.size());
        assertEquals(GroupingEvent.GROUPBY, events.get(0).getType());
        assertEquals(Boolean.TRUE, events.get(0).getGroupByColumns().get(2));
    }

    @Test
    void cellUpdateIsReportedAtItsSortedRow() {
        Payments model = new Payments();
        ExtendedTable table = new ExtendedTable(model, false);
        ((SortedModel) table.getModel()).sortColumn(1);
        List<Integer> rows = new ArrayList<>();
        table.getModel().addTableModelListener(e -> rows.add(e.getFirstRow()));
        // Sorting by Amount gives -3.00, 7.25, 12.50, so this change to model row 0 (Miller) must
        // be reported as sorted row 2.
        model.setValueAt(Boolean.FALSE, 0, 2);
        assertEquals(List.of(2), rows);
    }

    @Test
    void groupableModelGetsAGroupRowInTheHeader() {
        class Grouped extends Payments implements Groupable {
            /**
             * Two groups: Person spans the first column and Payment the other three.
             */
            public int getColumnGroupCount() { return 2; }
            public String getColumnGroupName(int group) { return group == 0 ? "Person" : "Payment"; }
            public int getColumnGroupColumnCount(int group) { return group == 0 ? 1 : 3; }
        }
        ExtendedTable plain = new ExtendedTable(new Payments(), false);
        ExtendedTable grouped = new ExtendedTable(new Grouped(), false);
        // Without groups the header cells start at the top; with groups they sit below the group
        // row, which makes the header taller.
        assertEquals(0, plain.getTableHeader().getHeaderRect(0).y);
        assertTrue(grouped.getTableHeader().getHeaderRect(0).y > 0);
        assertTrue(grouped.getTableHeader().getPreferredSize().height > plain.getTableHeader().getPreferredSize().height);
    }

    @Test
    void numberingColumnUsesItsOwnColoursAndMarking() {
        // The UIManager key is cleared in finally so later tables get the default colour again.
        UIManager.put("ColorTableCellRenderer.numberingOddColor", Color.magenta);
        try {
            ExtendedTable table = new ExtendedTable(new Payments(), true);
            // The numbering cell of view row 1 must take the colour set under the odd key.
            assertEquals(Color.magenta, table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground());
        } finally {
            UIManager.put("ColorTableCellRenderer.numberingOddColor", null);
        }
        // Rows {1, 0} with numbering: view row 0 is model row 1, Adams. Column 0 is numbering,
        // which moves the name to column 1, and the row's marking is INCORRECT in its data
        // columns.
        ArrayTableModel subset = new ArrayTableModel(new Payments(), new int[] {1, 0}, true);
        assertEquals(ExtendedTableModel.Marking.NUMBERING, subset.getMarking(0, 0));
        assertEquals(ExtendedTableModel.Marking.INCORRECT, subset.getMarking(0, 2));
        assertEquals("Adams", subset.getValueAt(0, 1));
    }

    @Test
    void cellEditorsWriteTheirValueBackToTheModel() throws Exception {
        // The test needs a real display because it packs a frame.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // on the event thread, so no queued Swing work runs between the steps
        SwingUtilities.invokeAndWait(TableStackTest::editCells);
    }

    private static void editCells() {
        Payments model = new Payments();
        ExtendedTable table = new ExtendedTable(model, false);
        JFrame frame = new JFrame();
        frame.add(new JScrollPane(table));
        frame.pack();
        ComboBoxTableCellEditor combo = new ComboBoxTableCellEditor();
        table.getColumnModel().getColumn(3).setCellEditor(combo);
        // Stopping the edit writes the chosen index 2, cheque, back into the row's SelectionValue.
        assertTrue(table.editCellAt(0, 3));
        combo.setSelectedIndex(2);
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals(2, ((SelectionValue<?>) model.getValue(0, 3)).getSelectedIndex());

        assertTrue(table.editCellAt(0, 3));
        combo.setSelectedIndex(1);
        table.getCellEditor().stopCellEditing();
        // Index 1 is in the read-only list, so the stored choice stays at 2.
        assertEquals(2, ((SelectionValue<?>) model.getValue(0, 3)).getSelectedIndex(), "a read-only choice is not taken");

        BooleanTableCellEditor check = new BooleanTableCellEditor();
        table.getColumnModel().getColumn(2).setCellEditor(check);
        // Adams is unpaid; the check box editor must write TRUE into model row 1.
        assertTrue(table.editCellAt(1, 2));
        check.setSelected(true);
        table.getCellEditor().stopCellEditing();
        assertEquals(Boolean.TRUE, model.getValue(1, 2));
        frame.dispose();
    }

    @Test
    void csvExportQuotesSeparatorsAndQuotes() {
        StringWriter out = new StringWriter();
        new CSVTableModel(new Payments(), Locale.US).writeCsv(out);
        // \R splits on any line break the writer uses.
        String[] lines = out.toString().split("\\R");
        assertEquals("Name;Amount;Paid;Method", lines[0]);
        // Fields are separated by semicolons, 12.50 is written as 12.5, TRUE as 1, and the choice
        // as its selected option's text.
        assertEquals("Miller;12.5;1;cash", lines[1]);
        // A field holding the separator is quoted, and its inner quotes are doubled.
        assertEquals("\"Carter; \"\"Jr\"\"\";7.25;1;cheque", lines[3]);
    }

    @Test
    void spreadsheetExportsHoldHeaderAndValues() throws Exception {
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        new XLSTableModel(new Payments()).writeXLS(xls);
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        new XLSXTableModel(new Payments()).writeXLSX(xlsx, false);
        try (Workbook a = new HSSFWorkbook(new ByteArrayInputStream(xls.toByteArray()));
             Workbook b = new XSSFWorkbook(new ByteArrayInputStream(xlsx.toByteArray()))) {
            // The XLS sheet is named Data and starts with the header row, so Adams is in row 2.
            Sheet s = a.getSheet("Data");
            assertEquals("Amount", s.getRow(0).getCell(1).getStringCellValue());
            assertEquals(-3.0, s.getRow(2).getCell(1).getNumericCellValue());
            assertFalse(s.getRow(2).getCell(2).getBooleanCellValue());
            Sheet t = b.getSheetAt(0);
            // With false the XLSX has no header row: Miller is in row 0, and the three model rows
            // make up the sheet.
            assertEquals("Miller", t.getRow(0).getCell(0).getStringCellValue());
            assertEquals(3, t.getLastRowNum() + 1);
        }
    }

    private static List<Object> names(ExtendedTable table) {
        List<Object> names = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++)
            names.add(table.getValueAt(r, 1));
        return names;
    }

    private static void clickHeader(ExtendedTable table, int column, int modifiers) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        // A single left click at the centre of the column's header rectangle, carrying the given
        // modifier mask, reaches the header listeners like a user's click.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers,
                r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }
}
