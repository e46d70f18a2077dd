package de.selnotec.calendar.container;

/**
 * Pair of group and type that classifies an appointment.
 */
public interface AppointmentType {
  /**
   * @return the Gruppe
   */
  public Integer getAppointmentGroup();
  /**
   * @return the Typ
   */
  public Integer getAppointmentType();
}
