package de.selnotec.calendar.event;

import de.selnotec.calendar.interfaces.PanelLoader;

/**
 * Event fired by a panel loader object to notify listeners that the content
 * panels have changed or that the load action is activated.
 * 
 * 
 */
public class PanelLoadEvent {
    /**
     * PANEL_CHANGED and LOAD_REQUESTED share the value 1, so an action code alone cannot tell a
     * panel change from a load request. Listeners must go by which method was called.
     */
    public static final int PANEL_CHANGED      = 1;
    
    public static final int PANEL_PART_CHANGED = 2;
    
    public static final int ACTION_CHANGED     = 3;
    
    /**
     * PRINTING_CHANGED equals ACTION_CHANGED (3), so a receiver cannot tell the two apart by the
     * action code.
     */
    public static final int PRINTING_CHANGED   = 3;
    
    public static final int LOAD_REQUESTED     = 1;
    
    /**
     * Part codes for PANEL_PART_CHANGED-style events. TOOLBAR also equals 3, but it lives in the
     * separate panelpart field.
     */
    public static final int MAIN_PANEL         = 1;
    
    public static final int PLUGIN_PANEL       = 2;
    
    public static final int TOOLBAR            = 3;
    
    private PanelLoader     source;
    
    private int             action;
    
    private int             panelpart;
    
    /**
     * Construct an event with the specified action.
     * 
     * @param src
     * @param act
     */
    public PanelLoadEvent(PanelLoader src, int act) {
        // A part of -1 means the event concerns no single panel part.
        this(src, act, -1);
    }
    
    /**
     * Construct an event with the specified action.
     * 
     * @param src
     * @param act
     * @param part
     */
    public PanelLoadEvent(PanelLoader src, int act, int part) {
        super();
        
        source = src;
        action = act;
        panelpart = part;
    }
    
    /**
     * Get the action of the event. ACTION_CHANGED when the PanelLoader notifies
     * that the load action is now available/disabled. PANEL_CHANGED when the
     * PanelLoader has registered new btns the panel context needs to load.
     * 
     * @return action
     */
    public int getAction() {
        return action;
    }
    
    /**
     * Sets the action of the event. ACTION_CHANGED when the PanelLoader
     * notifies that the load action is now available/disabled. PANEL_CHANGED
     * when the PanelLoader has registered new btns the panel context needs to
     * load.
     * 
     * @param action
     */
    public void setAction(int action) {
        this.action = action;
    }
    
    public int getPanelpart() {
        return panelpart;
    }
    
    public void setPanelpart(int panelpart) {
        this.panelpart = panelpart;
    }
    
    public PanelLoader getSource() {
        return source;
    }
    
    public void setSource(PanelLoader source) {
        this.source = source;
    }
}
