/*
 * Keeps an ordered list of TimeBarColumn objects and reports additions, removals and width changes
 * to TimeBarColumnModelListeners. Each added column gets this model as a property listener, so a
 * change to a column's width clears the cached total width and fires a margin event. The total
 * width is kept as -1 when stale and summed again on the next getTotalColumnWidth call.
 * getColumnIndexAtX walks the columns from left to right, giving each its width plus twice its
 * spacing.
 */
package de.selnotec.calendar.timebar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * This object is the default implementation of TimeBarColumnModel interface.
 */

public class DefaultTimeBarColumnModel implements TimeBarColumnModel,
		PropertyChangeListener {

	/**
	 * getColumns returns this list itself, so adding or removing through it skips the listener
	 * registration, cache reset and events done by this class.
	 */
	private final List<TimeBarColumn> columns;
	/**
	 * A value of -1 means stale; getTotalColumnWidth then sums the widths again.
	 */
	private int totalColumnWidth;
	protected EventListenerList listenerList = new EventListenerList();
	/**
	 * One ChangeEvent is created on first need and reused for every margin notification.
	 */
	protected transient ChangeEvent changeEvent = null;

	/**
	 * Constructs a new DefaultTimeBarColumnModel instance
	 */
	public DefaultTimeBarColumnModel() {
		this.columns = new ArrayList<TimeBarColumn>();
		invalidateWidthCache();
	}

	/** {@inheritDoc} */
	@Override
	public void addColumn(TimeBarColumn column) {
		if (column == null)
			throw new IllegalArgumentException("Object is null");
		columns.add(column);
		column.addPropertyChangeListener(this);
		invalidateWidthCache();

		// The event spans index 0 up to the new last column.
		fireColumnAdded(new TimeBarColumnModelEvent(this, 0, getColumnCount()-1));

	}

	/** {@inheritDoc} */
	@Override
	public TimeBarColumn getColumn(int columnindex) {
		return columns.get(columnindex);
	}

	/** {@inheritDoc} */
	@Override
	public int getColumnCount() {

		return columns.size();
	}

	/** {@inheritDoc} */
	@Override
	public List<TimeBarColumn> getColumns() {
		return this.columns;
	}

	/** {@inheritDoc} */
	@Override
	public int getTotalColumnWidth() {
		if (totalColumnWidth == -1) {
			recalcWidthCache();
		}
		return totalColumnWidth;
	}

	/** {@inheritDoc} */
	@Override
	public void removeColumn(TimeBarColumn column) {
		// indexOf finds the first entry equal to the column; a column not in the list is ignored
		// and no event is fired.
		int columnIndex = columns.indexOf(column);
		if (columnIndex != -1) {
			column.removePropertyChangeListener(this);
			
			columns.remove(columnIndex);
			invalidateWidthCache();
			// Post columnRemoved event notification.
			fireColumnRemoved(new TimeBarColumnModelEvent(this, columnIndex, 0));

		}

	}

	/** {@inheritDoc} */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		// Only the width and preferredWidth properties affect the cached total; other property
		// changes are ignored.
		if ("width".equals(name) || "preferredWidth".equals(name)) {
			invalidateWidthCache();
			fireColumnMarginChanged();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void addColumnModelListener(TimeBarColumnModelListener listener) {
		listenerList.add(TimeBarColumnModelListener.class, listener);

	}

	/** {@inheritDoc} */
	@Override
	public void removeColumnModelListener(TimeBarColumnModelListener listener) {
		listenerList.remove(TimeBarColumnModelListener.class, listener);
	}

	// -----------------------------------------------------------------------------
	// Helper methods
	// -----------------------------------------------------------------------------

	private void recalcWidthCache() {
		totalColumnWidth = 0;

		for (TimeBarColumn col : columns) {
			totalColumnWidth += col.getWidth();
		}
	}

	private void invalidateWidthCache() {
		totalColumnWidth = -1;
	}

	protected void fireColumnAdded(TimeBarColumnModelEvent e) {
		Object[] listeners = listenerList.getListenerList();

		// EventListenerList keeps pairs of class and listener, so the loop steps by two from the
		// end and the last-added listener is told first.
		for (int i = (listeners.length - 2); i >= 0; i -= 2) {
			if (listeners[i] == TimeBarColumnModelListener.class) {
				((TimeBarColumnModelListener) listeners[i + 1]).columnAdded(e);
			}
		}

	}

	protected void fireColumnRemoved(TimeBarColumnModelEvent e) {
		Object[] listeners = listenerList.getListenerList();

		for (int i = (listeners.length - 2); i >= 0; i -= 2) {
			if (listeners[i] == TimeBarColumnModelListener.class) {
				((TimeBarColumnModelListener) listeners[i + 1])
						.columnRemoved(e);
			}
		}

	}

	protected void fireColumnMarginChanged() {
		Object[] listeners = listenerList.getListenerList();

		for (int i = (listeners.length - 2); i >= 0; i -= 2) {
			if (listeners[i] == TimeBarColumnModelListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((TimeBarColumnModelListener) listeners[i + 1])
						.columnMarginChanged(changeEvent);

			}
		}

	}

	@Override
	public int getRangeBegin(int columnindex) {
		return getColumn(columnindex).getRangeBegin();
	}

	@Override
	public int getRangeEnd(int columnindex) {
		return getColumn(columnindex).getRangeEnd();
	}

	@Override
	public int getColumnIndexAtX(int x) {
		// With two columns of width 100 and spacing 5, column 0 covers x 0 to 109 and x 110 falls
		// in column 1; x past every column gives -1.
		if (x < 0) {
			return -1;
		}
		int cc = getColumnCount();
		for (int column = 0; column < cc; column++) {
			TimeBarColumn col = getColumn(column);
			x = x - col.getWidth() - (col.getColumnSpacing() * 2);
			if (x < 0) {
				return column;
			}
		}
		return -1;
	}

}
