/*
 * Builds calendars from events, tasks, attendees and a recurrence rule, renders them with
 * getVCalenderString, and looks for single CRLF-ended lines in the text. The first test labels
 * times with a zone other than the JVM's. Its assertions show that times are written in the
 * labelled zone, that a rule's end covers its whole last day, and that commas are escaped. The
 * second test sets no zone and checks plain local times and the escaping of backslash, semicolon,
 * comma and newline.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class ICalendarTest {

	/** A zone that is not the JVM's own, so times formatted in the wrong zone show. */
	private static final TimeZone ZONE = TimeZone.getTimeZone(
		TimeZone.getDefault().getRawOffset() == 9 * 3600000 ? "America/Sao_Paulo" : "Asia/Tokyo");

	/**
	 * Clearing first zeroes the seconds and milliseconds that a new calendar would take from the
	 * current time, so rendered times come out as whole hours.
	 */
	private static Calendar at(int day, int hour) {
		Calendar cal = new GregorianCalendar(ZONE);
		cal.clear();
		cal.set(2024, Calendar.MAY, day, hour, 0);
		return cal;
	}

	@Test
	void meetingWithAttendeesRuleAndTask() {
		VEvent meeting = new VEvent();
		meeting.setIdentifier(7);
		meeting.setSummary("Stock count, hall 2");
		meeting.setDtStart(at(6, 10));
		meeting.setDtEnd(at(6, 11));
		meeting.setLocation("Hall 2, gate B");
		Organizer org = new Organizer();
		org.setCommonName("Office");
		org.setMailaddress("office@example.org");
		meeting.setOrganizer(org);
		Attendee att = new Attendee();
		att.setCommonName("Anna");
		att.setMailaddress("anna@example.org");
		att.setInvitationStatus(1);
		meeting.addAttendee(att);
		RRule rule = new RRule();
		rule.setIdentifier(3);
		rule.setRecurrenceType(2);
		rule.setRecurrenceInterval(1);
		rule.setRecurrenceEnd(NormalizedDate.getInstance(2024, Calendar.MAY, 27));
		meeting.setRule(rule);
		VTodo task = new VTodo();
		task.setIdentifier(8);
		task.setSummary("Order labels");
		task.setDtstart(at(2, 9));
		task.setDue(at(3, 17));
		task.setPriority(VTodo.PRIORITY_HIGH);
		task.setStatus(VTodo.STATUS_IN_PROCESS);

		ICalendar ical = new ICalendar();
		ical.setTimeZone(ZONE);
		ical.setMethod("REQUEST");
		ical.addVEvent(meeting);
		ical.addVTodo(task);
		String text = ical.getVCalenderString();

		// The TZID parameter is built from the zone ID, so the expected lines hold for whichever
		// of the two zones was picked.
		String tzid = "TZID=\"/selnotec.de/ecaros/" + ZONE.getID() + "\":";
		assertTrue(text.startsWith("BEGIN:VCALENDAR\r\nVERSION:2.0\r\n"), text);
		assertTrue(text.contains("METHOD:REQUEST\r\n"), text);
		// daylight time starts on the last Sunday in March
		assertTrue(text.contains("DTSTART:19810329T020000\r\nRRULE:FREQ=YEARLY;BYDAY=-1SU;BYMONTH=3\r\n"), text);
		// The UID carries the rule's identifier 3.
		assertTrue(text.contains("UID:3.serial@ecaros\r\n"), text);
		// the times stand in the zone that labels them
		assertTrue(text.contains("DTSTART;" + tzid + "20240506T100000\r\n"), text);
		assertTrue(text.contains("DTEND;" + tzid + "20240506T110000\r\n"), text);
		// Recurrence type 2 with interval 1 is expected to render as a weekly rule.
		assertTrue(text.contains("RRULE:FREQ=WEEKLY;INTERVAL=1;UNTIL=20240527T"), text);
		// the rule runs through its last day, and the location's comma is escaped
		assertTrue(text.contains(";UNTIL=20240527T235959\r\n"), text);
		assertTrue(text.contains("LOCATION:Hall 2\\, gate B\r\n"), text);
		assertTrue(text.contains("ORGANIZER;CN=Office:MAILTO:office@example.org\r\n"), text);
		// Invitation status 1 is expected to render as ACCEPTED.
		assertTrue(text.contains("ATTENDEE;PARTSTAT=ACCEPTED;CN=Anna:MAILTO:anna@example.org\r\n"), text);
		assertTrue(text.contains("SUMMARY:Stock count\\, hall 2\r\n"), text);
		assertTrue(text.contains("BEGIN:VTODO\r\nUID:8.todo@ecaros\r\n"), text);
		assertTrue(text.contains("DUE;" + tzid + "20240503T170000\r\n"), text);
		// PRIORITY_HIGH is expected as 1 and STATUS_IN_PROCESS as IN-PROCESS.
		assertTrue(text.contains("PRIORITY:1\r\nSTATUS:IN-PROCESS\r\n"), text);
		assertTrue(text.endsWith("END:VCALENDAR\r\n"), text);
	}

	@Test
	void withoutTimeZoneAndWithEscapedDescription() {
		VEvent event = new VEvent();
		event.setIdentifier(1);
		event.setSummary("Backup");
		event.setDtStart(new GregorianCalendar(2024, Calendar.MAY, 6, 8, 0));
		event.setDtEnd(new GregorianCalendar(2024, Calendar.MAY, 6, 9, 0));
		event.setDescription("Copy C:\\new; then\nnotify a, b");
		VTodo task = new VTodo();
		task.setIdentifier(2);
		task.setSummary("Check");
		task.setDescription("dir C:\\new");
		task.setDtstart(event.getDtStart());
		task.setDue(event.getDtEnd());
		ICalendar ical = new ICalendar();
		ical.addVEvent(event);
		ical.addVTodo(task);
		String text = ical.getVCalenderString();
		// With no zone set, the start is written without a TZID parameter, in the hour as given in
		// the JVM's zone.
		assertTrue(text.contains("DTSTART:20240506T080000\r\n"), text);
		// Backslash doubles, semicolon and comma each get a backslash, and the line break becomes
		// \n.
		assertTrue(text.contains("DESCRIPTION:Copy C:\\\\new\\; then\\nnotify a\\, b\r\n"), text);
		assertTrue(text.contains("DESCRIPTION:dir C:\\\\new\r\n"), text);
	}
}
