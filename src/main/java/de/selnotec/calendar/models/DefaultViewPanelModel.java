package de.selnotec.calendar.models;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.util.AppointmentColumnChooseHelper;

import java.util.Calendar;
import java.util.List;

/**
 * Default implementation of a ViewPanelModel. This ViewPanel does not expect
 * anything to display. For this implementation the ViewPanel will not need
 * input from the user. Every call on the model will return 'empty state'
 * values.
 * 
 * 
 */
public class DefaultViewPanelModel extends ViewPanelModel {
    /**
     * Describes a single day with a single user and nothing on it. Most list getters return null
     * rather than empty lists, so callers must check for null.
     */
    public DefaultViewPanelModel() {
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getDateAt(int)
     */
    public Calendar getDateAt(int col) {
        // Only column 0 exists. Every other column has no date.
        if (col == 0) {
            /*
             * return the current date as the only one.
             */
            return Calendar.getInstance();
        } else {
            return null;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getDayCount()
     */
    public int getDayCount() {
        return 1;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getUserCount()
     */
    public int getUserCount() {
        return 1;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getUserAt(int)
     */
    public CalendarResource getUserAt(int userIndex) {
        // There is no resource even though getUserCount reports 1, so callers must handle a null
        // user.
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getAlldayAppointments(int,
     * int)
     */
    public List getAlldayAppointments(int col, int user) {
        // Returns null instead of an empty list. DayViewModel turns this null into an empty list.
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getAppointments(int, int)
     */
    public List getAppointments(int col, int user) {
        // The null here is not replaced by DayViewModel.getAppointments.
        return null;
    }
    
    public int getAppointmentColumnCount(int col, int user) {
        return 0;
    }
    
    public int getApppointmentColumnIndex(int col, int user,
            Appointment appointment) {
        return 0;
    }
    
    public int getAppointmentColumnSpan(int col, int user,
            Appointment appointment) {
        return 0;
    }
    
    public List getBusyMarkings() {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getActiveUser()
     */
    public CalendarResource getActiveUser() {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * de.selnotec.calendar.models.ViewPanelModel#getPresenceStart(java.util.Calendar
     * , de.selnotec.calendar.container.CalendarResource)
     */
    public Calendar getPresenceStart(Calendar date, CalendarResource user) {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * de.selnotec.calendar.models.ViewPanelModel#getPresenceEnd(java.util.Calendar
     * , de.selnotec.calendar.container.CalendarResource)
     */
    public Calendar getPresenceEnd(Calendar date, CalendarResource user) {
        return null;
    }
    
    public long getWorktime(int col, int user) {
        return 0;
    }
    
    public long getPlannedWorktime(int col, int user) {
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getDays()
     */
    public List getDays() {
        // DayViewModel substitutes today for this null.
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.models.ViewPanelModel#getUser()
     */
    public List getUser() {
        return null;
    }
    
    @Override
    public AppointmentColumnChooseHelper getAppointmentColumnChooseHelper() {
        return null;
    }
}
