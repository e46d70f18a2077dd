package de.selnotec.calendar.event;

/**
 * Listener for the panel loading actions and the events notifying about changed
 * content panels.
 * 
 * 
 */
public interface PanelLoadListener {
    /**
     * Gets every PanelLoadEvent except the load request, including action and printing changes.
     */
    public void panelChanged(PanelLoadEvent e);
    
    /**
     * Called when the loader's own Action is triggered with its NAME as the command.
     */
    public void loadRequested(PanelLoadEvent e);
}
