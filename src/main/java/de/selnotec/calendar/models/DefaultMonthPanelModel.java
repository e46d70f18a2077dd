package de.selnotec.calendar.models;

import java.util.Calendar;

/**
 * Default implementation of the MonthPanelModel.
 *
 *
 */
public class DefaultMonthPanelModel extends MonthPanelModel {
    /**
     * Marks no day as having appointments. It never fires a modelChanged event.
     */
    public DefaultMonthPanelModel() {
    }

    /**
     * Always return false means nothing to display in the month day.
     *
     *
     * @return
     * @param day
     */
    public boolean hasAppointment(Calendar day) {
        return false;
    }
}
