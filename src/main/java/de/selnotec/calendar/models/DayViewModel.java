/*
 * Wraps a ViewPanelModel for a day view and supplies fallback values when no model is set: one day
 * (the current time), one user, and empty lists or strings. Most other calls pass straight through
 * to the model. The view has a fixed 48 rows, with an hour label on every second row. Date headers
 * are formatted with the weekday and month names of the default locale.
 */
package de.selnotec.calendar.models;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * ViewModel for a simple 'day' viewpanel with usercolumn and one day... This
 * model can be used for the DayView
 * 
 * 
 */
public class DayViewModel {
    /**
     * Public and may be null; every accessor checks it before delegating.
     */
    public ViewPanelModel         model;
    
    /**
     * Supplies the weekday and month names that getDateHeader uses.
     */
    private final DateFormatSymbols symbols = new DateFormatSymbols();
    
    public DayViewModel(ViewPanelModel model) {
        super();
        
        this.model = model;
    }
    
    /**
     * Returns 1 without a model, matching the single fallback day from getDays.
     */
    public int getDayCount() {
        if (model != null) {
            return model.getDayCount();
        } else {
            return 1;
        }
    }
    
    /**
     * A missing or empty day list is replaced by a new list holding only the current time, so the
     * view always has one column.
     */
    public List getDays() {
        if (model == null || model.getDays() == null
                || model.getDays().size() <= 0) {
            List list = new ArrayList();
            list.add(Calendar.getInstance());
            
            return list;
        }
        
        return model.getDays();
    }
    
    public List getUser() {
        if (model == null || model.getUser() == null) {
            return new ArrayList();
        }
        
        return model.getUser();
    }
    
    /**
     * A fixed 48 rows, two per hour label, as getRowHeader shows.
     */
    public int getRowCount() {
        return 48;
    }
    
    public int getUserCount() {
        if (model != null) {
            return model.getUserCount();
        } else {
            return 1;
        }
    }
    
    public Calendar getPresenceStart(Calendar date, CalendarResource user) {
        if (model == null) {
            return null;
        } else {
            return model.getPresenceStart(date, user);
        }
    }
    
    public Calendar getPresenceEnd(Calendar date, CalendarResource user) {
        if (model == null) {
            return null;
        } else {
            return model.getPresenceEnd(date, user);
        }
    }
    
    public CalendarResource getUserAt(int user) {
        if (model == null) {
            return null;
        } else {
            return model.getUserAt(user);
        }
    }
    
    /**
     * Returns an empty string both when there is no model and when the index has no resource.
     */
    public String getUserDescriptionAt(int userIndex) {
        if (model != null) {
            CalendarResource res = model.getUserAt(userIndex);
            
            if (res != null) {
                return res.getDescription();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
    
    /**
     * Row 0 gives "0", row 1 gives null, and row 18 gives "9".
     */
    public String getRowHeader(int rowIndex) {
        if (rowIndex % 2 == 0) {
            return String.valueOf(rowIndex / 2);
        } else {
            return null;
        }
    }
    
    /**
     * The current date is substituted only when there is no model. A null from the model passes
     * through unchanged.
     */
    public Calendar getDateAt(int dayIndex) {
        if (model != null) {
            return model.getDateAt(dayIndex);
        } else {
            return Calendar.getInstance();
        }
    }
    
    public String getDateHeader(int colIndex) {
        if (model != null) {
            Calendar date = model.getDateAt(colIndex);
            
            if (date == null) {
                date = Calendar.getInstance();
            }
            
            // DAY_OF_WEEK runs from 1 to 7 and indexes getWeekdays directly, whose entry 0 is
            // unused. MONTH is zero-based like getMonths. Day 5 with month index 2 gives "5. "
            // followed by the third month name.
            String desc = symbols.getWeekdays()[date.get(Calendar.DAY_OF_WEEK)] +
            ", " + date.get(Calendar.DAY_OF_MONTH) + ". " +
            symbols.getMonths()[date.get(Calendar.MONTH)] + " " +
            date.get(Calendar.YEAR);
            
            return desc;
        } else {
            return "";
        }
    }
    
    public List<Appointment> getAllDayAppointments(int dayindex, int userindex) {
        if (model != null) {
            List list = model.getAlldayAppointments(dayindex, userindex);
            // A null list from the model becomes a new empty list.
            if (list == null) {
                return new LinkedList<Appointment>();
            }
            
            return list;
        } else {
            return new LinkedList<Appointment>();
        }
    }
    
    public List<Appointment> getAppointments(int dayindex, int userindex) {
        if (model != null) {
            // Unlike the all-day variant, a null list from the model is returned as is.
            return model.getAppointments(dayindex, userindex);
        } else {
            return new LinkedList<Appointment>();
        }
    }
    
    public ViewPanelModel getModel() {
        return model;
    }
    
    public void setModel(ViewPanelModel model) {
        this.model = model;
    }

    public List getBusyMarkings() {
        if (model == null) {
            return new LinkedList();
        }
        
        // The model's result is returned unchanged, including null.
        return model.getBusyMarkings();
    }
}
