package de.selnotec.calendar.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.util.NormalizedDate;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

public class DayInformationWrapperTest {

    /**
     * An appointment of the given id and times (hours of 7 Dec 2026, 24.5 = 00:30 next day),
     * linked to linkId when that is not null.
     */
    public static Appointment appointment(int id, Integer linkId, double start, double end, boolean allday) {
        Calendar[] times = {at(start), at(end)};
        return (Appointment) Proxy.newProxyInstance(Appointment.class.getClassLoader(), new Class<?>[] {Appointment.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getAppointmentId", "hashCode" -> id;
                    case "getLinkId" -> linkId;
                    case "getStart" -> times[0];
                    case "getEnd" -> times[1];
                    case "setStart" -> times[0] = (Calendar) args[0];
                    case "setEnd" -> times[1] = (Calendar) args[0];
                    case "getDescription", "toString" -> "A" + id;
                    case "isAlldayAppointment" -> allday;
                    case "isSameAppointment" -> args[0] != null && ((Appointment) args[0]).getAppointmentId() == id;
                    case "equals" -> proxy == args[0];
                    default -> method.getReturnType() == boolean.class ? false : null;
                });
    }

    public static Calendar at(double hours) {
        Calendar cal = new GregorianCalendar(2026, Calendar.DECEMBER, 7);
        cal.add(Calendar.MINUTE, (int) Math.round(hours * 60));
        return cal;
    }

    private static DayInformationWrapper layout(int day, boolean allday, int maxColumns, Appointment... apps) {
        DayInformationWrapper wrap = new DayInformationWrapper();
        wrap.date = NormalizedDate.getInstance(2026, Calendar.DECEMBER, 7 + day);
        wrap.appointments = new ArrayList<>();
        wrap.allDayAppointments = new ArrayList<>();
        for (Appointment app : apps) (app.isAlldayAppointment() ? wrap.allDayAppointments : wrap.appointments).add(app);
        wrap.calculateGUIInfos(allday, maxColumns);
        return wrap;
    }

    private static String layoutOf(DayInformationWrapper wrap, String... keys) {
        List<String> parts = new ArrayList<>();
        for (String key : keys) parts.add(key + ":" + wrap.getAppointmentIndex(key) + "+" + wrap.getAppointmentSpan(key));
        return wrap.getAppointmentColumnCount() + " " + String.join(" ", parts);
    }

    @Test
    void overlappingAppointmentsSideBySideAndSpanningFreeColumns() {
        // 1, 2 and 3 overlap. 5 and 6 follow 2 in column 1: 5 can't spread into column 2, where
        // 3 runs until 10:30, 6 can. 4 starts when 1 ends: column 0, spanning all three.
        DayInformationWrapper wrap = layout(0, false, -1,
                appointment(4, null, 12, 13, false), appointment(1, null, 9, 12, false),
                appointment(2, null, 9, 10, false), appointment(3, null, 9.5, 10.5, false),
                appointment(5, null, 10, 11, false), appointment(6, null, 11, 12, false));
        assertEquals("3 1:0+1 2:1+1 3:2+1 5:1+1 6:1+2 4:0+3", layoutOf(wrap, "1", "2", "3", "5", "6", "4"));
        // no appointments still give one column; an unknown key is at column 0 over one column
        assertEquals("1 9:0+1", layoutOf(layout(0, false, -1), "9"));
    }

    @Test
    void columnLimitAllDayAppointmentsAndLinkedKeys() {
        Appointment a = appointment(1, null, 9, 11, false), b = appointment(2, 7, 10, 12, false), c = appointment(3, null, 10.5, 11, false);
        Appointment allday = appointment(4, null, 0, 24, true);
        // a linked appointment is found by linkId_appointmentId
        assertEquals("3 1:0+1 7_2:1+1 3:2+1", layoutOf(layout(0, false, -1, a, b, c, allday), "1", "7_2", "3"));
        assertEquals("2 1:0+1 7_2:1+1 3:1+1", layoutOf(layout(0, false, 2, a, b, c), "1", "7_2", "3"));
        assertEquals("1 1:0+1 7_2:0+1 3:0+1", layoutOf(layout(0, false, 0, a, b, c), "1", "7_2", "3"));
        // laid out with the others, the all-day appointment takes the first column
        assertEquals("4 4:0+1 1:1+1 7_2:2+1 3:3+1", layoutOf(layout(0, true, -1, a, b, c, allday), "4", "1", "7_2", "3"));
    }

    @Test
    void appointmentOverMidnightIsClippedToEachDay() {
        Appointment night = appointment(1, null, 22, 26, false), early = appointment(2, null, 25, 27, false);
        DayInformationWrapper first = layout(0, false, -1, night);
        DayInformationWrapper second = layout(1, false, -1, night, early);
        assertEquals(at(22), first.getAppointmentVisibleStart(night));
        Calendar lastMillisecond = at(24);
        lastMillisecond.add(Calendar.MILLISECOND, -1);
        assertEquals(lastMillisecond, first.getAppointmentVisibleEnd(night));
        assertEquals(at(24), second.getAppointmentVisibleStart(night));
        assertEquals(at(26), second.getAppointmentVisibleEnd(night));
        assertEquals("2 1:0+1 2:1+1", layoutOf(second, "1", "2"));
        assertEquals(at(22), night.getStart());
    }
}
