package de.selnotec.calendar.timebar;

import java.util.EventListener;

/**
 * Notified when the data or the structure of a TimeBarModel changes.
 */
public interface TimeBarModelListener extends EventListener {

    public void timeBarChanged(TimeBarModelEvent e);
}
