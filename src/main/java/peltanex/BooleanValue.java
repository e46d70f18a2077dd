/*
 * Holds a nullable SQL boolean as a Boolean and converts it to and from text, numbers and a
 * one-byte internal form. Reading is lenient: a null value reads as false or 0, and as a null
 * string or BigDecimal. Writing is strict: only the numbers 0 and 1 and the words TRUE and FALSE
 * are accepted. Anything else raises error 30034, which sneakyThrow passes on without a throws
 * clause.
 */
package peltanex;

import java.math.BigDecimal;

public final class BooleanValue extends AbstractTBValue {
	@Override
	public final boolean isNull() {
		return value == null;
	}

	@Override
	public final void setNull() {
		value = null;
	}

	@Override
	public final int getTBType() {
		return 11;
	}

	/**
	 * Null gives an empty array; otherwise one byte, 1 for true and 0 for false, which is the form
	 * the byte-array constructor reads back.
	 */
	@Override
	public final byte[] getInternalValue() {
		if (value == null) {
			return new byte[0];
		} else {
			byte[] data = new byte[1];
			data[0] = (byte)(getBoolean() ? 1 : 0);
			return data;
		}
	}

	private Boolean value = null;

	public BooleanValue() {
	}

	/**
	 * Any nonzero first byte means true; the array needs at least one element.
	 */
	public BooleanValue(final byte[] data) {
		setBoolean(data[0] != 0);
	}
 
	@Override
	public final String getString() {
		if (isNull()) {
			return null;
		} else {
			if (value)
				return "TRUE";
			else
				return "FALSE";
		}
	}

	/**
	 * A null value reads as false rather than raising an error.
	 */
	@Override
	public final boolean getBoolean() {
		if (isNull())
			return false;
		else
			return value;
	}

	@Override
	public final long getLong() {
		if (isNull())
			return 0;
		else if (value)
			return 1;
		else
			return 0;
	}

	@Override
    public final float getFloat() {
		return getByte();
	}

	@Override
    public final double getDouble() {
		return getByte();
	}


	@Override
	public final BigDecimal getBigDecimal() {
		if (isNull())
			return null;
		else
			return (new BigDecimal(String.valueOf(getByte())));
	}

	@Override
	public void setBoolean(final boolean v) {
		value = new Boolean(v);		
	}

	/**
	 * Only exactly 0 and 1 are accepted; 2 or -1 end in error 30034.
	 */
	@Override
	public void setLong(final long v) {
        try {
			if (v == 1) {
				value = new Boolean(true);
			} else if (v == 0) {
				value = new Boolean(false);
			} else {
				throw new PeltanexException(30034);
			}
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
	}

	@Override
	public void setFloat(float v) {
        setDouble(v);
	}

	/**
	 * The test is exact equality, so 1.0 becomes true while 0.999 fails with error 30034; setFloat
	 * widens its argument and comes here.
	 */
	@Override
	public void setDouble(final double v) {

        try {
			if (v == 1) {
				value = new Boolean(true);
			} else if (v == 0) {
				value = new Boolean(false);
			} else {
				throw new PeltanexException(30034);
			}
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
	}

	public void setBigDecimal(final BigDecimal v) {
		try {
			if (v == null) {
				value = null;
				return;
			}
			// intValue drops the fraction first, so 1.9 gives true and 0.5 gives false; a null
			// BigDecimal makes the value null.
			if (v.intValue() == 0)
				value = new Boolean(false);
			else if (v.intValue() == 1)
				value = new Boolean(true);
			else {
				throw new PeltanexException(30034);
			}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public void setString(String string, CharsetReader converter) {
        try {
			if (string == null) {
				value = null;
				return;
			}
			// Trimmed and upper-cased before matching, so " true " is accepted, while "yes" or "1"
			// fail with error 30034.
			String s = string.trim().toUpperCase();
			if (s.equals("TRUE")) {
				value = new Boolean(true);
			} else if (s.equals("FALSE")) {
				value = new Boolean(false);
			} else {
				throw new PeltanexException(30034);
			}
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
		throw (E) t;
	}

} // end boolean
