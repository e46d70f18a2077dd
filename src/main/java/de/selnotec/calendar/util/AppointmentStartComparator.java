package de.selnotec.calendar.util;

import de.selnotec.calendar.container.Appointment;

import java.util.Comparator;

/**
 * Orders appointments by their start time, the earliest first.
 */
public class AppointmentStartComparator implements Comparator<Appointment> {

    @Override
    public int compare(Appointment a1, Appointment a2) {
        return a1.getStart().compareTo(a2.getStart());
    }
}
