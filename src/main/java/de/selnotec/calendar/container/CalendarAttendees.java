/*
 * Attendee record that links a calendar user to an appointment, with an invitation type and a
 * status. Invitation type codes run from 1 to 4, and invitation status codes from 0, unknown, to
 * 3.
 */
package de.selnotec.calendar.container;

public interface CalendarAttendees {
  /**
   * Interface fields are implicitly public static final, so these stay constants without the
   * keyword.
   */
  public static int INVITATIONTYPE_NEW = 1;
  public static int INVITATIONTYPE_CHANGED = 2;
  public static int INVITATIONTYPE_INVITATION_CANCELED = 3;
  public static int INVITATIONTYPE_APPOINTMENT_CANCELED = 4;
  
  public static int INVITATIONSTATUS_UNKNOWN = 0;
  public static int INVITATIONSTATUS_ACCEPTED = 1;
  public static int INVITATIONSTATUS_TENTATIVE = 2;
  public static int INVITATIONSTATUS_DECLINED = 3;
  
  public Integer getAppointmentId();
  public void setAppointmentId(Integer appointmentId);
  public Integer getCalendarUserId();
  public void setCalendarUserId(Integer calendarUserId);
  public Integer getInvitationType();
  public void setInvitationType(Integer invitationType);
  public Integer getStatus();
  public void setStatus(Integer status);
}
