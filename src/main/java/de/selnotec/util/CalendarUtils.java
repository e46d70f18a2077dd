package de.selnotec.util;

import java.util.Calendar;

/**
 * Static Collection of some Utils for handling Java Calendar Objects.
 */
public class CalendarUtils {

	/** constancts for calculating the difference in various time units */
	public static final int YEARS = 1;
	public static final int MONTHS = 2;
	public static final int DAYS = 3;
	public static final int HOURS = 4;
	public static final int MINUTES = 5;
	public static final int SECONDS = 6;

	/**
	 * calculates the differnce in year, month, days, hours, minutes or seconds
	 * between two dates ignoring milliseconds.
	 * The difference will be returned in the given time unit.
	 *
	 * @see #YEARS, #MONTHS, #DAYS, #HOURS, #MINUTES, #SECONDS
	 * @param f start-date
	 * @param t end-date
	 * @param field the field which is the unit for the difference
	 * @return the difference in given unit &gt;= 0, or -1 if a date is null or the field is unknown
	 */
	public static long diff(Calendar f, Calendar t, int field) {
		long years = 0;
		long months = 0;
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;

		Calendar from = null;
		Calendar to = null;

		if((f == null) || (t == null))
			return -1;
		else if(f.before(t)) {
			from = f;
			to = t;
		} else if(t.before(f)) {
			from = t;
			to = f;
		} else {
			return 0;
		}

		// Months come from calendar fields alone, so Jan 31 to Feb 1 counts as one month.
		years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
		months = to.get(Calendar.MONTH) - from.get(Calendar.MONTH) + years * 12;
		days = to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
		Calendar tmp = (Calendar) to.clone();
		// Adds the length of each year stepped back from the later date to the day-of-year
		// difference, e.g. Dec 31 to Jan 1 of the next year gives 1 - 365 + 365 = 1 day.
		for(int i = 0; i < years; i++) {
			tmp.add(Calendar.YEAR, -1);
			days += tmp.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		// Hours, minutes and seconds carry on from days with signed field differences, so 23:00 to
		// 01:00 the next day gives 24 - 22 = 2 hours.
		hours = to.get(Calendar.HOUR_OF_DAY) - from.get(Calendar.HOUR_OF_DAY) + days * 24;
		minutes = to.get(Calendar.MINUTE) - from.get(Calendar.MINUTE) + hours * 60;
		seconds = to.get(Calendar.SECOND) - from.get(Calendar.SECOND) + minutes * 60;

		switch(field) {
		case YEARS:
			return years;
		case MONTHS:
			return months;
		case DAYS:
			return days;
		case HOURS:
			return hours;
		case MINUTES:
			return minutes;
		case SECONDS:
			return seconds;
		default:
			return -1;
		}
	}

}
