package de.selnotec.calendar.timebar;

import java.util.EventObject;

/**
 * Change of a TimeBarModel: the rows firstRow to lastRow of one day column (-1 for all days).
 * A first row of -1 means the structure changed. The type is 1 for inserted, 0 for updated and -1
 * for deleted rows.
 */
public class TimeBarModelEvent extends EventObject {

    private final int firstRow;
    private final int lastRow;
    private final int column;
    private final int type;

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
        this.lastRow = lastRow;
        this.column = column;
        this.type = type;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getColumn() {
        return column;
    }

    public int getType() {
        return type;
    }
}
