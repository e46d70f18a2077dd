/*
 * Builds a time bar grid from a date range, a resource list and appointments keyed by resource id.
 * It creates one header per day and one DayInformationWrapper cell per resource and day.
 * setDateRange rebuilds the arrays and then fires a structure change. The getters read those
 * arrays, returning zero or null before the first range is set.
 */
package de.selnotec.calendar.models;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.timebar.AbstractTimeBarModel;
import de.selnotec.calendar.util.DayInformationWrapper;
import de.selnotec.util.NormalizedDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Model for an appointment time bar implementation.
 * 
 * 
 */
public class AppointmentTimeBarModel extends AbstractTimeBarModel {
    /**
     * Rows follow the order of resources and columns follow headers. The array is null until a
     * range with a non-null resource list is set.
     */
    protected DayInformationWrapper[][]   cells;
    
    /**
     * One entry per day in the range. Each header gathers the appointments of all resources that
     * touch that day, without duplicates.
     */
    protected DayInformationWrapper[]     headers;
    
    private List<CalendarResource>         resources;
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.timebar.AbstractTimeBarModel#getDayCount()
     */
    @Override
    public int getDayCount() {
        // Returns 0 before any range has been set.
        return headers != null ? headers.length : 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.timebar.AbstractTimeBarModel#getHeaderValue(int)
     */
    @Override
    public Object getHeaderValue(int dayindex) {
        // dayindex must be within 0 to getDayCount()-1, because the array access here is not
        // bounds-checked.
        return headers != null ? headers[dayindex] : null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.timebar.AbstractTimeBarModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        // The row count comes from the resource list, not from the cells array.
        return resources != null ? resources.size() : 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.selnotec.calendar.timebar.AbstractTimeBarModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int dayIndex) {
        // An index outside either dimension yields null instead of an exception.
        if (cells != null && rowIndex >= 0 && rowIndex < cells.length) {
            DayInformationWrapper[] info = cells[rowIndex];
            if (info != null && dayIndex >= 0 && dayIndex < info.length) {
                return info[dayIndex];
            }
        }
        
        return null;
    }
    
    /**
     * <p>
     * Sets the range for the Timeline to display. The range is determined by
     * the two dates start and end. If start is after end, the dates are swapped
     * automatically that start is always before or in the same day/week/month
     * than end.
     * </p>
     * 
     * @param start The first day of displayed time
     * @param end The last day of displayed time
     * @param resources The resources that should be displayed
     * @param appointments The appointments to display in the range
     */
    public void setDateRange(NormalizedDate start, NormalizedDate end, 
            List<CalendarResource> resources, Map<Integer, List<Appointment>> appointments) {
        // Both ends are inclusive. Start on day 3 and end on day 5 give days 3, 4 and 5; when the
        // two are passed in reverse order, the days still come out in ascending order, because the
        // loop starts from the earlier date.
        List<NormalizedDate> dates = new ArrayList<NormalizedDate>();
        if (start != null && end != null) {
            if (start.compareTo(end) > 0) {
                // swap
                for (NormalizedDate d = end; d.compareTo(start) <= 0; d = d
                    .incrementDays(1)) {
                    dates.add(d);
                }
            } else {
                for (NormalizedDate d = start; d.compareTo(end) <= 0; d = d
                    .incrementDays(1)) {
                    dates.add(d);
                }
            }
            // Headers are rebuilt on every call, each starting with an empty appointment list.
            headers = new DayInformationWrapper[dates.size()];
            
            for (int i = 0; i < dates.size(); i++) {
                 DayInformationWrapper info = new DayInformationWrapper();
                 info.appointments = new ArrayList<Appointment>();
                 info.date = (NormalizedDate) dates.get(i);
                headers[i] = info;
            }
            this.resources = resources;
            // A null map is treated as empty, so every cell gets an empty day.
            if (appointments == null) {
                appointments = new HashMap<Integer, List<Appointment>>();
            }
            if (resources != null) {
                cells = new DayInformationWrapper[resources.size()][dates.size()];
                for (int i = 0; i < resources.size(); i++) {
                    // Starts at 1 so a row without overlapping appointments still reports one
                    // column.
                    int maxcolumncount = 1;
                    // A resource with no entry in the map yields null, and all of its days stay
                    // empty.
                    List<Appointment> allappoints = appointments.get(resources.get(i).getResourceId());
                    for (int j = 0; j < headers.length; j++) {
                        DayInformationWrapper headerinfo = headers[j];
                        // s is set to the first instant of the header day and e to its last, using
                        // the calendar's actual minimum and maximum for each field.
                        Calendar s = headerinfo.date.getCalendar();
                        s.set(Calendar.HOUR_OF_DAY, s
                                .getActualMinimum(Calendar.HOUR_OF_DAY));
                        s.set(Calendar.MINUTE, s
                                .getActualMinimum(Calendar.MINUTE));
                        s.set(Calendar.SECOND, s
                                .getActualMinimum(Calendar.SECOND));
                        s.set(Calendar.MILLISECOND, s
                                .getActualMinimum(Calendar.MILLISECOND));
                        Calendar e = headerinfo.date.getCalendar();
                        e.set(Calendar.HOUR_OF_DAY, e
                                .getActualMaximum(Calendar.HOUR_OF_DAY));
                        e.set(Calendar.MINUTE, e
                                .getActualMaximum(Calendar.MINUTE));
                        e.set(Calendar.SECOND, e
                                .getActualMaximum(Calendar.SECOND));
                        e.set(Calendar.MILLISECOND, e
                                .getActualMaximum(Calendar.MILLISECOND));
                        List<Appointment> appdaylist = new LinkedList<Appointment>();
                        if (allappoints != null) {
                            for (Appointment app : allappoints) {
                                // An appointment counts for a day when it starts before the day's
                                // last instant and ends after its first. For example, 23:00 to
                                // 01:00 appears on both days, but one ending exactly at the next
                                // midnight does not appear on the next day.
                                if (app.getStart().before(e)
                                        && app.getEnd().after(s)) {
                                    appdaylist.add(app);
                                    if (headerinfo.appointments == null) {
                                        headerinfo.appointments = new ArrayList<Appointment>();
                                    }
                                    // The same appointment can be listed under several resources,
                                    // so contains keeps each one only once per header.
                                    if (!headerinfo.appointments
                                            .contains(app)) {
                                        headerinfo.appointments.add(app);
                                    }
                                }
                            }
                        }
                        
                        // Each cell has its own appointment list but shares the date object with
                        // its header.
                        DayInformationWrapper wrap = new DayInformationWrapper();
                         
                        wrap.appointments = appdaylist;
                        wrap.date = headerinfo.date;
                        // Computes columnCount, which is compared below to find the row maximum.
                        wrap.calculateGUIInfos(false ,-1);
                        if (wrap.columnCount > maxcolumncount) {
                            maxcolumncount = wrap.columnCount;
                        }
                        cells[i][j] = wrap;
                    }
                    // set count
                    for (DayInformationWrapper info: cells[i]) {
                        info.columnCount = maxcolumncount;
                    }
                }
                // Runs after all resources are processed, so each header's list is complete before
                // its layout is computed.
                for (DayInformationWrapper header: headers) {
                    header.calculateGUIInfos(false, 0);
                }
            }
            // Fired only after all arrays are replaced, so listeners read the new state.
            fireTimeBarStructureChanged();
        } else {
            // Thrown before any field is changed, so a missing end leaves the previous range
            // intact.
            throw new NullPointerException("uncomplete range");
        }
    }
}
