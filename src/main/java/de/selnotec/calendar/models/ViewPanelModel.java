package de.selnotec.calendar.models;

import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.event.ViewPanelModelListener;
import de.selnotec.calendar.util.AppointmentColumnChooseHelper;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is the data source for the view panel. Subclasses supply days, users and appointments by
 * index, and call fireModelChanged after their data changes.
 */
public abstract class ViewPanelModel {
	
	private final List listeners = new LinkedList();
	
	public abstract int getDayCount();
	
	public abstract List getDays();

	public abstract int getUserCount();
	
	public abstract List getUser();
	
	/**
	 * The index must lie between 0 and getUserCount() - 1.
	 */
	public abstract CalendarResource getUserAt(int index);
	
	/**
	 * The index must lie between 0 and getDayCount() - 1.
	 */
	public abstract Calendar getDateAt(int index);
	
	public abstract List getAlldayAppointments(int dayindex, int userindex);
	
	public abstract List getAppointments(int dayindex, int userindex);
	
	public abstract List getBusyMarkings();
	
	public abstract CalendarResource getActiveUser();
	
	public abstract Calendar getPresenceStart(Calendar date, CalendarResource user);
	
	public abstract Calendar getPresenceEnd(Calendar date, CalendarResource user);
	
	/**
	 * Returns the helper to decide which appointment will appear in which child column if more than one
	 * appointment overlaps a time range.
	 * @return the helper to decide what column an appointment will be placed.
	 */
	public abstract AppointmentColumnChooseHelper getAppointmentColumnChooseHelper();
	
	/**
	 * A null listener is ignored. The same listener added twice is notified twice.
	 */
	public void addViewPanelModelListener(ViewPanelModelListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}
	
	public void removeViewPanelModelListener(ViewPanelModelListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Listeners are notified in the order they were added.
	 */
	protected void fireModelChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			ViewPanelModelListener listener = (ViewPanelModelListener)it.next();
			listener.modelChanged();
		}
	}
}
