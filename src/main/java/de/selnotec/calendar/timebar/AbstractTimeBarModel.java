package de.selnotec.calendar.timebar;

import javax.swing.event.EventListenerList;

/**
 * Abstrakte Basisklasse für Implementierungen des TimeBarModel Interfaces.
 *
 * Kapselt die Verwaltung der TimeBarModelListener und der Event Firer.
 */
public abstract class AbstractTimeBarModel implements TimeBarModel {

	/**
	 * Liste mit allen <code>TimeBarModelListener</code>.
	 */
	protected EventListenerList listenerList = new EventListenerList();
 
  
	public AbstractTimeBarModel() {}


	public void addTimeBarModelListener(TimeBarModelListener l) {
		listenerList.add(TimeBarModelListener.class, l);
	}


	public void removeTimeBarModelListener(TimeBarModelListener l) {
		listenerList.remove(TimeBarModelListener.class, l);
	}


	/**
	 * Löst ein TimeBarModelEvent aus, das aussagt, dass sich alle Daten im Model geändert haben.
	 */
	public void fireTimeBarDataChanged() {
		// The single-argument event signals that all data in the model has changed.
		fireTimeBarChanged(new TimeBarModelEvent(this));
	}
	

	/**
	 * Löst ein TimeBarModelEvent aus, das aussagt, dass sich die Struktur der Tabelle, insbesondere die Anzahl der Zeilen, geändert hat.
	 */
	public void fireTimeBarStructureChanged() {
		// Row -1 signals a structural change, such as a different number of rows.
		fireTimeBarChanged(new TimeBarModelEvent(this, -1));
	}


	/**
	 * Löst ein TimeBarModelEvent aus, das aussagt, dass neue Zeilen hinzugekommen sind.
	 * 
	 * @param firstRow Ab welcher Zeile die neuen Zeilen sind.
	 * @param lastRow Bis welcher Zeile die neuen Zeilen sind.
	 */
	public void fireTimeBarRowsInserted(int firstRow, int lastRow) {
		// Spalte -1: alle Spalten, Typ 1: Einfügen
		fireTimeBarChanged(new TimeBarModelEvent(this, firstRow, lastRow, -1, 1));
	}
	

	/**
	 * Löst ein TimeBarModelEvent aus, das aussagt, dass sich Zeilen geändert haben.
	 * 
	 * @param firstRow Ab welcher Zeile die Änderungen sind.
	 * @param lastRow Bis welcher Zeile die Änderungen sind.
	 */
	public void fireTimeBarRowsUpdated(int firstRow, int lastRow) {
		// Spalte -1: alle Spalten, Typ 0: Änderung
		fireTimeBarChanged(new TimeBarModelEvent(this, firstRow, lastRow, -1, 0));
	}


	/**
	 * Löst ein TimeBarModelEvent aus, das aussagt, dass Zeilen gelöscht wurden.
	 * 
	 * @param firstRow Ab welcher Zeile gelöscht wurden.
	 * @param lastRow Bis welcher Zeile gelöscht wurden.
	 */
	public void fireTimeBarRowsDeleted(int firstRow, int lastRow) {
		// Spalte -1: alle Spalten, Typ -1: Löschen
		fireTimeBarChanged(new TimeBarModelEvent(this, firstRow, lastRow, -1, -1));
	}
	
	
	/**
	 * Löst ein TimeBarModelEvent aus, das aussagt, dass sich der Wert einer Zelle geändert hat.
	 * 
	 * @param row Die Zeile, in der sich geändert hat.
	 * @param column Die Spalte, in der sich geändert hat.
	 */
	public void fireTimeBarCellUpdated(int row, int column) {
		// Both first and last row are the same row, so only this one cell is reported.
		fireTimeBarChanged(new TimeBarModelEvent(this, row, row, column));
	}
 

	/**
	 * Löst ein TimeBarModelEvent aus.
	 *
	 * @param e Das auszulösende Event.
	 */
	public void fireTimeBarChanged(TimeBarModelEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			// The listener list holds pairs of listener class and listener, so even indices are
			// classes and the following odd index is the listener. Walking backwards notifies the
			// most recently added listener first.
			if (listeners[i]==TimeBarModelListener.class) {
				((TimeBarModelListener)listeners[i+1]).timeBarChanged(e);
			}
		}
	}
}
