/*
 * Receives notice when a column is added to or removed from a time bar column model, or when its
 * margin changes.
 */
package de.selnotec.calendar.timebar;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface TimeBarColumnModelListener extends EventListener {

    public void columnAdded(TimeBarColumnModelEvent e);

    public void columnRemoved(TimeBarColumnModelEvent e);

    public void columnMarginChanged(ChangeEvent e);


}
