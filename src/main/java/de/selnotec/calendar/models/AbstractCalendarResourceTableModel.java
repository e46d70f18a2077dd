/*
 * Table model base that adds a lookup from a row index to its CalendarResource and a reset
 * operation to ExtendedTableModel, leaving both to subclasses.
 */
package de.selnotec.calendar.models;

import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.swing.table.ExtendedTableModel;

/**
 * Interface for models that can provide resources.
 * 
 * 
 */
public abstract class AbstractCalendarResourceTableModel extends
        ExtendedTableModel {
    public abstract CalendarResource getResourceAt(int rowIndex);
    
    public abstract void reset();
}
