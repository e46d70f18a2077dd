/*
 * Keeps the selection of a day view: either one appointment or a range of rows from a start cell
 * (day, row) to an end cell, where -1 in the indices means no range. Choosing an appointment
 * clears the range and starting a range clears the appointment, and every change notifies the
 * ChangeListeners with a fresh ChangeEvent.
 */
package de.selnotec.calendar.models;

import de.selnotec.calendar.container.Appointment;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserDaySelectionModel {
	
	private final List listeners = new LinkedList();
	
	private Appointment selectedAppointment = null;
	
	private int startDayIndex = -1;
	private int startRowIndex = -1;
	
	private int endDayIndex = -1;
	private int endRowIndex = -1;
	
	public void addChangeListener(ChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}
	
	public void removeChangeListener(ChangeListener listener) {
		if(listener != null) {
			listeners.remove(listener);
		}
	}
	
	private void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for(Iterator it = listeners.iterator(); it.hasNext(); ) {
			ChangeListener cl = (ChangeListener) it.next();
			cl.stateChanged(e);
		}
	}
	
	/**
	 * Clears the appointment first and sets the end equal to the start, so a new range is one
	 * cell; listeners get two events, one from each call.
	 */
	public void setStartRow(int dayindex, int rowindex) {
		clearAppointmentSelection();
		startDayIndex = dayindex;
		startRowIndex = rowindex;
		setEndRow(dayindex, rowindex);
	}
	
	public void setEndRow(int dayindex, int rowindex) {
		endDayIndex = dayindex;
		endRowIndex = rowindex;
		fireStateChanged();
	}
	
	/**
	 * Uses non-short-circuit &, which evaluates every operand but gives the same result; an unset
	 * end never matches, even for (-1, -1).
	 */
	public boolean isEndRow(int dayindex, int rowindex) {
		return endDayIndex != -1
			& endRowIndex != -1
			& endDayIndex == dayindex
			& endRowIndex == rowindex;
	}
	
	/**
	 * The range reads like text across days and either end may come first: with start (1, 5) and
	 * end (3, 2), day 1 selects rows 5 and up, day 2 every row, day 3 rows up to 2, and swapping
	 * the ends selects the same cells.
	 */
	public boolean isRowSelected(int dayindex, int rowindex) {
		if(startDayIndex != -1 && startRowIndex != -1 && endDayIndex != -1 && endRowIndex != -1) {
			if(startDayIndex == endDayIndex && startDayIndex == dayindex) {
				return 	startRowIndex == endRowIndex && startRowIndex == rowindex
					|| startRowIndex < endRowIndex && rowindex >= startRowIndex && rowindex <= endRowIndex
					|| startRowIndex > endRowIndex && rowindex <= startRowIndex && rowindex >= endRowIndex;
			} else if(startDayIndex < endDayIndex && dayindex >= startDayIndex && dayindex <= endDayIndex) {
				return 	(dayindex!=startDayIndex || rowindex>=startRowIndex) && (dayindex!=endDayIndex || rowindex<=endRowIndex);
			} else if(startDayIndex > endDayIndex && dayindex <= startDayIndex && dayindex >= endDayIndex) {
				return 	(dayindex!=startDayIndex || rowindex<=startRowIndex) && (dayindex!=endDayIndex || rowindex>=endRowIndex);
			}
		}
		return false;
	}
	
	/**
	 * Listeners receive two events here, one from clearRangeSelection and one after it.
	 */
	public void setSelectedAppointment(Appointment appointment) {
		selectedAppointment = appointment;
		clearRangeSelection();
		fireStateChanged();
	}
	
	public Appointment getSelectedAppointment() {
		return selectedAppointment;
	}
	
	public void clearRangeSelection() {
		startDayIndex = -1;
		startRowIndex = -1;
		endDayIndex = -1;
		endRowIndex = -1;
		fireStateChanged();
	}
	
	public void clearAppointmentSelection() {
		selectedAppointment = null;
		fireStateChanged();
	}
	
	public boolean isAppointmentSelected() {
		return selectedAppointment != null;
	}
	
	public boolean isRangeSelected() {
		return startDayIndex != -1 && startRowIndex != -1 && endDayIndex != -1 && endRowIndex != -1;
	}

	/**
	 * @return Returns the endDayIndex.
	 */
	public int getEndDay() {
		return endDayIndex;
	}
	
	/**
	 * @return Returns the endRowIndex.
	 */
	public int getEndRow() {
		return endRowIndex;
	}
	
	/**
	 * @return Returns the startDayIndex.
	 */
	public int getStartDay() {
		return startDayIndex;
	}
	
	/**
	 * @return Returns the startRowIndex.
	 */
	public int getStartRow() {
		return startRowIndex;
	}
}
