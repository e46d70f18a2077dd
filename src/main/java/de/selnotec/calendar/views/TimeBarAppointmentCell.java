package de.selnotec.calendar.views;

import de.selnotec.calendar.util.DayInformationWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a row count and a list of day appointment wrappers for one cell. setAppointments refills
 * the same list instead of replacing it, so a list obtained earlier from getAppointments sees
 * later changes. A null argument empties the list.
 */
public class TimeBarAppointmentCell {

  private int rows = 0;
  
  private final List<DayInformationWrapper> appointments = new ArrayList<DayInformationWrapper>();
  
  public TimeBarAppointmentCell() {}

  public int getRows() {
    return rows;
  }

  public List<DayInformationWrapper> getAppointments() {
    return appointments;
  }

  public void setRows(int i) {
    rows = i;
  }

  public void setAppointments(List<DayInformationWrapper> appointments) {
    this.appointments.clear();
    if (appointments != null) this.appointments.addAll(appointments);
  }
  
  
  
}
