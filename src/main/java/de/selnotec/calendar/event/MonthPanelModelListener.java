package de.selnotec.calendar.event;

/**
 * Listener to receive changes from MonthPanelModel.
 * 
 * 
 */
public interface MonthPanelModelListener {
    /**
     * Called if the model has changed.
     */
    public void modelChanged();
}
