package de.selnotec.calendar.timebar;

/**
 * Data of a time bar: one value per row (resource) and day, and one header value per day.
 */
public interface TimeBarModel {

    public int getDayCount();

    public int getRowCount();

    public Object getValueAt(int rowIndex, int dayIndex);

    public Object getHeaderValue(int dayindex);

    public void addTimeBarModelListener(TimeBarModelListener l);

    public void removeTimeBarModelListener(TimeBarModelListener l);
}
