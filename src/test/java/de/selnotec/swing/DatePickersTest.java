/*
 * Exercises the date pickers by building them, finding their day buttons with a walk of the Swing
 * component tree, and clicking those buttons. After each click the tests read the result from
 * three places: which day has a bold font, a counter fed by a change listener, and the value of
 * the field that owns the popup. Only the popup test needs a display. It runs its Swing steps on
 * the event thread through invokeAndWait. The other tests call the components directly without
 * showing them, and other tests in this package reuse the collect helper.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.selnotec.util.NormalizedDate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DatePickersTest {

    @Test
    void dateChooserSelectsTheClickedDayAndMarksOnlyThatMonthsDay() {
        DateChooser chooser = new DateChooser(Locale.US);
        // February 2024 starts on a Thursday, so the grid begins with days of January
        chooser.setNormalizedDate(NormalizedDate.getInstance(2024, 1, 1));
        // Every ToolBarButton in the chooser is gathered, including buttons that fill the grid
        // from neighbouring months.
        List<ToolBarButton> days = new ArrayList<>();
        collect(chooser, ToolBarButton.class, days);
        List<ToolBarButton> bold = new ArrayList<>();
        for (ToolBarButton b : days)
            if (b.getFont().isBold())
                bold.add(b);
        // Exactly one button may be bold, and it must be enabled and read 1 for the date set
        // above.
        assertEquals(1, bold.size(), "only the chosen day is bold");
        assertTrue(bold.get(0).isEnabled());
        assertEquals("1", bold.get(0).getText());

        // A one-element array lets the lambda count events, because a captured local must be
        // effectively final.
        int[] events = {0};
        chooser.addChangeListener(e -> events[0]++);
        // The isEnabled filter picks day 15 of the shown month, should the grid show that number
        // for a neighbouring month too. One click must fire exactly one change event and move the
        // selection.
        days.stream().filter(b -> b.isEnabled() && b.getText().equals("15")).findFirst().get().doClick();
        assertEquals(1, events[0]);
        assertEquals(NormalizedDate.getInstance(2024, 1, 15), chooser.getSelectedNormalizedDate());
    }

    @Test
    void dateChooserComponentPopupSetsTheFieldValue() throws Exception {
        // The test is skipped, not failed, when there is no display, since a JFrame cannot be
        // shown headless.
        assumeFalse(GraphicsEnvironment.isHeadless());
        DateChooserComponent comp = new DateChooserComponent();
        comp.setValue(NormalizedDate.getInstance(2024, 1, 10));
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(comp);
                frame.pack();
                frame.setVisible(true);
            });
            List<JButton> buttons = new ArrayList<>();
            collect(comp, JButton.class, buttons);
            // The last JButton found by the depth-first walk is clicked as the popup trigger.
            SwingUtilities.invokeAndWait(() -> buttons.get(buttons.size() - 1).doClick());
            DateChooser[] chooser = new DateChooser[1];
            SwingUtilities.invokeAndWait(() -> {
                // The popup is first looked up through the menu selection path. If it is not found
                // there, every window is searched for a showing DateChooser.
                for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
                    if (m instanceof JPopupMenu)
                        chooser[0] = (DateChooser) ((JPopupMenu) m).getComponent(0);
                if (chooser[0] == null)
                    for (java.awt.Window w : java.awt.Window.getWindows())
                        findChooser(w, chooser);
            });
            assertNotNull(chooser[0], "the chooser popup is shown");
            List<ToolBarButton> days = new ArrayList<>();
            collect(chooser[0], ToolBarButton.class, days);
            SwingUtilities.invokeAndWait(() -> days.stream().filter(b -> b.isEnabled() && b.getText().equals("20")).findFirst().get().doClick());
            // Clicking day 20 must both set the field's value and close the popup.
            assertEquals(NormalizedDate.getInstance(2024, 1, 20), comp.getValue());
            assertFalse(chooser[0].isShowing());
        } finally {
            // The frame is disposed on the event thread in finally, so a failed assertion does not
            // leave it open.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void calendarChooserComponentBuildsAndFollowsEnabled() {
        CalendarChooserComponent comp = new CalendarChooserComponent();
        assertTrue(comp.isEnabled());
        comp.setEnabled(false);
        assertFalse(comp.isEnabled());
    }

    @Test
    void dateTimeChooserComponentTakesTheTimeOfItsValue() {
        DateTimeChooserComponent comp = new DateTimeChooserComponent(Locale.US);
        // Calendar months are zero-based, so MARCH is 2, the same month number NormalizedDate gets
        // below. The time 14:30:15 is what the component must keep.
        Calendar value = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 15);
        comp.setValue(value);
        assertEquals(NormalizedDate.getInstance(2024, 2, 5), NormalizedDate.getInstance((Calendar) comp.getValue()));
        assertEquals(14, comp.getSelectedDate().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, comp.getSelectedDate().get(Calendar.MINUTE));
    }

    /**
     * Depth-first search that stores the last showing DateChooser it meets in out[0]. It does not
     * descend into a DateChooser, and it leaves out[0] untouched when none is found.
     */
    private static void findChooser(Component c, DateChooser[] out) {
        if (c instanceof DateChooser && c.isShowing())
            out[0] = (DateChooser) c;
        else if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                findChooser(child, out);
    }

    /**
     * Pre-order depth-first walk that adds every descendant of the given type, including matches
     * nested inside a match. The container c itself is never tested.
     */
    static <T> void collect(Container c, Class<T> type, List<T> out) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                out.add(type.cast(child));
            if (child instanceof Container)
                collect((Container) child, type, out);
        }
    }
}
