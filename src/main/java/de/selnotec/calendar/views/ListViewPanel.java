/*
 * Shows the model's appointments as one flat list. refreshView collects the all-day and then the
 * timed appointments of every day and user from the inherited model, drops repeats, sorts them by
 * start, replaces the list contents and then notifies view listeners. The cell renderer turns each
 * appointment into a line of text. Clicks and key presses on the enabled list are passed on
 * together with the currently selected appointment.
 */
package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.util.AppointmentStartComparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * List view: the appointments of all days and users of the model, each once, in order of their
 * start.
 */
public class ListViewPanel extends ViewPanel {

    /**
     * Backs the JList; in this class it is cleared and filled only by refreshView.
     */
    private final DefaultListModel<Appointment> listModel = new DefaultListModel<>();
    private final JList<Appointment> list = new JList<>(listModel);

    public ListViewPanel() {
        super();
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
        // Hands the default label renderer a string instead of the appointment, so it shows
        // getAppointmentText rather than toString; the cast holds because the model contains only
        // Appointment values.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(l, getAppointmentText((Appointment) value), index, isSelected, cellHasFocus);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The selected value can be null when nothing is selected, and it is passed on as
                // it is.
                if (list.isEnabled()) fireAppointmentClicked(e, list.getSelectedValue());
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // As with clicks: no key events are forwarded while the list is disabled, and the
                // selection may be null.
                if (list.isEnabled()) fireAppointmentKeyPressed(e, list.getSelectedValue());
            }
        });
    }

    /**
     * Start and end of a timed appointment, the date alone of an all-day one, then the description
     * and the user.
     */
    private static String getAppointmentText(Appointment app) {
        // Both formats are created on each call and use the default locale; a timed appointment
        // shows the full date on both sides, even when start and end fall on the same day.
        DateFormat date = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String text;
        if (app.isAlldayAppointment()) {
            text = date.format(app.getStart().getTime());
        } else {
            DateFormat dateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            text = dateTime.format(app.getStart().getTime()) + " - " + dateTime.format(app.getEnd().getTime());
        }
        text += "  " + app.getDescription();
        // The user part, in parentheses, is added only when there is a user description.
        if (app.getUserDescription() != null) text += " (" + app.getUserDescription() + ")";
        return text;
    }

    @Override
    public void setEnabled(boolean b) {
        // Only the list is switched; the mouse and key listeners above check its state, so a
        // disabled list forwards nothing.
        list.setEnabled(b);
    }

    /**
     * The list selects appointments, not times: null.
     */
    @Override
    public Calendar getSelectedStartDate() {
        return null;
    }

    /**
     * The list selects appointments, not times: null.
     */
    @Override
    public Calendar getSelectedEndDate() {
        return null;
    }

    @Override
    public Appointment getSelectedAppointment() {
        // Null when no row is selected.
        return list.getSelectedValue();
    }

    /**
     * An appointment over several days, which the model gives for each of them, is listed once.
     */
    @Override
    public void refreshView() {
        List<Appointment> apps = new ArrayList<>();
        // Without a model the list is still cleared and listeners still notified, so the view ends
        // up empty.
        if (model != null) {
            for (int day = 0; day < model.getDayCount(); day++) {
                for (int user = 0; user < model.getUserCount(); user++) {
                    addNew(apps, model.getAlldayAppointments(day, user));
                    addNew(apps, model.getAppointments(day, user));
                }
            }
        }
        apps.sort(new AppointmentStartComparator());
        // Clearing before addAll makes the list an exact replacement, not an accumulation.
        listModel.clear();
        listModel.addAll(apps);
        fireViewRefreshed();
    }

    /**
     * Duplicates are found with contains, that is equals; example: an appointment given for days
     * 0, 1 and 2 is added on day 0 and skipped on days 1 and 2. A null list is skipped, and each
     * element is cast to Appointment.
     */
    private static void addNew(List<Appointment> apps, List more) {
        if (more != null) {
            for (Object app : more) {
                if (!apps.contains(app)) apps.add((Appointment) app);
            }
        }
    }
}
