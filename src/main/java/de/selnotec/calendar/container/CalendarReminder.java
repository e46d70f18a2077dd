/*
 * Reminder for one calendar user's appointment: fire time, minutes before the occurrence, and
 * whether it covers a series. Status codes are 1 for active and 2 for snoozed.
 */
package de.selnotec.calendar.container;

import java.util.Calendar;

public interface CalendarReminder {
  public static int REMINDERSTATUS_ACTIVE = 1;
  public static int REMINDERSTATUS_SNOOZED = 2;
  
  public Integer getCalendarUserId();
  public void setCalendarUserId(Integer calendarUserId);
  public Integer getAppointmentId();
  public void setAppointmentId(Integer appointmentId);
  public Calendar getReminderTime();
  public void setReminderTime(Calendar reminderTime);
  public Integer getMinutesBeforeOccurence();
  public void setMinutesBeforeOccurence(Integer minutesBeforeOccurence);
  public Boolean isSeries();
  public void setSeries(Boolean isseries);
}
