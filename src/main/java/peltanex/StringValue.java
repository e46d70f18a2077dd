package peltanex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Character value. The getters read the <i>text</i>;
 * the setters store into the <i>bytes</i>. getBytes transforms text to bytes.
 */
public class StringValue extends AbstractTBValue {

	@Override
	public byte[] getInternalValue() {
		if (bytes == null) {
			return new byte[0];
		} else {
			// Adds one trailing zero byte; "ab" as 2 bytes gives 3.
			final byte[] data = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, data, 0, bytes.length);
			return data;
		}
	}

	@Override
	public int getTBType() {
		return 4;
	}

	@Override
	public boolean isNull() {
		// Null is judged from the text, while setNull clears only the bytes.
		return text == null;
	}

	@Override
	public void setNull() {
		bytes = null;
	}

	@Override
	public String getString() {
		return text;
	}

	private String text;
	private byte[] bytes;

	public StringValue() {
	}

	/**
	 * Only this constructor fills the text, decoded from server bytes.
	 */
	public StringValue(byte[] b, CharsetReader converter) {
		text = converter.decode(b);
	}

	@Override
	public boolean getBoolean() {
		try {
			if (text == null)
				return false;
			// Same rule as BooleanValue: TRUE or FALSE in any case after trimming, otherwise
			// 30034.
			String s = text.trim().toUpperCase();
			if (s.equals("TRUE"))
				return true;
			else if (s.equals("FALSE"))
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
		try {
			if (text == null)
				return 0;
			else
				try {
					// Surrounding blanks are trimmed; text that does not parse is reported as
					// 30034, not NumberFormatException.
					return Long.parseLong(text.trim());
				} catch (final NumberFormatException e) {
					throw new PeltanexException(30034);
				}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
    public float getFloat() {
		try {
			if (text == null)
				return 0;
			else
				try {
					return Float.valueOf(text.trim()).floatValue();
				} catch (final NumberFormatException e) {
					throw new PeltanexException(30034);
				}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
    public double getDouble() {
		try {
			if (text == null)
				return 0;
			else
				try {
					return Double.valueOf(text.trim()).doubleValue();
				} catch (final NumberFormatException e) {
					throw new PeltanexException(30034);
				}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public BigDecimal getBigDecimal() {
		try {
			if (text == null)
				return null;
			else
				try {
					return (new BigDecimal(text.trim()));
				} catch (final NumberFormatException e) {
					throw new PeltanexException(30034);
				}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public Date getDate() {
		try {
			if (text == null)
				return null;
			else
				try {
					// The date, time and timestamp getters need the JDBC escape formats after
					// trimming.
					return Date.valueOf(text.trim());
				} catch (final IllegalArgumentException e) {
					throw new PeltanexException(30034);
				}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public Time getTime() {
		try {
			if (text == null)
				return null;
			else
				try {
					return Time.valueOf(text.trim());
				} catch (final IllegalArgumentException e) {
					throw new PeltanexException(30034);
				}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public Timestamp getTimestamp() {
		try {
			if (text == null)
				return null;
			else
				try {
					return Timestamp.valueOf(text.trim());
				} catch (final IllegalArgumentException e) {
					throw new PeltanexException(30034);
				}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public InputStream getAsciiStream() {
        try {
			if (text == null) {
				return null;
			}
			try {
				// Characters outside ASCII are replaced by the encoder.
				return new ByteArrayInputStream(text.getBytes("ASCII"));
			} catch (final UnsupportedEncodingException e) {
		        throw new SQLException(e.getMessage());
			}
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
	}

	@Override
	public InputStream getUnicodeStream() {
		if (text == null) {
			return null;
		}
		return new ByteArrayInputStream(getBytes());
	}

	@Override
	public Reader getCharacterStream() {
		if (text == null) {
			return null;
		}
		return new StringReader(text);
	}

	@Override
	public void setBoolean(final boolean b) {
		// The number and date setters store their toString text in the platform default charset,
		// not through a converter.
		bytes = (b ? "TRUE" : "FALSE").getBytes();
	}

	@Override
	public void setLong(final long value) {
		bytes = Long.toString(value).getBytes();
	}

	@Override
	public void setFloat(final float value) {
		bytes = Float.toString(value).getBytes();
	}

	@Override
	public void setDouble(double value) {
		bytes = Double.toString(value).getBytes();
	}

	@Override
	public void setBigDecimal(BigDecimal b) {
		if (b == null)
			bytes = null;
		else
			bytes = b.toString().getBytes();
	}

	@Override
	public void setString(final String str, CharsetReader converter) {
		if (str == null)
			bytes = null;
		else
			bytes = converter.encode(str);
	}

	@Override
	public void setBytes(byte[] b) {
		bytes = b;
	}

	@Override
	public byte[] getBytes() {
		// Uses the platform default charset and fails when text is null.
		return text.getBytes();
	}

	@Override
	public void setDate(java.sql.Date date) {
		if (date == null)
			bytes = null;
		else
			bytes = date.toString().getBytes();
	}

	@Override
	public void setTime(java.sql.Time time) {
		if (time == null)
			bytes = null;
		else
			bytes = time.toString().getBytes();
	}

	@Override
	public void setTimestamp(java.sql.Timestamp timestamp) {
		if (timestamp == null)
			bytes = null;
		else
			bytes = timestamp.toString().getBytes();
	}

	@Override
	public void setCharacterStream(final Reader reader, int length, CharsetReader converter) {
        try {
			if (reader == null) {
				bytes = null;
				return;
			}
			InputStream ins = converter.createClobStream(reader, length);
			if (ins == null) {
				bytes = null;
				return;
			}
			int b;
			byte[] buffer = new byte[2048];
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				// Reads until end of stream; a read of 0 bytes also ends the loop.
				while ((b = ins.read(buffer)) > 0) {
					os.write(buffer, 0, b);
				}
			} catch (IOException e) {
		        throw PeltanexException.createWithArgs(30012, new String[] {
		    			toString(),
		    			"setCharacterStream: " + e.getMessage() });
			}
			bytes = os.toByteArray();
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
	}

	@Override
	public void setAsciiStream(InputStream asciiStream, int length,
			CharsetReader converter) {
        if (asciiStream == null) {
			bytes = null;
        } else {
        	setBinaryStream(converter.wrapAsciiPlain(asciiStream), length);
        }
	}

	@Override
	public void setUnicodeStream(InputStream unicodeStream, int length,
			CharsetReader converter) {
        if (unicodeStream == null) {
			bytes = null;
        } else {
        	setBinaryStream(converter.wrapUnicodeBig(unicodeStream), length);
        }
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
		throw (E) t;
	}
}
