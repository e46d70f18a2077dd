package de.selnotec.calendar.event;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * Listener for events the ViewPanel fires.
 * 
 * 
 */
public interface ViewPanelListener {
    /**
     * Gives the appointment by id and its new time range after the view changed it, for example by
     * dragging.
     */
    public void appointmentChanged(int appointmentid, Calendar start,
            Calendar end, boolean allday);
    
    /**
     * if the user clicks on any appointment in the View
     * 
     * @param e
     * @param app
     */
    public void appointmentClicked(MouseEvent e, Object app);
    
    /**
     * if clicking and dragging on allday/day axis
     * 
     * @param e
     * @param start
     * @param end
     * @param allDay
     */
    public void rangeClicked(MouseEvent e, Calendar start, Calendar end,
            boolean allDay);
    
    /**
     * @param evt
     * @param object
     */
    public void appointmentKeyPressed(KeyEvent evt, Object object);
    
    /**
     * @param evt
     * @param start
     * @param end
     * @param allDay
     */
    public void rangeKeyPressed(KeyEvent evt, Calendar start, Calendar end,
            boolean allDay);
    
    /**
     * if the view is refreshed.
     */
    public void viewRefreshed();
}
