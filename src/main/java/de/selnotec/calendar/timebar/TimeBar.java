/*
 * Lays out a grid of day columns and resource rows, painting each day header and each cell through
 * a renderer stamped by a CellRendererPane. createColumns keeps one column per model day; it runs
 * at construction and on every model change, and column events only trigger a new layout and
 * repaint. Row heights default to rowHeight, with per-row overrides kept in a map. Preferred size,
 * painting and tool tip lookup walk the columns the same way: spacing on each side of a column's
 * width, the header on top and the rows stacked below.
 */
package de.selnotec.calendar.timebar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/**
 * Time bar component: one column per day of the model, each showing the hours rangeBegin to
 * rangeEnd, with the day headers on top and one row per resource below. Headers and cells are
 * painted by their renderers; a row grows when its cell renderer asks for more height.
 */
public class TimeBar extends JComponent implements TimeBarModelListener, TimeBarColumnModelListener {

    /**
     * Spacing on each side of a column, so each column occupies its width plus 4 pixels.
     */
    private static final int COLUMN_SPACING = 2;

    private final TimeBarModel model;
    private final TimeBarColumnModel columnModel = new DefaultTimeBarColumnModel();
    private final TimeBarHeaderRenderer headerRenderer = new DefaultTimeBarHeaderRenderer();
    private final TimeBarCellRenderer cellRenderer = new DefaultTimeBarCellRenderer();
    private final CellRendererPane rendererPane = new CellRendererPane();
    private final int rangeBegin;
    private final int rangeEnd;
    private final int hourWidth;

    private final int rowHeight = 20;
    /**
     * Per-row heights keyed by row index; rows without an entry use rowHeight. The map is cleared
     * only on a structure change.
     */
    private final Map<Integer, Integer> rowHeights = new HashMap<>();

    private Calendar selectedIntervalBegin = null;
    private Calendar selectedIntervalEnd = null;

    /**
     * Read from UIManager once, when the bar is built.
     */
    private final Color headerBackground = UIManager.getColor("TableHeader.background");
    private final Color headerForeground = UIManager.getColor("TableHeader.foreground");
    private final Color cellBackground = UIManager.getColor("Panel.background");
    private final Color cellForeground = UIManager.getColor("Panel.foreground");
    private final Color highlightCellBackground = new Color(255, 250, 205);
    private final Color highlightCellForeground = Color.black;
    private final Color gridColor = Color.gray;

    /**
     * @param model the rows and days to show
     * @param rangeBegin the first hour shown of each day
     * @param rangeEnd the hour after the last one shown
     * @param hourWidth the width of one hour in pixels
     */
    public TimeBar(TimeBarModel model, int rangeBegin, int rangeEnd, int hourWidth) {
        this.model = model;
        this.rangeBegin = rangeBegin;
        this.rangeEnd = rangeEnd;
        this.hourWidth = hourWidth;
        add(rendererPane);
        setOpaque(true);
        // An empty text registers the component with the tool tip manager.
        setToolTipText("");
        columnModel.addColumnModelListener(this);
        model.addTimeBarModelListener(this);
        createColumns();
    }

    /**
     * Keeps one column per day of the model.
     */
    private void createColumns() {
        // Trims surplus columns from the end before appending missing ones, so the surviving
        // columns keep their indices.
        while (columnModel.getColumnCount() > model.getDayCount()) {
            columnModel.removeColumn(columnModel.getColumn(columnModel.getColumnCount() - 1));
        }
        while (columnModel.getColumnCount() < model.getDayCount()) {
            // The width covers every shown hour, e.g. hours 8 to 18 at 30 pixels give a 300-pixel
            // column.
            columnModel.addColumn(new TimeBarColumn((rangeEnd - rangeBegin) * hourWidth, COLUMN_SPACING, rangeBegin, rangeEnd));
        }
    }

    @Override
    public void timeBarChanged(TimeBarModelEvent e) {
        // A first row of -1 marks a structure change, after which the stored row heights no longer
        // match the rows and are dropped.
        if (e.getFirstRow() == -1) rowHeights.clear();
        createColumns();
        revalidate();
        repaint();
    }

    @Override
    public void columnAdded(TimeBarColumnModelEvent e) {
        revalidate();
        repaint();
    }

