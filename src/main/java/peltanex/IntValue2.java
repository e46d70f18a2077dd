/*
 * Narrows the inherited long value to the 32-bit int range, with type code 1 and a four-byte
 * internal form written by writeInt and read back by the byte-array constructor.
 */
package peltanex;

public final class IntValue2 extends LongValue {

	@Override
	public final int getTBType() {
		return 1;
	}

	@Override
	public final byte[] getInternalValue() {
		if (value == null) {
			return new byte[0];
		} else {
			byte[] data = new byte[4];
			writeInt(data, 0, getInt());
			return data;
		}
	}

	@Override
	public final void setLong(final long v) {
        try {
			// Accepts -2147483648 through 2147483647; 2147483648 fails with error 30034 before
			// value is set.
			if (v > 0x7fffffff || v < -0x80000000) {
		        throw new PeltanexException(30034);
			}
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
		value = new Long(v);		
	}

	public IntValue2() {
		super();
	}

	public IntValue2(byte[] data) {
		setInt(readInt(data, 0));
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
		throw (E) t;
	}

}
