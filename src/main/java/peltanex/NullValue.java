/*
 * Represents an SQL NULL carrying a type code, 15 by default. It always reports null, and every
 * getter returns null, false or zero.
 */
package peltanex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public final class NullValue extends AbstractTBValue {
	@Override
	public final boolean isNull() {
		return true;
	}

	/**
	 * Nothing to clear, since the value is always null.
	 */
	@Override
	public final void setNull() {
	}

	@Override
	public final int getTBType() {
		return type;
	}

	/**
	 * An empty array, as the other value classes here give for null.
	 */
	@Override
	public final byte[] getInternalValue() {
		return new byte[0];
	}

	private int type;

	public NullValue() {
		type = 15;
	}

	/**
	 * Keeps tid as the type code that getTBType reports.
	 */
	public NullValue(final int tid) {
		type = tid;
	}

	@Override
	public final String getString() {
		return null;
	}

	@Override
	public final boolean getBoolean() {
		return false;
	}

	@Override
	public final byte getByte() {
		return 0;
	}

	@Override
	public final short getShort() {
		return 0;
	}

	@Override
	public final int getInt() {
		return 0;
	}

	@Override
	public final long getLong() {
		return 0;
	}

	@Override
    public final float getFloat() {
		return 0;
	}

	@Override
    public final double getDouble() {
		return 0;
	}

	@Override
	public final BigDecimal getBigDecimal() {
		return null;
	}

	@Override
	public final byte[] getBytes() {
		return null;
	}

	@Override
	public final Date getDate() {
		return null;
	}

	@Override
	public final Time getTime() {
		return null;
	}

	@Override
	public final Timestamp getTimestamp() {
		return null;
	}

	@Override
	public final InputStream getAsciiStream() {
		return null;
	}

	@Override
	public final InputStream getUnicodeStream() {
		return null;
	}

	@Override
	public final InputStream getBinaryStream() {
		return null;
	}

	@Override
	public final Reader getCharacterStream() {
		return null;
	}

}
