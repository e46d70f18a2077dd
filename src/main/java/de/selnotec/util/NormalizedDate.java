/*
 * Holds a calendar day as separate year, zero-based month and day fields. Whenever arithmetic or
 * time values are needed, it turns them into a Calendar fixed at midnight in the Greenwich zone.
 * Factory methods pull the three fields from a Date, a Calendar, another instance, ints or a
 * year-month-day string. Each day, week, month and year shift adds to a fresh such Calendar and
 * reads the fields back into a new instance, leaving this one unchanged.
 */
package de.selnotec.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * A custom made serializable int-based Date that is always created in the GreenWich timezone
 */
public final class NormalizedDate implements Serializable, Comparable<NormalizedDate> {

    // all dates are stored in the GreenWich timezone
    private static final TimeZone tz = TimeZone.getTimeZone("Greenwich");
    // Year (e.g. 2011)
    private int year;
    // Month, zero-based (e.g. 10 for November)
    private int month;
    // Day (e.g. 13)
    private int day;

    public NormalizedDate() {
    }

    private NormalizedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    public Calendar getCalendar(TimeZone timezone) {
        Calendar cal = Calendar.getInstance(timezone);
        // Clearing first zeroes the time fields, which set(year, month, day) leaves at the current
        // time, so the result is midnight of the day.
        cal.clear();
        // Calendar.getInstance returns a lenient calendar, so out-of-range fields roll over, e.g.
        // month 12 becomes January of the next year.
        cal.set(year, month, day);
        return cal;
    }

    public Calendar getCalendar() {
        return getCalendar(tz);
    }

    public static NormalizedDate getInstance() {
        return getInstance(new Date());
    }

    public static NormalizedDate getInstance(Date date) {
        // The fields are those the Date shows in the JVM's default zone, not in Greenwich, so near
        // midnight the stored day can differ from the Greenwich day.
        return getInstance(date, TimeZone.getDefault());
    }

    public static NormalizedDate getInstance(NormalizedDate date) {
        return new NormalizedDate(date.getYear(), date.getMonth(), date.getDay());
    }

