package de.selnotec.calendar.container;

import java.util.Calendar;
import java.util.List;

/**
 * Calendar entry; the status uses the APPOINTMENT_STATUS values and the busy marking presumably
 * uses the BUSYMARKING values of CalendarComponent.
 */
public interface Appointment {
	
	/**
	 * Interface constants are implicitly public, static and final.
	 */
	static final int APPOINTMENT_STATUS_ACTIVE = 0;
	static final int APPOINTMENT_STATUS_CANCELED = 1;
	
	public boolean isAlldayAppointment();
	public void setAlldayAppointment(boolean allday);
	/**
	 * @return the appointmentGroup
	 */
	public Integer getAppointmentGroup();
	/**
	 * @param value the appointmentGroup to set
	 */
	public void setAppointmentGroup(Integer value);
	/**
	 * @return the appointmentId
	 */
	public Integer getAppointmentId();
	/**
	 * @param value the appointmentId to set
	 */
	public void setAppointmentId(Integer value);
	/**
	 * @return the appointmentRefId
	 */
	public Integer getAppointmentRefId();
	/**
	 * @param value the appointmentRefId to set
	 */
	public void setAppointmentRefId(Integer value);
	/**
	 * @return the appointmentType
	 */
	public Integer getAppointmentType();
	/**
	 * @param value the appointmentType to set
	 */
	public void setAppointmentType(Integer value);
	/**
	 * @return the coordinator
	 */
	public Integer getCoordinator();
	/**
	 * @param value the coordinator to set
	 */
	public void setCoordinator(java.lang.Integer value);
	/**
	 * @return the description
	 */
	public String getDescription();
	/**
	 * @param value the description to set
	 */
	public void setDescription(String value);
	/**
	 * @return the detailedDescription
	 */
	public String getDetailedDescription();
	/**
	 * @param value the detailedDescription to set
	 */
	public void setDetailedDescription(String value);
	/**
	 * @return the end
	 */
	public Calendar getEnd();
	/**
	 * @param value the end to set
	 */
	public void setEnd(Calendar value);
	/**
	 * @return the isSerialAppointment
	 */
	public boolean isSerialAppointment();
	/**
	 * @param value the isSerialAppointment to set
	 */
	public void setSerialAppointment(boolean value);
	/**
	 * @return the location
	 */
	public String getLocation();
	/**
	 * @param value the location to set
	 */
	public void setLocation(String value);
	/**
	 * @return the owner
	 */
	public Integer getOwner();
	/**
	 * @param value the owner to set
	 */
	public void setOwner(Integer value);
	/**
	 * @return the isprivate
	 */
	public boolean isPrivateAppointment();
	/**
	 * @param value the isprivate to set
	 */
	public void setPrivateAppointment(boolean value);
	/**
	 * @return the Start
	 */
	public Calendar getStart();
	/**
	 * @param value the start to set
	 */
	public void setStart(Calendar value);
	/**
	 * @return the Status
	 */
	public Integer getStatus();
	/**
	 * @param value the status to set
	 */
	public void setStatus(Integer value);
	
	/**
	 * @return the attendees
	 */
	public List<? extends CalendarAttendees> getAttendees();
	/**
	 * @param value the attendees to set
	 */
	public void setAttendees(List<? extends CalendarAttendees> value);
	
	/**
	 * Presumably holds one of the INVITATIONSTATUS values of CalendarAttendees.
	 */
	public java.lang.Integer getInvitationStatus();
	public void setInvitationStatus(Integer value);
	  
	/**
	 * Read-only here; no matching setter is declared.
	 */
	public java.lang.Integer getUser();
	
	/**
	 * Nullable Integer, unlike the primitive flags above.
	 */
	public Integer getBusyMarking();
	public void setBusyMarking(Integer value);
	public void setReminder(Calendar reminder);
	public Calendar getReminder();
	public String getUserDescription();
	public String getOwnerDescription();
	/**
	 * Lets implementations compare appointments by their own rule instead of equals.
	 */
	public boolean isSameAppointment(Appointment appointment);
	public boolean isTempAppointment();
	public Integer getLinkId();

}
