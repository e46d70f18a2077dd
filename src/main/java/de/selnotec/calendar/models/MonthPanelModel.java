package de.selnotec.calendar.models;

import de.selnotec.calendar.event.MonthPanelModelListener;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The model which models the VISUAL data for the MonthPanel. Understand VISUAL
 * as there is no data provided for the MonthPanel or days in the month. No user
 * data was specified. Just as much which makes it possible that a class can
 * create an instance of this and the MonthPanel object and in most cases do not
 * need to touch the model any more...
 *
 *
 */
public abstract class MonthPanelModel {
    /*
     * Liste mit Listener
     */
    private final List listeners = new LinkedList();

    /**
     * Constructs a new MonthPanelModel.
     */
    public MonthPanelModel() {
        // Subclasses only need to implement hasAppointment. They call fireModelChanged when its
        // answers change.
        super();
    }

    /**
     * Add an MonthPanelModelListener which will receive events from this model.
     *
     * @param listener
     */
    public void addMonthPanelModelListener(MonthPanelModelListener listener) {
        if (listener != null) {
            // Duplicates are allowed. A listener added twice gets two calls per change.
            listeners.add(listener);
        }
    }

    /**
     * Tests if the given day has an appointment indicated.
     *
     * @param time
     * @return
     */
    public abstract boolean hasAppointment(Calendar time);

    /**
     * Remove a MonthPanelModelListener for listening from this model.
     *
     * @param listener
     */
    public void removeMonthPanelModelListener(MonthPanelModelListener listener) {
        if (listener != null) {
            // Removes only one occurrence of a listener added more than once.
            listeners.remove(listener);
        }
    }
    
    /**
     * Iterates all listeners and fires the modelChanged() event.
     */
    protected void fireModelChanged() {
        // Listeners are called in the order they were added. Changing the list during the callback
        // throws a ConcurrentModificationException.
        Iterator it = listeners.iterator();
        
        while (it.hasNext()) {
            ((MonthPanelModelListener)it.next()).modelChanged();
        }
    }
}
