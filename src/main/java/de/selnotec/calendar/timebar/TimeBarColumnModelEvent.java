package de.selnotec.calendar.timebar;

import java.util.EventObject;

/**
 * A column added to or removed from a TimeBarColumnModel. The callers give its from and to index;
 * the listeners read only the source.
 */
public class TimeBarColumnModelEvent extends EventObject {

    public TimeBarColumnModelEvent(Object source, int from, int to) {
        super(source);
    }
}
