/*
 * Immutable record of one drag step. It holds the dragged appointment, a type code, the user
 * column index and the start and end times. All of these are set once in the constructor and read
 * back through getters. The Calendar references are kept exactly as passed.
 */
package de.selnotec.calendar.event;

import de.selnotec.calendar.container.Appointment;

import java.util.Calendar;

public class DraggingModelEvent {
    private final Appointment draggedAppointment;
    
    private final int type;
    
    private final int userIndex;
    
    private final Calendar start;
    
    private final Calendar end;
    
    public DraggingModelEvent(Appointment app, int type, int userindex, Calendar start, Calendar end) {
        super();
        
        draggedAppointment = app;
        this.type = type;
        userIndex = userindex;
        this.start = start;
        this.end = end;
    }
    
    public Appointment getDraggedAppointment() {
        return draggedAppointment;
    }
    
    public Calendar getEnd() {
        return end;
    }
    
    public Calendar getStart() {
        return start;
    }
    
    public int getType() {
        return type;
    }
    
    public int getUserIndex() {
        return userIndex;
    }
}
