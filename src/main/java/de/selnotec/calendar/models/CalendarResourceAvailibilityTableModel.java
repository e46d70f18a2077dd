package de.selnotec.calendar.models;

import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.swing.table.ExtendedTableModel;

import java.util.List;

/**
 * Interface for models representing a list of CalendarResources with their
 * availibility marked for another Calendarresource.
 * 
 * 
 */
public abstract class CalendarResourceAvailibilityTableModel extends
        ExtendedTableModel {
    /**
     * Sets the resources shown as rows. Their availability is marked against the static resource.
     */
    public abstract void setDisplayedResources(List resources);
    
    public abstract CalendarResource getDisplayedResourceAt(int rowIndex);
    
    /**
     * The resource against which every displayed resource's availability is evaluated.
     */
    public abstract void setStaticResource(CalendarResource staticResource);
}
