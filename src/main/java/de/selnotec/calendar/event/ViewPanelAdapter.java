package de.selnotec.calendar.event;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * An adapter implementation for receiving events from the view panel. All
 * methods are implemented empty, extend this class and only override these
 * methods which are needed in this subclass.
 * 
 * 
 */
public class ViewPanelAdapter implements ViewPanelListener {
    /*
         * (non-Javadoc)
         * 
         * @see
         * de.selnotec.calendar.event.ViewPanelListener#appointmentClicked(java.awt
         * .event.MouseEvent, java.lang.Object)
         */
    public void appointmentClicked(MouseEvent e, Object app) {}
    
    /*
         * (non-Javadoc)
         * 
         * @see
         * de.selnotec.calendar.event.ViewPanelListener#rangeClicked(java.awt.event
         * .MouseEvent, java.util.Calendar, java.util.Calendar, boolean)
         */
    public void rangeClicked(MouseEvent e, Calendar start, Calendar end,
            boolean allDay) {}
    
    /*
         * (non-Javadoc)
         * 
         * @see
         * de.selnotec.calendar.event.ViewPanelListener#appointmentKeyPressed(java
         * .awt.event.KeyEvent, java.lang.Object)
         */
    public void appointmentKeyPressed(KeyEvent e, Object app) {}
    
    /*
         * (non-Javadoc)
         * 
         * @see
         * de.selnotec.calendar.event.ViewPanelListener#rangeKeyPressed(java.awt
         * .event.KeyEvent, java.util.Calendar, java.util.Calendar, boolean)
         */
    public void rangeKeyPressed(KeyEvent e, Calendar start, Calendar end,
            boolean allday) {}
    
    /*
         * (non-Javadoc)
         * 
         * @see
         * de.selnotec.calendar.event.ViewPanelListener#viewRefreshed()
         */
    public void viewRefreshed() {}
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * de.selnotec.calendar.event.ViewPanelListener#appointmentChanged(int,
     * java.util.Calendar, java.util.Calendar, boolean) 
     */
    public void appointmentChanged(int appointmentid, Calendar start,
            Calendar end, boolean allday) {}
}
