package peltanex;

/**
 * The final class <code>CapabilitySet</code> maps bits to capability properties.
 */
public final class CapabilitySet {
	private int flags;

	/**
	 * The flags are fixed at construction; hasFlag only reads them.
	 */
	public CapabilitySet(int _flags) {
		flags = _flags;
	}

	public final boolean hasFlag(int flag) {
		if ((flags & flag) != 0) {
			return true;
		}
		return false;
	}
}
