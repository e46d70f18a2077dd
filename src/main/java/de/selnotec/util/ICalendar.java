package de.selnotec.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class ICalendar {
	
	/**
	 * When non-null this drives the VTIMEZONE block, the TZID parameters, DTSTAMP and the zone for
	 * UNTIL. When null, times are written without TZID, in the JVM default zone.
	 */
	private TimeZone timeZone;
	private String method;
	private String status;
	private List<VEvent> events=new LinkedList<VEvent>();
	private List<VTodo> todos=new LinkedList<VTodo>();
	/**
	 * Both formatters use timeZone once it is set. SimpleDateFormat is not
	 * thread-safe, so one instance must not render from several threads at once.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat timeFormat=new SimpleDateFormat("HHmmss");

	/**
	 * A null zone removes the VTIMEZONE output but still resets both formatters to the JVM default
	 * zone, so a zone set earlier no longer applies.
	 */
	public void setTimeZone(TimeZone tz){
		this.timeZone=tz;
		dateFormat.setTimeZone(tz!=null ? tz : TimeZone.getDefault());
		timeFormat.setTimeZone(tz!=null ? tz : TimeZone.getDefault());
	}
	public void setMethod(String method){ this.method=method; }
	public void setStatus(String status){ this.status=status; }
	
	/**
	 * Null items are dropped here, so the render loops never see null entries.
	 */
	public void addVEvent(VEvent event) { if(event!=null) events.add(event); }
	public void addVTodo(VTodo todo) { if(todo!=null) todos.add(todo); }
	
	/**
	 * METHOD and STATUS are trimmed, and blank values are left out. Each getV...String helper
	 * returns null when it has nothing to add, and that section is then skipped.
	 */
	public String getVCalenderString(){
		StringBuffer icalbuffer=new StringBuffer();
		
		icalbuffer.append("BEGIN:VCALENDAR\r\n");
		icalbuffer.append("VERSION:2.0\r\n");
		icalbuffer.append("PRODID:ecaros\r\n");
		icalbuffer.append("CALSCALE:GREGORIAN\r\n");
		if(method!=null&&method.trim().length()>0){
			icalbuffer.append("METHOD:"+method.trim()+"\r\n"); 
		}
		if(status!=null&&status.trim().length()>0){
			icalbuffer.append("STATUS:"+status.trim()+"\r\n"); 
		}
		
		String tzstr=getVTimeZoneString();
		if(tzstr!=null) icalbuffer.append(tzstr); 
		
		String eventstr=getVEventString();
		if(eventstr!=null) icalbuffer.append(eventstr); 
		
		String todostr=getVTodoString();
		if(todostr!=null) icalbuffer.append(todostr); 
		
		icalbuffer.append("END:VCALENDAR\r\n");
		return icalbuffer.toString();
	}

	private String getVTimeZoneString(){
		if(this.timeZone!=null){
			// Offsets are in milliseconds. With a raw offset of 3600000 and DST savings of
			// 3600000, this gives standard "+0100" and daylight "+0200". A zone without DST gets
			// the same value for both.
			int standard=timeZone.getRawOffset();
			int daylight=standard+timeZone.getDSTSavings();
			// Standardzeit
			String standardstr="+";
			if(standard<0){
				standardstr="-";
				standard=standard*-1;
			}
			// With -12600000 the sign becomes "-" and the value 12600000, so hour = 3 and minute =
			// 30, giving "-0330".
			int hour=standard/(60*60*1000);
			int minute=(standard%(60*60*1000)/(60*1000));
			standardstr=standardstr
				+((hour<10) ? "0"+Integer.toString(hour) : Integer.toString(hour))
				+((minute<10) ? "0"+Integer.toString(minute) : Integer.toString(minute));
			// Sommerzeit
			String daylightstr="+";
			if(daylight<0){
				daylightstr="-";
				daylight=daylight*-1;
			}
			hour=daylight/(60*60*1000);
			minute=(daylight%(60*60*1000)/(60*1000));
			daylightstr=daylightstr
				+((hour<10) ? "0"+Integer.toString(hour) : Integer.toString(hour))
				+((minute<10) ? "0"+Integer.toString(minute) : Integer.toString(minute));
			StringBuffer str=new StringBuffer();
			str.append("BEGIN:VTIMEZONE\r\n");
			// The same prefix plus zone ID is used in the DTSTART, DTEND and DUE parameters below,
			// so those references resolve to this block.
			str.append("TZID:/selnotec.de/ecaros/"+timeZone.getID()+"\r\n");

			str.append("BEGIN:STANDARD\r\n");
			// The transition rules are fixed to the European ones (standard from 03:00 on the last
			// Sunday in October, daylight from 02:00 on the last Sunday in March) whatever
			// timeZone's own rules are. Only the offsets come from timeZone.
			str.append("DTSTART:19671029T030000\r\n");
			str.append("RRULE:FREQ=YEARLY;BYDAY=-1SU;BYMONTH=10\r\n");
			// STANDARD runs from the daylight offset to the standard one, and DAYLIGHT below runs
			// the other way.
			str.append("TZOFFSETFROM:"+daylightstr+"\r\n");
			str.append("TZOFFSETTO:"+standardstr+"\r\n");
			str.append("TZNAME:Standard time\r\n");
			str.append("END:STANDARD\r\n");

			str.append("BEGIN:DAYLIGHT\r\n");
			str.append("DTSTART:19810329T020000\r\n");
			str.append("RRULE:FREQ=YEARLY;BYDAY=-1SU;BYMONTH=3\r\n");
			str.append("TZOFFSETFROM:"+standardstr+"\r\n");
			str.append("TZOFFSETTO:"+daylightstr+"\r\n");
			str.append("TZNAME:Daylight saving time\r\n");
			str.append("END:DAYLIGHT\r\n");

			str.append("END:VTIMEZONE\r\n");
			
			return str.toString();
		}
		else return null;
	}
	
	private String getVTodoString(){
		if(todos!=null&&todos.size()>0){
			StringBuffer all=new StringBuffer();
			for(VTodo todo:todos){
				if(todo.validate()){
					StringBuffer str=new StringBuffer();
					str.append("BEGIN:VTODO\r\n");
					str.append("UID:"+todo.getIdentifier().toString()+".todo@ecaros\r\n");
					// DTSTAMP is the moment of rendering, so two calls on the same data give
					// different output.
					str.append("DTSTAMP:"+getTimeString(this.timeZone!=null ? Calendar.getInstance(this.timeZone) : Calendar.getInstance(),false)+"\r\n");
					if(this.timeZone!=null){
						// With a zone, the times carry a TZID parameter; without one, they are
						// written bare.
						str.append("DTSTART;TZID=\"/selnotec.de/ecaros/"+timeZone.getID()+"\":"+getTimeString(todo.getDtstart(),false)+"\r\n");
						str.append("DUE;TZID=\"/selnotec.de/ecaros/"+timeZone.getID()+"\":"+getTimeString(todo.getDue(),false)+"\r\n");
					}
					else{
						str.append("DTSTART:"+getTimeString(todo.getDtstart(),false)+"\r\n");
						str.append("DUE:"+getTimeString(todo.getDue(),false)+"\r\n");
					}
					str.append("SUMMARY:"+todo.getSummary()+"\r\n");
					if(todo.getDescription()!=null){
						str.append("DESCRIPTION:"+todo.getDescription()+"\r\n");
					}
					str.append("CLASS:"+((todo.isPrivateTask())?"PRIVATE":"PUBLIC")+"\r\n");

					// Only priorities 1, 5 and 9 are passed through. Any other value, or null, is
					// written as 0.
					if(todo.getPriority()!=null){
						switch(todo.getPriority()){
						case 1:
						case 5:
						case 9:
							str.append("PRIORITY:"+todo.getPriority()+"\r\n"); break;
						default: str.append("PRIORITY:0\r\n");
						}
					}
					else{ str.append("PRIORITY:0\r\n"); }
					// Status- und Prozent der Bearbeitung
					if(todo.getStatus()!=null){
						// Codes 2, 3 and 4 map to the named states. Null or any other code becomes
						// NEEDS-ACTION.
						switch(todo.getStatus()) {
						case 2: str.append("STATUS:COMPLETED\r\n"); break;
						case 3: str.append("STATUS:IN-PROCESS\r\n"); break;
						case 4: str.append("STATUS:CANCELLED\r\n"); break;
						default: str.append("STATUS:NEEDS-ACTION\r\n");
						}
					}
					else{ str.append("STATUS:NEEDS-ACTION\r\n"); }
					if(todo.getPercent()!=null){
						str.append("PERCENT-COMPLETE:"+todo.getPercent()+"\r\n");
					}
					
					str.append("END:VTODO\r\n");
					
					all.append(str.toString());
				}
			}
			return all.toString();
		}
		else return null;
	}
	
	private String getVEventString(){
		if(events!=null&&events.size()>0){
			StringBuffer all=new StringBuffer();
			for(VEvent event:events){
				if(event.validate()){
					RRule rule=event.getRule();
					StringBuffer str=new StringBuffer();
					str.append("BEGIN:VEVENT\r\n");
					// A single event uses its own identifier with a ".task" suffix. An event with
					// a rule uses the rule's identifier with ".serial", so events sharing one rule
					// share one UID.
					if(rule==null){
						str.append("UID:"+event.getIdentifier().toString()+".task@ecaros\r\n");
					}
					else{
						str.append("UID:"+rule.getIdentifier().toString()+".serial@ecaros\r\n");
					}
					str.append("DTSTAMP:"+getTimeString(this.timeZone!=null ? Calendar.getInstance(this.timeZone) : Calendar.getInstance(),false)+"\r\n");
					// All-day events use date values with an exclusive end. getTimeString with
					// end=true adds one day, so an event whose last day is D gets DTEND D+1.
					if(event.isAlldayEvent()){
						str.append("DTSTART;VALUE=DATE:"+getTimeString(event.getDtStart(),event.isAlldayEvent())+"\r\n");
						str.append("DTEND;VALUE=DATE:"+getTimeString(event.getDtEnd(),event.isAlldayEvent(),true)+"\r\n");
					}
					else if(this.timeZone!=null){
						str.append("DTSTART;TZID=\"/selnotec.de/ecaros/"+timeZone.getID()+"\":"+getTimeString(event.getDtStart(),event.isAlldayEvent())+"\r\n");
						str.append("DTEND;TZID=\"/selnotec.de/ecaros/"+timeZone.getID()+"\":"+getTimeString(event.getDtEnd(),event.isAlldayEvent())+"\r\n");
					}
					else{
						str.append("DTSTART:"+getTimeString(event.getDtStart(),event.isAlldayEvent())+"\r\n");
						str.append("DTEND:"+getTimeString(event.getDtEnd(),event.isAlldayEvent())+"\r\n");
					}

					if(rule!=null){
						String rrule=getRRuleString(rule);
						// getRRuleString returns null when the rule is incomplete, and the line is
						// then omitted.
						if(rrule!=null) str.append(rrule+"\r\n");						
					}

					// ORGANIZER is written only when there is at least one attendee.
					if(event.getAttendees()!=null&&event.getAttendees().size()>0){
						if(event.getOrganizer()!=null){
							str.append("ORGANIZER;"+getOrganizerString(event.getOrganizer())+"\r\n");
						}
						for(Attendee att:event.getAttendees()){
							str.append("ATTENDEE;"+getAttendeeString(att)+"\r\n");
						}
					}
					if(event.getLocation()!=null){
						// LOCATION is the only text property passed through escapeText.
						str.append("LOCATION:"+escapeText(event.getLocation())+"\r\n");
					}
					if(event.getDescription()!=null){
						str.append("DESCRIPTION:"+event.getDescription()+"\r\n");
					}
					str.append("SUMMARY:"+event.getSummary()+"\r\n");
					str.append("CLASS:"+((event.isPrivateAppointment())?"PRIVATE":"PUBLIC")+"\r\n");
					str.append("END:VEVENT\r\n");
					
					all.append(str.toString());
				}
			}
			return all.toString();
		}
		else return null;
	}
	
	/**
	 * A null invitation status becomes -1 and so falls to NEEDS-ACTION. Codes 1 to 3 map to the
	 * named states.
	 */
	private String getAttendeeString(Attendee att){
		StringBuilder sb=new StringBuilder();
		sb.append("PARTSTAT=");
		int partstat=-1;
		if(att.getInvitationStatus()!=null){
			partstat=att.getInvitationStatus().intValue();
		}
		switch(partstat) {
		case 1: sb.append("ACCEPTED"); break;
		case 2: sb.append("TENTATIVE"); break;
		case 3: sb.append("DECLINED"); break;
		default: sb.append("NEEDS-ACTION");
		}
		sb.append(";CN="+att.getCommonName());
		sb.append(":MAILTO:"+att.getMailaddress());
		return sb.toString();
	}

	/**
	 * Backslashes are replaced first, so the backslashes added for ";" and "," are not doubled.
	 * CRLF is replaced before lone CR or LF, so one line break gives one "\n", not two.
	 */
	private String escapeText(String text){
		return text.replace("\\","\\\\").replace(";","\\;").replace(",","\\,")
			.replace("\r\n","\\n").replace("\n","\\n").replace("\r","\\n");
	}

	private String getUntilString(Calendar cal){
		// A null end goes through getTimeString, which returns an empty string.
		if(cal==null) return getTimeString(cal,false);
		// The rule runs to the last second of the end day in the zone the times are written in.
		Calendar ecal=Calendar.getInstance(this.timeZone!=null ? this.timeZone : TimeZone.getDefault());
		// clear() zeroes every field, milliseconds included, so only the date taken from cal plus
		// 23:59:59 remain. Year, month and day are read in cal's own zone.
		ecal.clear();
		ecal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE),23,59,59);
		return getTimeString(ecal,false);
	}

	private String getOrganizerString(Organizer org){
		StringBuilder sb=new StringBuilder();
		sb.append("CN="+org.getCommonName());
		sb.append(":MAILTO:"+org.getMailaddress());
		return sb.toString();
	}
	
	private String getTimeString(Calendar cal,boolean allday) { return this.getTimeString(cal,allday,false); }
	/**
	 * The end flag matters only for all-day values. The clone keeps the caller's Calendar
	 * unchanged. Timed values print as yyyyMMdd'T'HHmmss, and a null Calendar gives "".
	 */
	private String getTimeString(Calendar cal,boolean allday,boolean end) {
		if(cal!=null){
			if(allday){ 
				if(end){
					Calendar ecal=(Calendar)cal.clone();
					ecal.add(Calendar.DATE,1);
					return dateFormat.format(ecal.getTime());
				}
				else return dateFormat.format(cal.getTime());
			}
			else return dateFormat.format(cal.getTime())+"T"+timeFormat.format(cal.getTime());
		}
		else return "";
	}

	private String getRRuleString(RRule rule){
		StringBuilder sb=new StringBuilder();
		// A non-null recurrence action other than 3 makes this an override, written as
		// RECURRENCE-ID. A null action, or 3, gives an RRULE. A missing recurrence ID, an unknown
		// type or a missing end returns null.
		if(rule.getRecurrenceAction()!=null&&rule.getRecurrenceAction().intValue()!=3){
			// RECURRENCE-ID
			if(rule.getRecurrenceID()==null){ return null; }
			sb.append("RECURRENCE-ID;");
			sb.append("TZID=\"/selnotec.de/ecaros/"+this.timeZone.getID()+"\":"+getTimeString(rule.getRecurrenceID(), false));
		}
		else{
			// RRULE
			sb.append("RRULE:FREQ=");
			switch(rule.getRecurrenceType()){
			case 1: sb.append("DAILY"); break;
			case 2: sb.append("WEEKLY"); break;
			case 3: sb.append("MONTHLY"); break;
			case 4: sb.append("YEARLY"); break;
			default: return null;
			}
			// The interval is copied as is, and UNTIL is the end day's last second.
			sb.append(";INTERVAL="+rule.getRecurrenceInterval());
			if(rule.getRecurrenceEnd()==null){ return null; }
			sb.append(";UNTIL="+getUntilString(rule.getRecurrenceEnd().getCalendar()));
		}
		return sb.toString();
	}

}
