/*
 * Drives a TimeBar over a one-day range with two resources and paints it offscreen. It then checks
 * that each row's height follows how many appointment columns the row needs, and that tooltips at
 * chosen pixels name the appointment there or give null on a free cell.
 */
package de.selnotec.calendar.timebar;

import static de.selnotec.calendar.util.DayInformationWrapperTest.appointment;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.models.AppointmentTimeBarModel;
import de.selnotec.util.NormalizedDate;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TimeBarTest {

    private static CalendarResource resource(int id) {
        return new CalendarResource() {
            public Integer getResourceId() { return id; }
            public String getDescription() { return "R" + id; }
            public List getGroups() { return List.of(); }
        };
    }

    /**
     * Passes getToolTipText a MOUSE_MOVED event at (x, y) with no modifiers and a click count of
     * 0, as a hover at that point would.
     */
    private static String toolTipAt(TimeBar bar, int x, int y) {
        return bar.getToolTipText(new MouseEvent(bar, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    }

    @Test
    void rowsGrowToTheirAppointmentColumnsAndCellsGiveTheirToolTips() {
        AppointmentTimeBarModel model = new AppointmentTimeBarModel();
        TimeBar bar = new TimeBar(model, 8, 18, 30);
        NormalizedDate day = NormalizedDate.getInstance(2026, Calendar.DECEMBER, 7);
        model.setDateRange(day, day.incrementDays(1), List.of(resource(1), resource(2)),
                Map.of(1, List.of(appointment(1, null, 9, 11, false), appointment(2, null, 10, 12, false)),
                        2, List.of(appointment(3, null, 22, 26, false))));
        // Sizing to the preferred size first makes the image below take the bar's full preferred
        // width and height.
        bar.setSize(bar.getPreferredSize());
        bar.paint(new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
        // two columns of 18 px and a line for resource 1; one column for resource 2
        assertEquals(List.of(37, 20), List.of(bar.getRowHeight(0), bar.getRowHeight(1)));
        // below the 76 px header, 2 px into the first day: 10:30 in the second column is 2, in the
        // first column 1; 11:30 in the first column is free
        assertEquals("A2", toolTipAt(bar, 2 + 75, 76 + 20));
        // y 76+5 falls in row 0's first 18 px column and y 76+20 in its second, so the same x
        // gives A1 here and A2 above.
        assertEquals("A1", toolTipAt(bar, 2 + 75, 76 + 5));
        // Moving x 30 px on from 10:30 reaches 11:30, so an hour spans 30 px here. A free cell
        // yields a null tooltip.
        assertEquals(null, toolTipAt(bar, 2 + 105, 76 + 5));
    }
}
