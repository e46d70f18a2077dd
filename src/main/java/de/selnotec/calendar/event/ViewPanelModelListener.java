package de.selnotec.calendar.event;

/**
 * Interface for receiver of events, fired by ViewPanel models.
 * 
 * 
 */
public interface ViewPanelModelListener {
    /**
     * Called if the model for the viewpanel has changed and the view needs to
     * be updated.
     */
    public void modelChanged();
}