    public static NormalizedDate getInstance(Date date, TimeZone timezone) {
        if (date == null || timezone == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance(timezone);
        cal.setTime(date);
        return getInstance(cal);
    }

    public static NormalizedDate getInstance(Calendar cal) {
        return new NormalizedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Parses a year-month-day string with a one-based month, e.g. "2011-11-13" gives year 2011,
     * month 10, day 13. A missing part stays empty and makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static NormalizedDate getInstance(String date) {
        String day = "";
        String month = "";
        String year = "";
        StringTokenizer st = new StringTokenizer(date, "-");
        if (st.hasMoreTokens()) {
            year = st.nextToken();
            if (st.hasMoreTokens()) {
                month = st.nextToken();
                if (st.hasMoreTokens()) {
                    day = st.nextToken();
                }
            }
        }
        return new NormalizedDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
    }

    public static NormalizedDate getInstance(int year, int month, int day) {
        return new NormalizedDate(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Steps back one day and compares fields, e.g. 2011-3-1 (month 2) becomes 2011-2-28. A null
     * argument is never a predecessor.
     */
    public boolean isFollowingDayOf(NormalizedDate date) {
        if (date == null) return false;
        NormalizedDate newdate = decrementDays(1);
        return newdate.compareTo(date) == 0;
    }

    public NormalizedDate incrementDays(int amount) {
        return changeDays(amount);
    }

    public NormalizedDate decrementDays(int amount) {
        return changeDays(-amount);
    }

    public NormalizedDate incrementWeeks(int amount) {
        return changeWeeks(amount);
    }

    public NormalizedDate decrementWeeks(int amount) {
        return changeWeeks(-amount);
    }

    public NormalizedDate incrementMonth(int amount) {
        return changeMonth(amount);
    }

    public NormalizedDate decrementMonth(int amount) {
        return changeMonth(-amount);
    }

    public NormalizedDate incrementYear(int amount) {
        return changeYear(amount);
    }

    public NormalizedDate decrementYear(int amount) {
        return changeYear(-amount);
    }

    private NormalizedDate changeDays(int days) {
        Calendar cal = getCalendar();
        // Adding on the Calendar rolls over month and year boundaries, e.g. January 31 plus one
        // day gives February 1.
        cal.add(Calendar.DAY_OF_YEAR, days);
        return getInstance(cal);
    }

    private NormalizedDate changeWeeks(int weeks) {
        Calendar cal = getCalendar();
        cal.add(Calendar.WEEK_OF_YEAR, weeks);
        return getInstance(cal);
    }

    private NormalizedDate changeMonth(int amount) {
        Calendar cal = getCalendar();
        // Calendar.add clamps the day to the target month's length, e.g. 2011 January 31 plus one
        // month gives February 28.
        cal.add(Calendar.MONTH, amount);
        return getInstance(cal);
    }

    private NormalizedDate changeYear(int amount) {
        Calendar cal = getCalendar();
        cal.add(Calendar.YEAR, amount);
        return getInstance(cal);
    }

    @Override
    public int compareTo(NormalizedDate date) {
        if (date == null) {
            return -1;
        }
        int ret = 0;
        // Compares year, then month, then day. The result is only ever -1, 0 or 1, which the
        // switch in getDistanceInMonths relies on.
        if (year < date.getYear()) ret = -1;
        else if (year > date.getYear()) ret = 1;
        else if (month < date.getMonth()) ret = -1;
        else if (month > date.getMonth()) ret = 1;
        else if (day < date.getDay()) ret = -1;
        else if (day > date.getDay()) ret = 1;

        return ret;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof NormalizedDate) && (compareTo((NormalizedDate) o) == 0);
    }

    @Override
    public int hashCode() {
        // Equal fields give equal Greenwich midnights and so equal hash codes, matching equals.
        return getDate().hashCode();
    }

    public NormalizedDate getCopy() {
        return getInstance(this);
    }

    @Override
    public String toString() {
        // Writes the month one-based without zero padding, e.g. "2011-1-5", a form that
        // getInstance(String) reads back.
        return (year + "-" + (month + 1) + "-" + day);
    }

    public int getDistanceInMonths(NormalizedDate date) {

        if (date == null) return -1;

        Calendar smallCalendar = null;
        Calendar bigCalendar = null;
        // Puts the earlier day in smallCalendar. A compareTo result of 0 means the same day and a
        // distance of 0.
        switch (compareTo(date)) {
            case -1:
                smallCalendar = getCalendar();
                bigCalendar = date.getCalendar();
                break;
            case 1:
                smallCalendar = date.getCalendar();
                bigCalendar = getCalendar();
                break;
            default:
                return 0;
        }

        // Counts calendar months between the two, then adds one if the later day-of-month is
        // greater. For example, January 15 to March 20 of one year gives 0*12 + 2 - 0 + 1 = 3.
        int distance = (bigCalendar.get(Calendar.YEAR) - smallCalendar.get(Calendar.YEAR)) * 12;
        distance += bigCalendar.get(Calendar.MONTH);
        distance -= smallCalendar.get(Calendar.MONTH);
        if (bigCalendar.get(Calendar.DAY_OF_MONTH) > smallCalendar.get(Calendar.DAY_OF_MONTH)) distance++;

        return distance;
    }

    public long getDistanceInWeeks(NormalizedDate date) {
        if (date == null) return -1;
        // Integer division truncates, so 13 days apart gives 1 week.
        return (getDistanceInMilliSeconds(date) / 1000 / 60 / 60 / 24 / 7);
    }

    public long getDistanceInDays(NormalizedDate date) {
        if (date == null) {
            return -1;
        }
        return (getDistanceInMilliSeconds(date) / 1000 / 60 / 60 / 24);
    }

    public long getDistanceInMilliSeconds(NormalizedDate date) {
        Calendar cal, cal2;
        // Puts the earlier Greenwich midnight in cal so the difference is zero or positive. A null
        // argument counts as greater here and reaches date.getCalendar(), which throws
        // NullPointerException.
        if (compareTo(date) < 0) {
            cal = getCalendar();
            cal2 = date.getCalendar();
        } else {
            cal = date.getCalendar();
            cal2 = getCalendar();
        }
        return cal2.getTime().getTime() - cal.getTime().getTime();
    }

    public boolean isFirstDayOfMonth() {
        return getCalendar().get(Calendar.DAY_OF_MONTH) == 1;
    }

    public boolean isLastDayOfMonth() {
        // The next day's day-of-month fails to exceed today's only when it wrapped to 1, e.g.
        // January 31 gives February 1, and 1 <= 31 is true.
        return incrementDays(1).getCalendar().get(Calendar.DAY_OF_MONTH) <= getCalendar().get(Calendar.DAY_OF_MONTH);
    }
}
