package peltanex.tbx.types.helpers;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import peltanex.CharsetReader;

/**
 * A single value of an internal type, read and written through accessors named like the JDBC
 * ResultSet getters and PreparedStatement setters. NULL is a separate state, queried with isNull
 * and set with setNull, because the primitive getters (boolean, byte, short, int, long, float,
 * double) return a plain value and so cannot report NULL themselves. Callers that must tell NULL
 * apart from a zero or false value have to check isNull first. getInternalValue returns the
 * internal representation, as distinct from getBytes, which is the value converted to a byte array
 * like any other getter. Only the text setters take a CharsetReader: setString, setAsciiStream,
 * setUnicodeStream and setCharacterStream. setBinaryStream and setBytes take none. The stream
 * setters also take a length, l. The Calendar overloads of the date, time and timestamp accessors
 * take time zones into account, so the same value can differ from what the overload without a
 * Calendar gives.
 */
public interface TBObject {
	/**
	 * Gets the internal type of the object.
	 *
	 * @return An internal type definition.
	 */
	int getTBType();

	/**
	 * @return The internal representation of the object
	 */
	byte[] getInternalValue();

	/**
	 * Checks if the object is NULL.
	 *
	 * @return True if the object is NULL.
	 */
	boolean isNull();

	/**
	 * Resets the object to be NULL.
	 */
	void setNull();

	// getters

	/**
	 * Returns the object as a string.
	 */
	String getString();

	/**
	 * Gets the object as a boolean.
	 */
	boolean getBoolean();

	/**
	 * Gets the object as a byte.
	 */
	byte getByte();

	/**
	 * Gets the object as a short.
	 */
	short getShort();

	/**
	 * Gets the object as an int.
	 */
	int getInt();

	/**
	 * Gets the object as a Long.
	 */
	long getLong();

	/**
	 * Gets the object as float.
	 */
	float getFloat();

	/**
	 * Gets the object as a double.
	 */
	double getDouble();

	/**
	 * Gets the object as a big decimal.
	 */
	BigDecimal getBigDecimal();

	/**
	 * Gets the object as a byte-array.
	 */
	byte[] getBytes();

	/**
	 * Gets the object as a date.
	 */
	Date getDate();

	/**
	 * Gets the object as a date.
	 * @param c a calendar to take time zones into account.
	 */
	Date getDate(Calendar c);

	/**
	 * Gets the object as a time.
	 */
	Time getTime();

	/**
	 * Gets the object as a time.
	 * @param c a calendar to take time zones into account.
	 */
	Time getTime(Calendar c);

	/**
	 * Gets the object as a timestamp.
	 */
	Timestamp getTimestamp();

	/**
	 * Gets the object as a timestamp.
	 * @param c a calendar to take time zones into account.
	 */
	Timestamp getTimestamp(Calendar c);

	/**
	 * Gets the object as an ascii-stream.
	 */
	InputStream getAsciiStream();

	/**
	 * Gets the object as a unicode-stream.
	 */
	InputStream getUnicodeStream();

	/**
	 * Gets the object as binary stream.
	 */
	InputStream getBinaryStream();

	/**
	 * Gets the object as a character stream.
	 */
	Reader getCharacterStream();

	/**
	 * Gets the object as a ref object.
	 */
	Ref getRef();

	/**
	 * Gets the object as a binary large object.
	 */
	Blob getBlob();

	/**
	 * Gets the object as a clob.
	 */
	Clob getClob();

	/**
	 * Gets the object as an array of sub-objects.
	 */
	Array getArray();

	/**
	 * Gets the object as an url.
	 */
	URL getURL();

	// setters

	/**
	 * Sets a new value.
	 */
	void setBoolean(boolean v);

	/**
	 * Sets a new value.
	 */
	void setByte(byte v);

	/**
	 * Sets a new value.
	 */
	void setShort(short v);

	/**
	 * Sets a new value.
	 */
	void setInt(int v);

	/**
	 * Set a new value.
	 */
	void setLong(long v);

	/**
	 * Sets a new value.
	 */
	void setFloat(float v);

	/**
	 * Sets a new value.
	 */
	void setDouble(double v);

	/**
	 * Sets a new value.
	 */
	void setBigDecimal(BigDecimal v);

	/**
	 * Sets a new value.
	 */
	void setString(String v, CharsetReader charsetReader);

	/**
	 * Sets a new value.
	 */
	void setBytes(byte[] v);

	/**
	 * Sets a new value.
	 */
	void setDate(Date v);

	/**
	 * Sets a new value.
	 * @param c a calendar to take time zones into account.
	 */
	void setDate(Date v, Calendar c);

	/**
	 * Sets a new value.
	 */
	void setTime(Time v);

	/**
	 * Sets a new value.
	 * @param c a calendar to take time zones into account.
	 */
	void setTime(Time v, Calendar c);

	/**
	 * Sets a new value.
	 */
	void setTimestamp(Timestamp v);

	/**
	 * Sets a new value.
	 * @param c a calendar to take time zones into account.
	 */
	void setTimestamp(Timestamp v, Calendar c);

	/**
	 * Sets a new value.
	 */
	void setAsciiStream(InputStream v, int l, CharsetReader charsetReader);

	/**
	 * Sets a new value.
	 */
	void setUnicodeStream(InputStream v, int l, CharsetReader charsetReader);

	/**
	 * Sets a new value.
	 */
	void setBinaryStream(InputStream v, int l);

	/**
	 * Sets a new value.
	 */
	void setCharacterStream(Reader v, int l, CharsetReader charsetReader);

	/**
	 * Sets a new value.
	 */
	void setRef(Ref v);

	/**
	 * Sets a new value.
	 */
	void setBlob(Blob v);

	/**
	 * Sets a new value.
	 */
	void setClob(Clob v);

	/**
	 * Sets a new value.
	 */
	void setArray(Array v);

	/**
	 * Sets a new value.
	 */
	void setURL(URL u);
}
