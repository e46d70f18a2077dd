/*
 * Holds a nullable double column value and converts it to and from the other JDBC getter and
 * setter types. The single Double field is the only state; null stands for SQL NULL, where numeric
 * getters return 0 and object getters return null. Values come in through the typed setters or
 * from a zero-terminated character stream via loadFromStream, which parses the text through
 * setString. They go out as text through getString or getNullTerminatedBytes.
 */
package peltanex;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;

public class DoubleValue extends AbstractTBValue {
	/**
	 * Returns the number of bytes consumed, including the terminator: for "1.5" followed by 0,
	 * three chars are stored and 4 is returned. Each byte becomes one char unchanged.
	 */
	public final int loadFromStream(final InputStream s) {
        try {
        	int len = 0;
    		char[] ca = new char[50];
    		int c;
			try {
				// A stream ending before the 0 byte returns -1 forever, so that case is an
				// error.
				for (c = s.read(); c != 0; c = s.read()) {
					if (c < 0) {
						throw new SQLException("Unexpected end of stream");
					}
					// The buffer starts at 50 chars and grows by 10 whenever it is full, so a
					// 55-char number grows it once, to 60.
					if (len == ca.length) {
						char[] na = new char[ca.length + 10];
						System.arraycopy(ca, 0, na, 0, ca.length);
						ca = na;
					}
					ca[len++] = (char)c;
				}
			} catch (final IOException e) {
				throw new SQLException(e.getMessage());
			}
			// An immediate 0 byte leaves value as it was instead of setting null, and the method
			// still returns 1.
			if (len > 0) {
				setString(new String(ca, 0, len), null);
			}
			return len + 1;
        } catch (final Throwable errorValue0) {
            // SQLException and parse failures leave through sneakyThrow, so callers get checked
            // exceptions without a throws clause.
            throw sneakyThrow(errorValue0);
        }
	}

	public final byte[] getNullTerminatedBytes() {
		if (value == null) {
			return new byte[] { 0 };
		}
		// Uses the Double.toString text in the platform default charset, so 2.5 gives the bytes of
		// "2.5" followed by a 0 byte.
		final byte[] data = getString().getBytes();
		final byte[] realdata = new byte[data.length + 1];
		realdata[data.length] = 0;
		System.arraycopy(data, 0, realdata, 0, data.length);
		return realdata;
	}

	@Override
	public byte[] getInternalValue() {
		if (value == null) {
			return new byte[0];
		} else {
			return zeros;
		}
	}

	@Override
	public int getTBType() {
		return type;
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public void setNull() {
		value = null;
	}

	private int type;

	private static byte[] zeros = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

	private Double	value = null;

	/**
	 * The tid argument is not used: this constructor always sets type 2 and the protected one sets
	 * type 7, which getTBType then reports.
	 */
	public DoubleValue(final byte tid) {
		type = 2;
	}

	protected DoubleValue() {
		type = 7;
	}

	@Override
	public String getString() {
		if (value == null)
			return null;
		else
			return value.toString();
	}

	@Override
	public boolean getBoolean() {
        try {
			if (value == null)
				return false;
			// Goes through the inherited getInt, so only values that convert to exactly 1 or 0 map
			// to true or false; any other value raises error 30034.
			int i = getInt();
			if (i == 1)
				return true;
			else if (i == 0)
				return false;
			else {
				throw new PeltanexException(30034);
			}
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
	}

	@Override
	public long getLong() {
		// longValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		if (value == null)
			return 0;
		else
			return value.longValue();
	}

	@Override
	public float getFloat() {
		if (value == null)
			return 0;
		else
			return value.floatValue();
	}

	@Override
    public double getDouble() {
		if (value == null)
			return 0;
		else
			return value.doubleValue();
	}

	@Override
	public BigDecimal getBigDecimal() {
		// Built from the decimal string rather than the binary double, so 0.1 becomes BigDecimal
		// 0.1; the text of NaN or infinity makes the BigDecimal constructor throw
		// NumberFormatException.
		if (value == null)
			return null;
		else
			return (new BigDecimal(value.toString()));
	}

	@Override
	public void setBoolean(final boolean b) {
		value = new Double(b ? 1.0 : 0.0);
	}

	@Override
	public void setLong(long v) {
		value = new Double(v);
	}

	@Override
	public void setFloat(float v) {
		value = new Double(v);
	}

	@Override
	public void setDouble(double v) {
		value = new Double(v);		
	}

	@Override
	public void setBigDecimal(BigDecimal b) {
		if (b == null) {
			value = null;
			return;
		}
		// Converting to double can round, so digits beyond double precision are lost.
		value = new Double(b.doubleValue());
	}

	@Override
	public void setString(String str, CharsetReader converter) {
        try {
			if (str == null) {
				value = null;
				return;
			}
			try {
				// Accepts whatever Double's String constructor parses, including surrounding
				// whitespace and forms like "1e3"; the converter argument is not used.
				value = new Double(str);
			} catch (final NumberFormatException e) {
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

}
