/*
 * Presents an ExtendedTableModel to a JTable in sorted row order without reordering the wrapped
 * data, optionally adding a leading column that shows 1-based row numbers. The array indexList
 * maps each view row to a model row, and the cell, style, marking and edit calls translate the row
 * through it and, when numbering is shown, shift columns down by one. Sorting copies the current
 * index array, merge-sorts the copy with shuttlesort using the type-aware compare, and installs it
 * only if no rebuild replaced the array meanwhile. Changes from the wrapped model arrive in
 * tableChanged, which resets the mapping to identity and may re-sort in a SwingWorker.
 */
package de.selnotec.swing.table;

import de.selnotec.util.ActionPerformer;
import de.selnotec.util.ByteSizeFormat;

import java.text.Collator;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * SortedModel implements a sorted TableModel to use with JTable based on an existing TableModel.
 */

public class SortedModel extends ExtendedTableModel implements TableModelListener {
    protected ExtendedTableModel model;
    /**
     * View row i shows model row indexList[i]; it is volatile because a SwingWorker sort replaces
     * it from a background thread while the event thread reads it, and writers always assign a
     * whole new array so a reader holding the old reference sees consistent contents.
     */
    private volatile int[] indexList;
    /**
     * Set true only when a sort result is installed and reset by every rebuild; tableChanged reads
     * it to decide whether a rebuild should also start a background re-sort.
     */
    private boolean indexListIsSorted;
    protected boolean asc = true;
    protected boolean sortTable = true;
    protected boolean displayNumbering = false;
    /**
     * Model column index used as the sort key, never shifted for the numbering column; -2 means no
     * column chosen, and sort does nothing unless it is above -1.
     */
    protected int column = -2;
    protected Collator collator;

    /**
     * Creates a SortedModel without a TableModel.
     */

    public SortedModel() {
        // An empty mapping makes every row bounds check fail, so the accessors return their
        // defaults until a model is set.
        indexList = new int[0];
        indexListIsSorted = false;
        collator = Collator.getInstance();
    }

    /**
     * Creates a SortedModel with underlying TableModel (without index).
     */

    public SortedModel(ExtendedTableModel model) {
        this(model, false);
    }

    /**
     * Creates a SortedModel with underlying TableModel and optional index.
     */

    public SortedModel(ExtendedTableModel model, boolean numbering) {
        displayNumbering = numbering;
        setModel(model);
        collator = Collator.getInstance();
    }

    /**
     * Sets the TableModel.
     */

