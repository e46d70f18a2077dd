/*
 * One busy marking: its display color, description and identifier.
 */
package de.selnotec.calendar.container;

import java.awt.Color;

public interface CalendarBusyMarkings {
  
  public Color getColor();
  public String getDescription();
  public Object getIdentifier();

}
