/*
 * Tracks one drag of an appointment in a per-user day view: its current start and end, the user
 * column, the drag kind and whether the times have moved. Callers begin with startDragging, report
 * new times through changeDragging, and end with stopDragging or cancelDragging. Each of these
 * builds a fresh event and passes it to every registered listener in the order they were added.
 * Start and change events carry clones of the times, so a listener cannot alter the model's own
 * calendars.
 */
package de.selnotec.calendar.models;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.event.DraggingModelEvent;
import de.selnotec.calendar.event.DraggingModelListener;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UserDayDraggingModel {
	
	/**
	 * DRAGGING_OFF is the idle value that stop and cancel restore.
	 */
	public final static int DRAGGING_OFF = 0;
	
	public final static int DRAGGING_NORTH = 1;
	
	public final static int DRAGGING_MOVE = 2;
	
	public final static int DRAGGING_SOUTH = 3;
	
	private Calendar start;
	
	private Calendar end;
	
	
	private int draggingType = DRAGGING_OFF;
	
	/**
	 * -1 marks that no user column is being dragged in.
	 */
	private int userindex = -1;
	
	private Appointment draggedAppointment;

	/**
	 * Set only when changeDragging sees a time that differs from the last one; start, stop and
	 * cancel reset it.
	 */
	private boolean changed = false;
	
	private final List listeners = new LinkedList();

	
	public void addDraggingModelListener(DraggingModelListener l) {
		if (l != null) {
			listeners.add(l);
		}
	}
	
	public void removeDraggingModelListener(DraggingModelListener l) {
		if(l != null) {
			listeners.remove(l);
		}
	}
	
	private void fireDraggingmodelStarted(Appointment app, int type, int userindex, Calendar start, Calendar end) {
		DraggingModelEvent e = new DraggingModelEvent(app, type, userindex, start, end);
		for(Iterator it = listeners.iterator(); it.hasNext(); ) {
			DraggingModelListener dml = (DraggingModelListener) it.next();
			dml.draggingModelStarted(e);
		}
	}

	private void fireDraggingmodelChanged(Appointment app, int type, int userindex, Calendar start, Calendar end) {
		DraggingModelEvent e = new DraggingModelEvent(app, type, userindex, start, end);
		for(Iterator it = listeners.iterator(); it.hasNext(); ) {
			DraggingModelListener dml = (DraggingModelListener) it.next();
			dml.draggingModelChanged(e);
		}
	}
	
	private void fireDraggingmodelStopped(Appointment app, int type, int userindex, Calendar start, Calendar end) {
		DraggingModelEvent e = new DraggingModelEvent(app, type, userindex, start, end);
		for(Iterator it = listeners.iterator(); it.hasNext(); ) {
			DraggingModelListener dml = (DraggingModelListener) it.next();
			dml.draggingModelStopped(e);
		}
	}
	
	private void fireDraggingmodelCanceled(Appointment app, int type, int userindex, Calendar start, Calendar end) {
		DraggingModelEvent e = new DraggingModelEvent(app, type, userindex, start, end);
		for(Iterator it = listeners.iterator(); it.hasNext(); ) {
			DraggingModelListener dml = (DraggingModelListener) it.next();
			dml.draggingModelCanceled(e);
		}
	}
	
	public void setDraggingType(int type) {
		this.draggingType = type;
	}
	
	public int getDraggingType() {
		return this.draggingType;
	}
	
	public void startDragging(Appointment app, int type, int userindex) {
		draggedAppointment = app;
		this.draggingType = type;
		this.userindex = userindex;
		// Cloning keeps the appointment's own start and end untouched while the drag moves the
		// model's copies.
		this.start = (Calendar) app.getStart().clone();
		this.end = (Calendar) app.getEnd().clone();
		changed = false;
		fireDraggingmodelStarted(draggedAppointment, type, userindex, (Calendar) start.clone(), (Calendar) end.clone());
	}
	
	public void changeDragging(Calendar start, Calendar end) {
		// Fires only when a time differs to the millisecond; repeating the same start and end
		// sends no event and leaves changed as it was.
		if(this.start == null && start != null
				|| this.end == null && end != null
				|| this.start.getTimeInMillis() != start.getTimeInMillis() 
				|| this.end.getTimeInMillis() != end.getTimeInMillis()) {
			this.start = (Calendar) start.clone();
			this.end = (Calendar) end.clone();
			changed = true;
			fireDraggingmodelChanged(draggedAppointment, draggingType, userindex, (Calendar) this.start.clone(), (Calendar) this.end.clone());
		}
	}
	
	public void cancelDragging() {
		this.draggingType = DRAGGING_OFF;
		this.userindex = -1;
		this.start = null;
		this.end = null;
		changed = false;
		Appointment app = draggedAppointment;
		this.draggedAppointment = null;
		// The fields are reset before this call, so the event carries the appointment with
		// DRAGGING_OFF, index -1 and null times.
		fireDraggingmodelCanceled(app, draggingType, userindex, start, end);
	}

	public void stopDragging() {
		// Captured before the reset so the stopped event reports the final type, column and times,
		// while the model is already idle when listeners run.
		int type = this.draggingType;
		int index = this.userindex;
		Calendar s = this.start;
		Calendar e = this.end;
		this.draggingType = DRAGGING_OFF;
		this.userindex = -1;
		this.start = null;
		this.end = null;
		changed = false;
		Appointment app = draggedAppointment;
		this.draggedAppointment = null;
		fireDraggingmodelStopped(app, type, index, s, e);
	}
	
	public boolean hasChanged() {
		return changed;
	}
	
	public boolean isDragging() {
		// Depends only on the held appointment, so setDraggingType alone never makes this true.
		return draggedAppointment != null;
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
}
