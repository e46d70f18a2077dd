package de.selnotec.calendar.views;

import static de.selnotec.calendar.util.DayInformationWrapperTest.appointment;
import static de.selnotec.calendar.util.DayInformationWrapperTest.at;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.selnotec.calendar.CalendarComponent;
import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.event.ViewPanelAdapter;
import de.selnotec.calendar.interfaces.PanelLoader;
import de.selnotec.calendar.models.ViewPanelModel;
import de.selnotec.calendar.util.AppointmentColumnChooseHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ViewPanelLoaderTest {

    private final List<CalendarResource> users = List.of(user(1, "Anna"), user(2, "Ben"));
    private final List<Appointment> anna = List.of(appointment(1, null, 9, 11, false), appointment(2, null, 10, 12, false));
    private final Appointment allday = appointment(3, null, 0, 24, true);
    private final Appointment night = appointment(4, null, 22, 26, false);
    private final List<Calendar> days = new ArrayList<>();

    private final Model model = new Model();

    /** Two users over the days shown: Anna with 1 and 2 overlapping, Ben all-day and over midnight. */
    private class Model extends ViewPanelModel {
        void show(double first, int count) {
            days.clear();
            for (int i = 0; i < count; i++) days.add(at(first + 24 * i));
            fireModelChanged();
        }

        public int getDayCount() { return days.size(); }
        public List getDays() { return days; }
        public int getUserCount() { return users.size(); }
        public List getUser() { return users; }
        public CalendarResource getUserAt(int index) { return users.get(index); }
        public Calendar getDateAt(int index) { return days.get(index); }
        public List getAlldayAppointments(int day, int user) { return on(day, user == 1 ? List.of(allday) : List.of()); }
        public List getAppointments(int day, int user) { return on(day, user == 0 ? anna : List.of(night)); }
        public List getBusyMarkings() { return null; }
        public CalendarResource getActiveUser() { return null; }
        public Calendar getPresenceStart(Calendar date, CalendarResource user) { return null; }
        public Calendar getPresenceEnd(Calendar date, CalendarResource user) { return null; }
        public AppointmentColumnChooseHelper getAppointmentColumnChooseHelper() { return null; }
    }

    private List<Appointment> on(int day, List<Appointment> apps) {
        List<Appointment> list = new ArrayList<>();
        for (Appointment app : apps) {
            if (app.getStart().before(at(24 * day + 24)) && app.getEnd().after(at(24 * day))) list.add(app);
        }
        return list;
    }

    private static CalendarResource user(int id, String name) {
        return new CalendarResource() {
            public Integer getResourceId() { return id; }
            public String getDescription() { return name; }
            public List getGroups() { return List.of(); }
        };
    }

    private static <T extends Component> List<T> find(Container root, Class<T> type, List<T> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) find((Container) c, type, found);
        }
        return found;
    }

    private static void mouse(JComponent label, int id, int y) {
        label.dispatchEvent(new MouseEvent(label, id, 0, InputEvent.BUTTON1_DOWN_MASK, 2, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void shellShowsTheViewsAndTheDayViewDragsAnAppointment() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ViewPanelLoader views = new ViewPanelLoader();
            views.setModel(model);
            List<String> changes = new ArrayList<>();
            views.addViewPanelListener(new ViewPanelAdapter() {
                @Override
                public void appointmentChanged(int id, Calendar start, Calendar end, boolean alldayapp) {
                    changes.add(id + " " + start.getTime() + " - " + end.getTime());
                }
            });
            CalendarComponent shell = new CalendarComponent();
            shell.registerPanelButton(new Loader("Day", views, () -> { views.loadViewPanel(ViewPanelLoader.DAY_VIEW); model.show(0, 2); }));
            shell.registerPanelButton(new Loader("Month", views, () -> { views.loadViewPanel(ViewPanelLoader.MONTH_VIEW); model.show(-7 * 24, 35); }));
            shell.registerPanelButton(new Loader("List", views, () -> views.loadViewPanel(ViewPanelLoader.LIST_VIEW)));
            JFrame frame = new JFrame();
            frame.add(shell);
            frame.setSize(1400, 600);
            frame.setVisible(true);
            try {
                List<AbstractButton> buttons = find(shell, AbstractButton.class, new ArrayList<>());
                buttons.get(0).doClick();
                frame.validate();
                frame.paint(new BufferedImage(1400, 600, BufferedImage.TYPE_INT_RGB).getGraphics());

                // 1 and 2 overlap: side by side, in half the width of Anna's column each
                List<AppointmentLabel> labels = find(views, AppointmentLabel.class, new ArrayList<>());
                assertEquals(4, labels.size());
                AppointmentLabel first = labels.get(0), second = labels.get(1);
                assertEquals("1 2", first.getAppointment().getAppointmentId() + " " + second.getAppointment().getAppointmentId());
                int part = first.getParent().getWidth() / 2;
                assertEquals(List.of(0, 360, part - 8, 79), List.of(first.getX(), first.getY(), first.getWidth(), first.getHeight()));
                assertEquals(List.of(part, 400, part - 8, 79), List.of(second.getX(), second.getY(), second.getWidth(), second.getHeight()));
                // the night shift runs to the bottom of Ben's first day and from the top of his second
                assertEquals(List.of(880, 960, 0, 80), List.of(labels.get(2).getY(), labels.get(2).getY() + labels.get(2).getHeight() + 1,
                        labels.get(3).getY(), labels.get(3).getHeight() + 1));
                assertEquals(List.of(allday), find(views, AllDayAppointmentLabel.class, new ArrayList<>()).stream().map(AllDayAppointmentLabel::getAppointment).toList());

                // select 1, then drag it by its left edge two hours down
                mouse(first, MouseEvent.MOUSE_PRESSED, 40);
                assertEquals(first.getAppointment(), views.getSelectedAppointment());
                mouse(first, MouseEvent.MOUSE_PRESSED, 40);
                mouse(first, MouseEvent.MOUSE_DRAGGED, 120);
                mouse(first, MouseEvent.MOUSE_RELEASED, 120);
                assertEquals(List.of("1 " + at(11).getTime() + " - " + at(13).getTime()), changes);

                buttons.get(1).doClick();
                assertEquals(List.of("A3", "A1", "A2", "A4", "A4"), find(views, MonthViewAppointmentLabel.class, new ArrayList<>())
                        .stream().map(l -> l.getAppointment().getDescription()).toList());
                buttons.get(2).doClick();
                JList<?> list = find(views, JList.class, new ArrayList<>()).get(0);
                List<String> listed = new ArrayList<>();
                for (int i = 0; i < list.getModel().getSize(); i++) listed.add(String.valueOf(list.getModel().getElementAt(i)));
                assertEquals(List.of("A3", "A1", "A2", "A4"), listed);
            } finally {
                frame.dispose();
            }
        });
    }

    /** A host's view in the shell: its button loads it. */
    private static class Loader extends PanelLoader {
        private final JComponent panel;
        private final Runnable load;

        Loader(String name, JComponent panel, Runnable load) {
            this.panel = panel;
            this.load = load;
            setName(name);
        }

        public JComponent getMainPanel() { return panel; }
        public JComponent getPluginPanel() { return null; }
        public JComponent getToolbar() { return null; }
        public void loadPanel() { load.run(); }
        public void removePanel() {}
        public void showPanel() {}
        public void performAction(ActionEvent e) {}
    }
}
