package de.selnotec.calendar.util;

/**
 * Returned by ViewPanelModel.getAppointmentColumnChooseHelper: a host's rule for which child
 * column an overlapping appointment takes. The views declare no members of it.
 */
public interface AppointmentColumnChooseHelper {
}
