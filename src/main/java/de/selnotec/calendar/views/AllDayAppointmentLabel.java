package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.models.UserDaySelectionModel;

import java.awt.Color;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An all-day appointment in the header of a day column, edged on the left in the colour of its
 * busy marking.
 */
public class AllDayAppointmentLabel extends JLabel implements ChangeListener {

    private final Appointment appointment;
    private UserDaySelectionModel selectionModel = null;
    private boolean selected = false;

    /**
     * @param user the user of the column; the label looks the same for every user
     */
    public AllDayAppointmentLabel(CalendarResource user, Appointment appointment, List busyMarkings) {
        super(appointment.getDescription());
        this.appointment = appointment;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                BorderFactory.createMatteBorder(0, 5, 0, 0, AppointmentLabel.getBusyColor(appointment, busyMarkings))));
        setToolTipText(appointment.getDescription());
        setSelected(false);
    }

    public Appointment getAppointment() {
        return appointment;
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
        setBackground(selected ? AppointmentLabel.SELECTION_COLOR : Color.white);
    }
}
