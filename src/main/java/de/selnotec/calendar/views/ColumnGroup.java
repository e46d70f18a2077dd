package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.event.ViewPanelListener;
import de.selnotec.calendar.models.DayViewModel;
import de.selnotec.calendar.models.UserDayDraggingModel;
import de.selnotec.calendar.models.UserDaySelectionModel;
import de.selnotec.calendar.util.DayInformationWrapper;
import de.selnotec.util.NormalizedDate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds the day view in the given panel: one UserGroup per day of the model, side by side, with
 * one column per user, and their headers side by side in the day header. The groups share the
 * selection and dragging model, and their events reach the listeners of the view panel.
 */
public class ColumnGroup {

    private final ViewPanel viewPanel;
    private final JPanel panel;
    private final DayViewModel model;
    private final UserDaySelectionModel selectionModel;
    private final UserDayDraggingModel draggingModel = new UserDayDraggingModel();
    private final TimeBar timeBar = new TimeBar();
    private final JPanel dayHeader = new JPanel(new GridBagLayout());
    private final List<UserGroup> groups = new ArrayList<>();
    private int columnWidth = 250;
    private int cellHeight = 20;
    private boolean enabled = true;

    /**
     * Hands the events of the columns on to the view panel's listeners.
     */
    private final ViewPanelListener forwarder = new ViewPanelListener() {
        @Override
        public void appointmentChanged(int appointmentid, Calendar start, Calendar end, boolean allday) {
            viewPanel.fireAppointmentChanged(appointmentid, start, end, allday);
        }

        @Override
        public void appointmentClicked(MouseEvent e, Object app) {
            viewPanel.fireAppointmentClicked(e, (Appointment) app);
        }

        @Override
        public void rangeClicked(MouseEvent e, Calendar start, Calendar end, boolean allDay) {
            viewPanel.fireRangeClicked(e, start, end, allDay);
        }

        @Override
        public void appointmentKeyPressed(KeyEvent evt, Object app) {
            viewPanel.fireAppointmentKeyPressed(evt, (Appointment) app);
        }

        @Override
        public void rangeKeyPressed(KeyEvent evt, Calendar start, Calendar end, boolean allDay) {
            viewPanel.fireRangeKeyPressed(evt, start, end, allDay);
        }

        @Override
        public void viewRefreshed() {
            viewPanel.fireViewRefreshed();
        }
    };

    public ColumnGroup(ViewPanel viewPanel, JPanel panel, DayViewModel model, UserDaySelectionModel selectionModel) {
        this.viewPanel = viewPanel;
        this.panel = panel;
        this.model = model;
        this.selectionModel = selectionModel;
        panel.setLayout(new GridBagLayout());
    }

    /**
     * Width of one user column.
     */
    public void setColumnWidth(int width) {
        columnWidth = width;
    }

    /**
     * Height of one row (half an hour), also for the time bar.
     */
    public void setCellHeight(int height) {
        cellHeight = height;
        timeBar.setTimeTableCellHeight(height);
    }

    /**
     * Rebuilds the groups from the model: one per day, each with the model's users and their
     * appointments laid out side by side. Group and header of a day get the same width and
     * weight, so the headers stay above their columns.
     */
    public void setGroupInfos() {
        int days = model.getDayCount();
        List users = model.getUser();
        while (groups.size() > days) {
            groups.remove(groups.size() - 1).setDraggingModel(null);
        }
        while (groups.size() < days) {
            UserGroup group = new UserGroup(this, groups.size());
            group.setDraggingModel(draggingModel);
            group.addViewPanelListener(forwarder);
            group.setEnabled(enabled);
            groups.add(group);
        }
        panel.removeAll();
        dayHeader.removeAll();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        constraints.weightx = Math.max(1, users.size());
        int width = Math.max(1, users.size()) * columnWidth;
        for (int day = 0; day < days; day++) {
            UserGroup group = groups.get(day);
            Calendar date = model.getDateAt(day);
            group.setGroupInfos(day, date != null ? date.getTime() : null, users);
            DayInformationWrapper[] wraps = new DayInformationWrapper[users.size()];
            for (int user = 0; user < wraps.length; user++) {
                wraps[user] = new DayInformationWrapper();
                wraps[user].date = date != null ? NormalizedDate.getInstance(date) : null;
                wraps[user].appointments = model.getAppointments(day, user);
                wraps[user].allDayAppointments = model.getAllDayAppointments(day, user);
                wraps[user].calculateGUIInfos(false, -1);
            }
            group.setAppointments(wraps);
            group.setPreferredSize(new Dimension(width, model.getRowCount() * cellHeight));
            JComponent header = group.getHeader();
            header.setPreferredSize(null);
            header.setPreferredSize(new Dimension(width, header.getPreferredSize().height));
            constraints.gridx = day;
            panel.add(group, constraints);
            dayHeader.add(header, constraints);
        }
        panel.revalidate();
        dayHeader.revalidate();
        panel.repaint();
        dayHeader.repaint();
        viewPanel.fireViewRefreshed();
    }

    public void close() {
        for (UserGroup group : groups) {
            group.setDraggingModel(null);
        }
        groups.clear();
        panel.removeAll();
        dayHeader.removeAll();
    }

    public void setEnabled(boolean b) {
        enabled = b;
        for (UserGroup group : groups) {
            group.setEnabled(b);
        }
    }

    /**
     * The hour ruler, shown left of the columns.
     */
    public TimeBar getTimeBar() {
        return timeBar;
    }

    /**
     * The headers of the days, shown above the columns.
     */
    public JComponent getDayHeader() {
        return dayHeader;
    }

    public Calendar getDateAt(int dayIndex) {
        return model.getDateAt(dayIndex);
    }

    public int getDateCount() {
        return groups.size();
    }

    public CalendarResource getUserAt(int userIndex) {
        return model.getUserAt(userIndex);
    }

    public List getBusyMarkings() {
        return model.getBusyMarkings();
    }

    public UserDaySelectionModel getSelectionModel() {
        return selectionModel;
    }

    public Calendar getPresenceStart(Date date, CalendarResource user) {
        return date != null ? model.getPresenceStart(toCalendar(date), user) : null;
    }

    public Calendar getPresenceEnd(Date date, CalendarResource user) {
        return date != null ? model.getPresenceEnd(toCalendar(date), user) : null;
    }

    private static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
