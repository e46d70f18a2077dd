/*
 * Mutable holder for one calendar event: times, texts, flags, organizer, attendees and an optional
 * recurrence rule. validate checks that the required fields are set. getDescription and getSummary
 * return escaped text, while the other getters return the stored values unchanged.
 */
package de.selnotec.util;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class VEvent {

	private Calendar dtStart;
	private Calendar dtEnd;
	private String description;
	private String location;
	private String summary;
	/**
	 * Stays null until set, and validate returns false while it is null.
	 */
	private Integer identifier; 
	private boolean alldayEvent;
	private boolean privateAppointment;
	private Organizer organizer;
	private List<Attendee> attendees;
	private RRule rule;

	public VEvent() {

		this.alldayEvent = false;
		this.privateAppointment = false;
		this.organizer = null;
		// Starts as an empty list so addAttendee works at once; there is no setter to replace it.
		this.attendees = new LinkedList<Attendee>();
	}	

	/**
	 * Requires start, end, identifier and summary; description, location, organizer and rule may
	 * stay null.
	 */
	public boolean validate() {
		if (this.dtStart == null || this.dtEnd == null || this.identifier == null || this.summary == null) {
			return false;
		} else {
			return true;
		}
	}

	public Calendar getDtStart() {
		return this.dtStart;
	}

	public void setDtStart(Calendar calendar) {
		this.dtStart = calendar;
	}

	public Calendar getDtEnd() {
		return this.dtEnd;
	}

	public void setDtEnd(Calendar calendar) {
		this.dtEnd = calendar;
	}

	public String getDescription() {
		if (description != null) {
			// Returned escaped for iCalendar text: backslash, semicolon, comma and newline.
			String desc = description.replace("\\", "\\\\").replace(";", "\\;").replace("\n", "\\n");
			desc = desc.replace(",", "\\,");
			return desc;
		} else {
			return null;
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSummary() {
		if (summary != null) {
			// Only newlines and commas are changed here: "x, y\nz" becomes "x\, y z".
			String sum = summary.replace("\n", " "); // remove new lines
			sum = sum.replace(",", "\\,"); // prepend a backslash for the comma char, COMMA-char has to be escaped by backslash
			return sum;
		} else {
			return null;
		}
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Integer getIdentifier() {
		return identifier;
	}

	public void setIdentifier(Integer identifier) {
		this.identifier = identifier;
	}

	public boolean isAlldayEvent() {
		return this.alldayEvent;
	}

	public void setAlldayEvent(boolean alldayEvent) {
		this.alldayEvent = alldayEvent;
	}

	public boolean isPrivateAppointment() {
		return this.privateAppointment;
	}

	public void setPrivateAppointment(boolean privateAppointment) {
		this.privateAppointment = privateAppointment;
	}

	public RRule getRule() {
		return rule;
	}

	public void setRule(RRule r) {
		rule = r;
	}

	/**
	 * Returns the event's own list, so changes made through it change the event.
	 */
	public List<Attendee> getAttendees() {
		return this.attendees;
	}

	public void addAttendee(Attendee attendee) {
		this.attendees.add(attendee);
	}

	public Organizer getOrganizer() {
		return this.organizer;
	}

	public void setOrganizer(Organizer organizer) {
		this.organizer = organizer;
	}
}