    public void setModel(ExtendedTableModel model) {
        this.model = model;

        // A null model returns before rebuilding, firing or registering, so the previous index
        // array stays in place.
        if (this.model == null)
            return;

        rebuildIndexList();
        // The whole-table change goes to Swing listeners on the event thread; off that thread
        // invokeAndWait blocks until delivery, and interruption or a listener exception is only
        // printed.
        if (SwingUtilities.isEventDispatchThread()) {
            fireTableChanged(new TableModelEvent(this));
        } else {
            try {
                javax.swing.SwingUtilities.invokeAndWait(() -> fireTableChanged(new TableModelEvent(this)));
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (java.lang.reflect.InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Registering after the rebuild routes every later change of the model through
        // tableChanged.
        model.addTableModelListener(this);
    }

    private void rebuildIndexList() {
        rebuildIndexList(false);
    }

    /**
     * Resets the mapping to identity (view row i shows model row i) for the model's current row
     * count, so any earlier sort order is dropped.
     */
    protected void rebuildIndexList(boolean sort) {
        int rows;

        if (model != null)
            rows = model.getRowCount();
        else
            rows = 0;
        indexList = new int[rows];
        for (int i = 0; i < rows; i++)
            indexList[i] = i;

        indexListIsSorted = false;

        // The background sort calls sort(false), which installs the sorted array but fires no
        // table event of its own.
        if (sort)
            new SwingWorker<Void, Void>() {

                @Override
                protected Void doInBackground() {
                    sort(false);

                    return null;
                }
            }.execute();
    }

    protected int compareRowsByColumn(int row1, int row2) {
        if (model == null) {
            return 0;
        }
        // Row arguments are model rows taken from the index array, and column is read unshifted,
        // so the numbering column never takes part in comparisons.
        Object obj1 = model.getValueAt(row1, column);
        Object obj2 = model.getValueAt(row2, column);

        return compare(obj1, obj2, collator);
    }

    /**
     * Tries comparisons in a fixed order: nulls sort first, two Strings use the collator, then
     * Comparable, Number, Boolean and ByteSizeFormat, each failing step caught by its
     * ClassCastException, and finally both toString results compared with the collator.
     */
    protected static int compare(Object obj1, Object obj2, Collator collator) {
        if (obj1 == null && obj2 == null) {
            return 0;
        }

        if (obj1 == null) {
            return -1;
        }

        if (obj2 == null) {
            return 1;
        }
        if (obj1 instanceof String && obj2 instanceof String) {
            return collator.compare((String) obj1, (String) obj2);
        }
        // A mismatch such as Integer 3 against Long 5 throws ClassCastException here, so the
        // Number step compares 3.0 with 5.0 and returns -1.
        try {
            return ((Comparable) obj1).compareTo(obj2);
        } catch (ClassCastException e) {
        }
        try {
            double d1 = ((Number) obj1).doubleValue();
            double d2 = ((Number) obj2).doubleValue();
            return Double.compare(d1, d2);
        } catch (ClassCastException e) {
        }
        try {
            boolean b1 = (Boolean) obj1;
            boolean b2 = (Boolean) obj2;
            return Boolean.compare(b1, b2);
        } catch (ClassCastException e) {
        }
        try {
            long l1 = ((ByteSizeFormat) obj1).getByteSize();
            long l2 = ((ByteSizeFormat) obj2).getByteSize();
            return Long.compare(l1, l2);
        } catch (ClassCastException e) {
        }
        String str1 = obj1.toString();
        String str2 = obj2.toString();
        return collator.compare(str1, str2);
    }

    /**
     * Descending order negates the column result; equal rows return 0, which lets shuttlesort keep
     * their existing relative order.
     */
    private int compare(int row1, int row2) {
        int result = compareRowsByColumn(row1, row2);

        if (result != 0) {
            return asc ? result : -result;
        }

        return 0;
    }

    /**
     * Recursive merge sort of index range [low, high) from from into to; it relies on both arrays
     * holding the same indices on entry, which is why ranges shorter than two can return without
     * copying.
     */
    protected void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        // Unsigned shift keeps the midpoint correct even if low + high exceeds Integer.MAX_VALUE;
        // for low 0 and high 5 it gives halves [0,2) and [2,5).
        int middle = (low + high) >>> 1;

        // Swapping the arrays sorts each half of to into from, so from holds two sorted halves
        // ready to merge into to.
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        // For ranges of four or more, if the last entry of the left half is not above the first of
        // the right, the halves are already in order and a plain copy replaces the merge.
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            System.arraycopy(from, low, to, low, high - low);
            return;
        }
        for (int i = low; i < high; i++) {
            // Taking from the left half on ties (<= 0) keeps the sort stable, and q >= high drains
            // the left half once the right is used up.
            if (q >= high || p < middle && compare(from[p], from[q]) <= 0) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    private synchronized void sort() {
        sort(true);
    }

    /**
     * Both sort methods synchronize on this object, so a sort from the event thread and one from a
     * SwingWorker run one after the other.
     */
    private synchronized void sort(boolean event) {
        if (isSortTable() && getSortedColumn() > -1) {
            int[] current = indexList;
            int l = current.length;
            // Trailing total rows are left out of the sort: with 10 rows and 1 total row only
            // positions 0 to 8 are sorted and position 9 stays where it is.
            int numberOfTotalRows = model.getNumberOfTotalRows();
            if (numberOfTotalRows > 0 && l >= numberOfTotalRows)
                l -= numberOfTotalRows;
            model.loadAllPages();
            // Both arrays start as copies of the current mapping, satisfying shuttlesort's
            // precondition, and the unsorted tail of sorted keeps the total rows in their places.
            int[] sorted = (int[]) current.clone();
            shuttlesort((int[]) current.clone(), sorted, 0, l);
            // If a rebuild replaced indexList during the sort, the result belongs to stale data
            // and is discarded.
            if (indexList == current) {
                indexList = sorted;
                indexListIsSorted = true;
            }
            if (event) {
                if (SwingUtilities.isEventDispatchThread()) {
                    fireTableChanged(new TableModelEvent(this));
                } else {
                    try {
                        javax.swing.SwingUtilities.invokeAndWait(() -> fireTableChanged(new TableModelEvent(this)));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public Object getValue(int row, int col) {
        if (model == null)
            return null;
        // The numbering column shows the 1-based view position (row 0 displays 1); rows past the
        // index array return null.
        if (row < indexList.length)
            if (displayNumbering)
                if (col == 0)
                    return row + 1;
                else
                    return model.getValueAt(indexList[row], col - 1);
            else
                return model.getValueAt(indexList[row], col);
        else
            return null;
    }

    @Override
    public void setValueAt(Object obj, int row, int col) {
        if (model != null) {
            // Writes go to the model row behind the view row; with numbering, writes to column 0
            // are silently ignored.
            if (displayNumbering)
                if (col > 0)
                    model.setValueAt(obj, indexList[row], col - 1);
                else
                    ;
            else
                model.setValueAt(obj, indexList[row], col);
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        if (model == null)
            return false;
        if (displayNumbering) {
            // The numbering column is never editable.
            if (col == 0)
                return false;
            else
                return model.isCellEditable(indexList[row], col - 1);
        }
        return model.isCellEditable(indexList[row], col);
    }

    @Override
    public ExtendedTableModel.Marking getMarking(int row, int column) {
        if (model != null && row < indexList.length)
            if (displayNumbering) {
                // The numbering column's marking is asked of the model with the view row itself,
                // not the mapped model row.
                if (column == 0)
                    return model.getMarkingForNumberingColumn(row);
                else
                    return model.getMarking(indexList[row], column - 1);
            } else
                return model.getMarking(indexList[row], column);
        else
            return ExtendedTableModel.Marking.NONE;
    }

    @Override
    public ExtendedTableModel.FontStyle getStyle(int row, int column) {
        if (model != null && row < indexList.length)
            if (displayNumbering) {
                if (column == 0)
                    return ExtendedTableModel.FontStyle.PLAIN;
                else
                    return model.getStyle(indexList[row], column - 1);
            } else
                return model.getStyle(indexList[row], column);
        else
            return ExtendedTableModel.FontStyle.PLAIN;
    }

    @Override
    public boolean isTitleAt(int row) {
        // Title queries also reject negative rows and translate the view row before asking the
        // model.
        if (model != null && row >= 0 && row < indexList.length)
            return model.isTitleAt(indexList[row]);
        else
            return false;
    }

    @Override
    public String getTitleAt(int row) {
        if (model != null && row >= 0 && row < indexList.length)
            return model.getTitleAt(indexList[row]);
        else
            return null;
    }

    @Override
    public ExtendedTableModel.DecimalStyle getDecimalFormatAt(int row, int col) {
        if (model != null && row < indexList.length)
            if (displayNumbering) {
                if (col == 0)
                    return ExtendedTableModel.DecimalStyle.DECIMAL;
                else
                    return model.getDecimalFormatAt(indexList[row], col - 1);
            } else
                return model.getDecimalFormatAt(indexList[row], col);
        else
            return ExtendedTableModel.DecimalStyle.DECIMAL;
    }

    @Override
    public ExtendedTableModel.DateStyle getDateFormatAt(int row, int col) {
        // With numbering on, column 0 falls through to the MEDIUM default.
        if (row < indexList.length)
            if (!displayNumbering)
                return model.getDateFormatAt(indexList[row], col);
            else
                if (col != 0)
                return model.getDateFormatAt(indexList[row], col - 1);
        return ExtendedTableModel.DateStyle.MEDIUM;
    }

//methods of AbstractTableModel

    @Override
    public int getRowCount() {
        // The count comes straight from the model and can briefly differ from the index array
        // length after a change, which is why the row accessors compare against indexList.length.
        return model == null ? 0 : model.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return model == null ? 0 : (displayNumbering ? model.getColumnCount() + 1 : model.getColumnCount());
    }

    @Override
    public String getColumnName(int col) {
        if (model == null)
            return "";
        if (displayNumbering)
            if (col == 0)
                return "";
            else
                return model.getColumnName(col - 1);
        else
            return model.getColumnName(col);
    }

    @Override
    public Class getColumnClass(int col) {
        if (model == null)
            return Object.class;
        // Integer matches the row + 1 values that getValue returns for column 0.
        if (displayNumbering)
            if (col == 0)
                return Integer.class;
            else
                return model.getColumnClass(col - 1);
        else
            return model.getColumnClass(col);
    }

    /**
     * Returns the underlying TableModel.
     */

    public ExtendedTableModel getModel() {
        return model;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        int type = e.getType();

        // Inserts, deletes, multi-row updates and header updates invalidate the mapping and
        // rebuild it.
        if (type == TableModelEvent.INSERT || type == TableModelEvent.DELETE || (type == TableModelEvent.UPDATE && (e.getFirstRow() != e.getLastRow() || e.getFirstRow() == TableModelEvent.HEADER_ROW))) {
            // A re-sort starts only after a delete or update and only if the mapping was sorted;
            // inserts leave the table in model order.
            rebuildIndexList((type == TableModelEvent.DELETE || type == TableModelEvent.UPDATE) && indexListIsSorted);
        } else if (type == TableModelEvent.UPDATE && e.getFirstRow() >= 0) {
            // A single-row update is reported at the row's view position, found by a linear
            // search; if the row is not in the mapping, the original event is forwarded below.
            int viewRow = convertModelIndexToTableIndex(e.getFirstRow());
            if (viewRow >= 0) {
                fireTableChanged(new TableModelEvent(this, viewRow, viewRow, e.getColumn()));
                return;
            }
        }

        fireTableChanged(e);
    }

    /**
     * Specifies the column to sort.
     */

    public void sortColumn(int col) {
        // Clicking the sorted ascending column switches it to descending; any other column, or a
        // descending one, sorts ascending, so clicking column 2 twice gives ascending and then
        // descending.
        setSortedColumn(col, col != getSortedColumn() || !asc);
        sort();
    }

    /**
     * Specifies the column to sort, ascending or descending order.
     */

    public void sortColumn(int col, boolean as) {
        setSortedColumn(col, as);
        sort();
    }

    /**
     * Specifies the column to sort, ascending or descending order, no sorting.
     */

    public void setSortedColumn(int col, boolean as) {
        // Negative or out-of-range model columns are ignored, keeping the previous column and
        // direction.
        if (col < 0 || (model != null && col >= model.getColumnCount()))
            return;
        asc = as;
        column = col;
    }

    public void setSortTable(boolean sort) {
        sortTable = sort;
    }

    public boolean isSortTable() {
        return sortTable;
    }

    @Override
    public int getNumberOfTotalRows() {
        return model != null ? model.getNumberOfTotalRows() : 0;
    }

    public void setDisplayNumbering(boolean b) {
        if (b != displayNumbering) {
            displayNumbering = b;
            // A structure change is needed because the column count and every column index shift
            // by one.
            fireTableStructureChanged();
        }
    }

    public boolean isDisplayNumbering() {
        return displayNumbering;
    }

    /**
     * Specifies the column to sort, no sorting.
     */

    public void setSortedColumn(int col) {
        setSortedColumn(col, asc);
    }

    /**
     * Returns the index of the column which is sorted at the moment or -2.
     */

    public int getSortedColumn() {
        return column;
    }

    /**
     * Specifies ascending or descending order, no sorting.
     */

    public void setAscendingOrder(boolean b) {
        asc = b;
    }

    /**
     * Returns true if sorted ascending.
     */

    public boolean isAscending() {
        return asc;
    }

    /**
     * Converts the view index <code>index</code> to a model index value.
     */

    public int convertTableIndexToModelIndex(int index) {
        if (index >= 0 && index < indexList.length)
            return indexList[index];
        else
            return -1;
    }

    /**
     * Converts the model index <code>index</code> to a view index value.
     */

    public int convertModelIndexToTableIndex(int index) {
        if (index < 0)
            return -1;
        // Linear scan over the mapping, so each lookup costs time proportional to the row count.
        for (int i = 0; i < indexList.length; i++)
            if (indexList[i] == index)
                return i;
        return -1;
    }

    /**
     * Returns whether the row <code>row</code> is odd.
     */

    @Override
    public boolean isOdd(int row) {
        // The row is passed to the model as given, without translation through the index array.
        if (model != null)
            return model.isOdd(row);
        else
            return super.isOdd(row);
    }

    @Override
    public int[] getSelectionIndices(int row) {
        if (model != null)
            return model.getSelectionIndices(row);
        else
            return super.getSelectionIndices(row);
    }

    @Override
    public boolean isGrouped() {
        if (model != null)
            return model.isGrouped();
        else
            return super.isGrouped();
    }

    @Override
    public java.awt.Color getBackground(int row, int column) {
        if (model != null && row < indexList.length) {
            if (displayNumbering) {
                // With numbering on, columns are shifted by one before reaching the model, so
                // column 0 arrives there as -1.
                return model.getBackground(indexList[row], column - 1);
            } else {
                return model.getBackground(indexList[row], column);
            }
        }
        return null;
    }

    @Override
    public java.awt.Color getForeground(int row, int column) {
        if (model != null && row < indexList.length) {
            if (displayNumbering) {
                return model.getForeground(indexList[row], column - 1);
            } else {
                return model.getForeground(indexList[row], column);
            }
        }
        return null;
    }

    @Override
    public void executeActionUngrouped(ActionPerformer action) {
        if (model != null) {
            model.executeActionUngrouped(action);
        } else {
            super.executeActionUngrouped(action);
        }
    }
}
