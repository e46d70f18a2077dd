package de.selnotec.calendar.timebar;

import java.awt.Component;

/**
 * Supplies the component that paints the header of one day of a time bar.
 */
public interface TimeBarHeaderRenderer {

    public Component getTimeBarHeaderRendererComponent(TimeBar timebar, Object value, int day, int hourwidth, int rangebegin, int rangeend);
}
