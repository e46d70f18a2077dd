package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;

import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JLabel;

/**
 * An appointment in a day of the month view: the description, led by the start time when the
 * appointment is not all-day and starts on that day.
 */
public class MonthViewAppointmentLabel extends JLabel {

    private final Appointment appointment;

    /**
     * @param user the active user; the label looks the same for every user
     * @param date the day the label is shown in
     */
    public MonthViewAppointmentLabel(Appointment appointment, CalendarResource user, Calendar date, boolean allday) {
        super();
        this.appointment = appointment;
        String text = appointment.getDescription();
        Calendar start = appointment.getStart();
        if (!allday && start.get(Calendar.YEAR) == date.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            text = DateFormat.getTimeInstance(DateFormat.SHORT).format(start.getTime()) + " " + text;
        }
        setText(text);
        setToolTipText(text);
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setSelected(boolean selected) {
        setOpaque(selected);
        setBackground(AppointmentLabel.SELECTION_COLOR);
        repaint();
    }
}
