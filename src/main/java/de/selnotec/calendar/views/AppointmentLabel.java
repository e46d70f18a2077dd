package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarBusyMarkings;
import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.models.UserDaySelectionModel;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An appointment in a day column: its time and description, with a bar on the left in the colour
 * of its busy marking over the part of the label that its time covers.
 */
public class AppointmentLabel extends JLabel implements ChangeListener {

    static final Color SELECTION_COLOR = new Color(255, 223, 110);

    private static final int BUSY_WIDTH = 6;

    private final Appointment appointment;
    private final Color busyColor;
    private UserDaySelectionModel selectionModel = null;
    private boolean selected = false;
    private int busyStart = 0;
    private int busyEnd = -1;

    /**
     * @param user the user of the column; the label looks the same for every user
     * @param appointment the appointment to show
     * @param busyMarkings the CalendarBusyMarkings whose identifier names the appointment's busy
     *        marking
     */
    public AppointmentLabel(CalendarResource user, Appointment appointment, List busyMarkings) {
        super();
        this.appointment = appointment;
        busyColor = getBusyColor(appointment, busyMarkings);
        setOpaque(false);
        setVerticalAlignment(SwingConstants.TOP);
        setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(1, BUSY_WIDTH + 3, 1, 2)));
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        setText(time.format(appointment.getStart().getTime()) + " - " + time.format(appointment.getEnd().getTime()) + " " + appointment.getDescription());
        setToolTipText(appointment.getDescription());
    }

    /**
     * The colour of the busy marking whose identifier equals the appointment's busy marking; gray
     * when none does.
     */
    static Color getBusyColor(Appointment appointment, List busyMarkings) {
        if (busyMarkings != null && appointment.getBusyMarking() != null) {
            for (Object marking : busyMarkings) {
                CalendarBusyMarkings busy = (CalendarBusyMarkings) marking;
                if (appointment.getBusyMarking().equals(busy.getIdentifier())) return busy.getColor();
            }
        }
        return Color.gray;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public boolean isTempAppointment() {
        return appointment.isTempAppointment();
    }

    /**
     * Sets the part of the label, from y = start to y = end, that the busy bar covers.
     */
    public void setBusyLabelPos(int start, int end) {
        busyStart = start;
        busyEnd = end;
    }

    /**
     * The label follows the model's selected appointment from now on.
     */
    public void setSelectionModel(UserDaySelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        selectionModel.addChangeListener(this);
        stateChanged(null);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Appointment selectedAppointment = selectionModel.getSelectedAppointment();
        setSelected(selectedAppointment != null && appointment.isSameAppointment(selectedAppointment));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(selected ? SELECTION_COLOR : Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        int end = busyEnd < 0 ? getHeight() : busyEnd;
        g.setColor(busyColor);
        g.fillRect(0, busyStart, BUSY_WIDTH, end - busyStart);
        super.paintComponent(g);
    }
}
