package de.selnotec.swing;

import de.selnotec.swing.table.ColorTableCellRenderer;
import de.selnotec.swing.table.ExtendedTableModel;
import de.selnotec.swing.table.Groupable;
import de.selnotec.swing.table.SortedModel;
import de.selnotec.swing.table.TableSorterHeaderRenderer;
import de.selnotec.swing.table.TableSorterNumberingHeaderRenderer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A JTable over an ExtendedTableModel. The model is shown through a SortedModel (optionally with a
 * numbering column) and painted by a ColorTableCellRenderer. A click on a column header sorts by
 * that column (a second click reverses the order); a click with Ctrl held adds the column to the
 * group-by columns or removes it, and the GroupingListeners get a GroupingEvent.GROUPBY with the
 * group-by columns (model column to ascending). When the model is Groupable, the header shows the
 * column group names above the column names.
 */
public class ExtendedTable extends JTable {

    private final SortedModel sortedModel;
    private final List<GroupingListener> groupingListeners = new LinkedList<>();
    private final SortedMap<Integer, Boolean> groupByColumns = new TreeMap<>();

    public ExtendedTable(ExtendedTableModel model, boolean numbering) {
        super(new SortedModel(model, numbering));
        sortedModel = (SortedModel) getModel();
        ColorTableCellRenderer renderer = new ColorTableCellRenderer();
        setDefaultRenderer(Object.class, renderer);
        setDefaultRenderer(Number.class, renderer);
        setDefaultRenderer(Boolean.class, renderer);
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    headerClicked(columnAtPoint(e.getPoint()), (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0);
            }
        });
        updateHeaderRenderers();
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new GroupHeader(columnModel);
    }

    public void addGroupingListener(GroupingListener l) {
        if (l != null)
            groupingListeners.add(l);
    }

    /**
     * True when the column is selected as a whole column (column selection allowed).
     */
    public boolean isHeaderColumnSelected(int column) {
        return getColumnSelectionAllowed() && column >= 0 && column < getColumnCount() && isColumnSelected(column);
    }

    /**
     * The column of the wrapped model shown in a view column, -1 for the numbering column.
     */
    private int dataColumn(int viewColumn) {
        int col = convertColumnIndexToModel(viewColumn);
        return sortedModel.isDisplayNumbering() ? col - 1 : col;
    }

    private void headerClicked(int viewColumn, boolean group) {
        int col = viewColumn < 0 ? -1 : dataColumn(viewColumn);
        if (col < 0)
            return;
        if (group) {
            if (groupByColumns.remove(col) == null)
                groupByColumns.put(col, Boolean.TRUE);
            GroupingEvent event = new GroupingEvent(GroupingEvent.GROUPBY, new TreeMap<>(groupByColumns));
            new LinkedList<>(groupingListeners).forEach(l -> l.handleGroupingEvent(event));
        } else if (groupByColumns.containsKey(col)) {
            groupByColumns.put(col, !groupByColumns.get(col));
            GroupingEvent event = new GroupingEvent(GroupingEvent.GROUPBY, new TreeMap<>(groupByColumns));
            new LinkedList<>(groupingListeners).forEach(l -> l.handleGroupingEvent(event));
        } else {
            sortedModel.sortColumn(col);
        }
        updateHeaderRenderers();
        getTableHeader().repaint();
    }

    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        // called from the JTable constructor before sortedModel is set
        if (sortedModel != null)
            updateHeaderRenderers();
    }

    private void updateHeaderRenderers() {
        TableColumnModel cm = getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            TableColumn tc = cm.getColumn(i);
            int col = dataColumn(i);
            int direction = TableSorterHeaderRenderer.NONE;
            if (col < 0) {
                tc.setHeaderRenderer(new TableSorterNumberingHeaderRenderer());
                continue;
            } else if (groupByColumns.containsKey(col))
                direction = groupByColumns.get(col) ? TableSorterHeaderRenderer.GROUPEDASCENDING : TableSorterHeaderRenderer.GROUPEDDESCENDING;
            else if (col == sortedModel.getSortedColumn())
                direction = sortedModel.isAscending() ? TableSorterHeaderRenderer.ASCENDING : TableSorterHeaderRenderer.DESCENDING;
            tc.setHeaderRenderer(new TableSorterHeaderRenderer(direction));
        }
    }

    /**
     * A header that shows the column group names of a Groupable model in a row above the column
     * names.
     */
    private class GroupHeader extends JTableHeader {

        GroupHeader(TableColumnModel cm) {
            super(cm);
        }

        private Groupable groupable() {
            return sortedModel != null && sortedModel.getModel() instanceof Groupable ? (Groupable) sortedModel.getModel() : null;
        }

        private int groupRowHeight() {
            return groupable() == null ? 0 : getFontMetrics(getFont()).getHeight() + 4;
        }

        @Override
        public java.awt.Dimension getPreferredSize() {
            java.awt.Dimension d = super.getPreferredSize();
            d.height += groupRowHeight();
            return d;
        }

        @Override
        public Rectangle getHeaderRect(int column) {
            Rectangle r = super.getHeaderRect(column);
            int g = groupRowHeight();
            r.y += g;
            r.height -= g;
            return r;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Groupable groupable = groupable();
            if (groupable == null)
                return;
            int h = groupRowHeight();
            int first = sortedModel.isDisplayNumbering() ? 1 : 0;
            java.awt.Color line = UIManager.getColor("Table.gridColor");
            for (int group = 0; group < groupable.getColumnGroupCount(); group++) {
                int count = groupable.getColumnGroupColumnCount(group);
                if (count > 0 && first < getColumnModel().getColumnCount()) {
                    Rectangle r = super.getHeaderRect(first).union(super.getHeaderRect(Math.min(first + count, getColumnModel().getColumnCount()) - 1));
                    String name = groupable.getColumnGroupName(group);
                    g.setColor(line != null ? line : getForeground());
                    g.drawRect(r.x, 0, r.width - 1, h - 1);
                    g.setColor(getForeground());
                    if (name != null)
                        g.drawString(name, r.x + (r.width - g.getFontMetrics().stringWidth(name)) / 2, h - 2 - g.getFontMetrics().getDescent());
                }
                first += count;
            }
        }
    }
}
