package de.selnotec.calendar.timebar;

import java.util.EventObject;

/**
 * A column added to or removed from a TimeBarColumnModel, given by its from and to index.
 */
public class TimeBarColumnModelEvent extends EventObject {

    private final int fromIndex;
    private final int toIndex;

    public TimeBarColumnModelEvent(Object source, int from, int to) {
        super(source);
        fromIndex = from;
        toIndex = to;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }
}
