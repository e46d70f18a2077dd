package de.selnotec.calendar.event;

import java.util.Calendar;
import java.util.List;

/**
 * Interface for a listener, implementers get notified about changes in the
 * MonthPanel.
 * 
 * 
 */
public interface MonthPanelListener {
    /**
     * Called if the date range displayed in the MonthPanel changes.
     * 
     * @param start
     * @param end
     */
    public void rangeChanged(Calendar start, Calendar end);
    
    /**
     * Called if one or more days in the displayed range get selected. All
     * elements of the list should be dates represented by Calendar objects.
     * 
     * @param list
     */
    public void daysSelected(List list);
}
