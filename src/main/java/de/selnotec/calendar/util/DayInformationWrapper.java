package de.selnotec.calendar.util;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.util.NormalizedDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The appointments of one user or resource on one day, with the side-by-side layout that the day
 * view and the time bar draw them in. Appointments are looked up by their key: linkId + "_" +
 * appointmentId when a link id exists, otherwise the appointment id alone.
 */
public class DayInformationWrapper {

    public NormalizedDate date;

    public List<Appointment> appointments;

    public List<Appointment> allDayAppointments;

    /**
     * Number of side-by-side columns, set by calculateGUIInfos.
     */
    public int columnCount;

    /**
     * Times of the day to highlight, e.g. working hours with their pauses; set by the host.
     */
    public HighlightingInformation highlightingInfo;

    private final Map<String, Integer> indices = new HashMap<>();

    private final Map<String, Integer> spans = new HashMap<>();

    /**
     * Lays out the appointments side by side. In order of their visible start (the longer first),
     * each takes the first column in which it overlaps no appointment; one that ends when the next
     * one starts does not overlap it. Each then spans the columns to its right that are free over
     * its whole time. columnCount becomes the number of columns, at least 1.
     *
     * @param allday also lay out the all-day appointments, as appointments over the whole day
     * @param maxColumns the most columns to use, the last one taking every further overlap; 0
     *        puts all appointments into one column, a negative value sets no limit
     */
    public void calculateGUIInfos(boolean allday, int maxColumns) {
        indices.clear();
        spans.clear();
        List<Appointment> apps = new ArrayList<>();
        if (appointments != null) apps.addAll(appointments);
        if (allday && allDayAppointments != null) apps.addAll(allDayAppointments);
        apps.sort((a1, a2) -> {
            int c = getAppointmentVisibleStart(a1).compareTo(getAppointmentVisibleStart(a2));
            return c != 0 ? c : getAppointmentVisibleEnd(a2).compareTo(getAppointmentVisibleEnd(a1));
        });
        int max = maxColumns == 0 ? 1 : maxColumns;
        List<List<Appointment>> columns = new ArrayList<>();
        for (Appointment app : apps) {
            int index = 0;
            while (index < columns.size() && overlapsAny(app, columns.get(index))) index++;
            if (max > 0 && index >= max) index = max - 1;
            if (index == columns.size()) columns.add(new ArrayList<>());
            columns.get(index).add(app);
            indices.put(getKey(app), index);
        }
        for (int i = 0; i < columns.size(); i++) {
            for (Appointment app : columns.get(i)) {
                int span = 1;
                while (i + span < columns.size() && !overlapsAny(app, columns.get(i + span))) span++;
                spans.put(getKey(app), span);
            }
        }
        columnCount = Math.max(1, columns.size());
    }

    private boolean overlapsAny(Appointment app, List<Appointment> column) {
        for (Appointment other : column) {
            if (getAppointmentVisibleStart(app).before(getAppointmentVisibleEnd(other))
                    && getAppointmentVisibleStart(other).before(getAppointmentVisibleEnd(app))) {
                return true;
            }
        }
        return false;
    }

    private static String getKey(Appointment app) {
        return app.getLinkId() != null ? app.getLinkId() + "_" + app.getAppointmentId() : String.valueOf(app.getAppointmentId());
    }

    /**
     * Column of the appointment with this key; 0 when the key was not laid out.
     */
    public int getAppointmentIndex(String key) {
        Integer index = indices.get(key);
        return index != null ? index : 0;
    }

    /**
     * Number of columns the appointment with this key covers; 1 when the key was not laid out.
     */
    public int getAppointmentSpan(String key) {
        Integer span = spans.get(key);
        return span != null ? span : 1;
    }

    public int getAppointmentColumnCount() {
        return columnCount;
    }

    /**
     * The start, moved to the day's 00:00 when the appointment began on an earlier day.
     */
    public Calendar getAppointmentVisibleStart(Appointment app) {
        Calendar start = (Calendar) app.getStart().clone();
        Calendar daystart = getDayStart(start);
        return daystart != null && start.before(daystart) ? daystart : start;
    }

    /**
     * The end, moved to the day's last millisecond when the appointment ends on a later day.
     */
    public Calendar getAppointmentVisibleEnd(Appointment app) {
        Calendar end = (Calendar) app.getEnd().clone();
        Calendar dayend = getDayStart(end);
        if (dayend == null) return end;
        dayend.add(Calendar.DATE, 1);
        dayend.add(Calendar.MILLISECOND, -1);
        return end.after(dayend) ? dayend : end;
    }

    /**
     * 00:00 of this wrapper's date in the time zone of the given calendar; null without a date.
     */
    private Calendar getDayStart(Calendar zone) {
        if (date == null) return null;
        Calendar cal = (Calendar) zone.clone();
        cal.clear();
        cal.set(date.getYear(), date.getMonth(), date.getDay());
        return cal;
    }

    /**
     * A highlighted time of the day with the pauses inside it.
     */
    public static class HighlightingInformation {
        private final Calendar start;
        private final Calendar end;
        private final List<HighlightingPauseInformation> pauseTimes;

        public HighlightingInformation(Calendar start, Calendar end, List<HighlightingPauseInformation> pauseTimes) {
            this.start = start;
            this.end = end;
            this.pauseTimes = pauseTimes;
        }

        public Calendar getStart() {
            return start;
        }

        public Calendar getEnd() {
            return end;
        }

        public List<HighlightingPauseInformation> getPauseTimes() {
            return pauseTimes;
        }
    }

    /**
     * A pause inside a highlighted time, drawn in the normal background.
     */
    public static class HighlightingPauseInformation {
        private final Calendar start;
        private final Calendar end;

        public HighlightingPauseInformation(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
        }

        public Calendar getStart() {
            return start;
        }

        public Calendar getEnd() {
            return end;
        }
    }
}
