/*
 * Supplies the component that paints one time bar cell, given its day, hour, row height and hour
 * range.
 */
package de.selnotec.calendar.timebar;

import java.awt.Component;

public interface TimeBarCellRenderer {

    public Component getTimeBarCellRendererComponent(TimeBar timebar,Object value,int day,int hour,int rowheight,int rangebegin,int rangeend);


}