    @Override
    public void columnRemoved(TimeBarColumnModelEvent e) {
        revalidate();
        repaint();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        revalidate();
        repaint();
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getRowHeight(int row) {
        Integer height = rowHeights.get(row);
        return height != null ? height : rowHeight;
    }

    /**
     * Stores the height as given and lays out and repaints, since the preferred height is the sum
     * of the row heights.
     */
    public void setRowHeight(int row, int height) {
        rowHeights.put(row, height);
        revalidate();
        repaint();
    }

    public Calendar getSelectedIntervalBegin() {
        return selectedIntervalBegin;
    }

    public Calendar getSelectedIntervalEnd() {
        return selectedIntervalEnd;
    }

    /**
     * Selects the time from begin to end, marked in the headers and cells of the days it covers.
     */
    public void setSelectedInterval(Calendar begin, Calendar end) {
        // Stores both calendars as given; only a repaint follows, because the size does not depend
        // on the selection.
        selectedIntervalBegin = begin;
        selectedIntervalEnd = end;
        repaint();
    }

    public Color getHeaderBackground() {
        return headerBackground;
    }

    public Color getHeaderForeground() {
        return headerForeground;
    }

    public Color getCellBackground() {
        return cellBackground;
    }

    public Color getCellForeground() {
        return cellForeground;
    }

    public Color getHighlightCellBackground() {
        return highlightCellBackground;
    }

    public Color getHighlightCellForeground() {
        return highlightCellForeground;
    }

    public Color getGridColor() {
        return gridColor;
    }

    /**
     * Recovers the hour width from the column, e.g. 300 / (18 - 8) = 30; the integer division
     * truncates, and Math.max avoids dividing by zero on an empty range.
     */
    private int getHourWidth(TimeBarColumn col) {
        return col.getWidth() / Math.max(1, col.getRangeEnd() - col.getRangeBegin());
    }

    private Component getHeaderComponent(int day) {
        TimeBarColumn col = columnModel.getColumn(day);
        return headerRenderer.getTimeBarHeaderRendererComponent(this, model.getHeaderValue(day), day, getHourWidth(col), col.getRangeBegin(), col.getRangeEnd());
    }

    private Component getCellComponent(int row, int day) {
        TimeBarColumn col = columnModel.getColumn(day);
        return cellRenderer.getTimeBarCellRendererComponent(this, model.getValueAt(row, day), row, day, getHourWidth(col), col.getRangeBegin(), col.getRangeEnd());
    }

    private int getHeaderHeight() {
        // Takes the height of the first day's header for all days; it is 0 when there are no days.
        return model.getDayCount() > 0 ? getHeaderComponent(0).getPreferredSize().height : 0;
    }

    @Override
    public Dimension getPreferredSize() {
        int height = getHeaderHeight();
        for (int row = 0; row < model.getRowCount(); row++) {
            height += getRowHeight(row);
        }
        // Adds both spacings of every column to the total width, e.g. three 300-pixel columns give
        // 900 + 3 * 4 = 912.
        return new Dimension(columnModel.getTotalColumnWidth() + columnModel.getColumnCount() * COLUMN_SPACING * 2, height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getCellBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int x = 0;
        // Paints only the days that have both a column and model data, in case the two counts
        // differ.
        int days = Math.min(columnModel.getColumnCount(), model.getDayCount());
        for (int day = 0; day < days; day++) {
            TimeBarColumn col = columnModel.getColumn(day);
            x += col.getColumnSpacing();
            Component header = getHeaderComponent(day);
            int y = header.getPreferredSize().height;
            rendererPane.paintComponent(g, header, this, x, 0, col.getWidth(), y, true);
            for (int row = 0; row < model.getRowCount(); row++) {
                // The renderer is asked first, since it may make the row higher.
                Component cell = getCellComponent(row, day);
                int height = getRowHeight(row);
                rendererPane.paintComponent(g, cell, this, x, y, col.getWidth(), height, true);
                y += height;
            }
            // Skips the column and its trailing spacing; together with the leading spacing added
            // above, each column advances x by its width plus 4.
            x += col.getWidth() + col.getColumnSpacing();
        }
    }

    /**
     * The tool tip of the cell renderer at the mouse position, e.g. the appointment's description.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        int day = columnModel.getColumnIndexAtX(event.getX());
        // Negative or out-of-range days mean no day column is under the mouse.
        if (day < 0 || day >= model.getDayCount()) return null;
        int x = event.getX();
        // Makes x relative to the day's column by subtracting every earlier column's full extent,
        // e.g. day 1 with 300-pixel columns: 310 - 304 - 2 = 4.
        for (int i = 0; i < day; i++) {
            x -= columnModel.getColumn(i).getWidth() + columnModel.getColumn(i).getColumnSpacing() * 2;
        }
        x -= columnModel.getColumn(day).getColumnSpacing();
        // Makes y relative to the first row; a point in the header gives a negative y and skips
        // the loop.
        int y = event.getY() - getHeaderHeight();
        for (int row = 0; row < model.getRowCount() && y >= 0; row++) {
            if (y < getRowHeight(row)) {
                Component cell = getCellComponent(row, day);
                // A negative x lies in the column's leading spacing, where no cell is painted.
                if (x < 0 || !(cell instanceof JComponent)) return null;
                // Forwards the event with cell-local coordinates, so the cell component can choose
                // its tip by position.
                return ((JComponent) cell).getToolTipText(new MouseEvent(cell, event.getID(), event.getWhen(), event.getModifiersEx(), x, y, 0, false));
            }
            y -= getRowHeight(row);
        }
        // Below the last row no cell is hit.
        return null;
    }
}
