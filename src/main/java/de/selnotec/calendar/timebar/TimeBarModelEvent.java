package de.selnotec.calendar.timebar;

import java.util.EventObject;

/**
 * Change of a TimeBarModel. The callers give the rows firstRow to lastRow of one day column (-1 for
 * all days) and the type (1 inserted, 0 updated, -1 deleted rows); the listeners read only the
 * first row, where -1 means the structure changed.
 */
public class TimeBarModelEvent extends EventObject {

    private final int firstRow;

    /**
     * All rows changed.
     */
    public TimeBarModelEvent(TimeBarModel source) {
        this(source, 0, Integer.MAX_VALUE, -1, 0);
    }

    /**
     * One row changed; row -1 means the structure changed.
     */
    public TimeBarModelEvent(TimeBarModel source, int row) {
        this(source, row, row, -1, 0);
    }

    public TimeBarModelEvent(TimeBarModel source, int firstRow, int lastRow, int column) {
        this(source, firstRow, lastRow, column, 0);
    }

    public TimeBarModelEvent(TimeBarModel source, int firstRow, int lastRow, int column, int type) {
        super(source);
        this.firstRow = firstRow;
    }

    public int getFirstRow() {
        return firstRow;
    }
}
