/*
 * Callbacks for the four phases of a drag: started, changed, canceled and stopped, each receiving
 * a DraggingModelEvent.
 */
package de.selnotec.calendar.event;

public interface DraggingModelListener {
    public void draggingModelStarted(DraggingModelEvent e);
    
    public void draggingModelChanged(DraggingModelEvent e);
    
    public void draggingModelCanceled(DraggingModelEvent e);
    
    public void draggingModelStopped(DraggingModelEvent e);
}
