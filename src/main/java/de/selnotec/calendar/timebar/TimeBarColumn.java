package de.selnotec.calendar.timebar;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One day column of a time bar: its width in pixels, the spacing on each side, and the hours it
 * shows, from rangeBegin up to rangeEnd (exclusive).
 */
public class TimeBarColumn {

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final int width;
    private final int columnSpacing;
    private final int rangeBegin;
    private final int rangeEnd;

    public TimeBarColumn(int width, int columnSpacing, int rangeBegin, int rangeEnd) {
        this.width = width;
        this.columnSpacing = columnSpacing;
        this.rangeBegin = rangeBegin;
        this.rangeEnd = rangeEnd;
    }

    public int getWidth() {
        return width;
    }

    public int getColumnSpacing() {
        return columnSpacing;
    }

    public int getRangeBegin() {
        return rangeBegin;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
