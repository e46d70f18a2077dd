package peltanex;

import java.util.Vector;

/**
 * The final class <code>HandleTable</code> manages handles.
 */
public final class HandleTable extends Vector {
    private static final long serialVersionUID = -818483029692648390L;
    private int maxSize;
	private int overflowCode;

	/**
	 * Create dynamic size vector
	 */
	public HandleTable(int _maxSize) {
		// The table starts empty and grows one element at a time. Each element is a Boolean
		// meaning the slot is in use.
		super(0, 1);
		maxSize = _maxSize;
		overflowCode = 11032; // too many queries open
	}

	/**
	 * Returns the lowest free index, reusing released slots before growing. A negative maxSize
	 * means no limit; when the limit is reached, error 11032 is thrown.
	 */
	public final synchronized int acquire() throws PeltanexException {
		int count = size();
		for (int i = 0; i < count; i++) {
			if (!((Boolean) (this.elementAt(i))).booleanValue()) {
				setElementAt(new Boolean(true), i);
				return i;
			}
		}
		if (maxSize >= 0 && count == maxSize) {
			throw new PeltanexException(overflowCode);
		}
		addElement(new Boolean(true));
		return size() - 1;
	}

	public final synchronized boolean release(int port) {
		// An index out of range is ignored with false. Releasing a slot that is already free still
		// returns true.
		if (port < 0 || port >= size()) {
			return false;
		}
		setElementAt(new Boolean(false), port);
		if (maxSize < 0) {	  // unlimited table: shrink capacity to the current size
			trimToSize();
		}
		return true;
	}
}
