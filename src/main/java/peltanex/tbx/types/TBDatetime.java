/*
 * Holds a DATETIME value as a packed header (lowest field, highest field, sign) plus seven int
 * slots, where the slot for field number f (0 = milliseconds up to 6 = year) is fields[f -
 * lowField]. Values enter from a packed int and shorts, an 18-byte buffer, java.sql
 * Date/Time/Timestamp objects or strings, and leave as the same kinds. The setters fix lowField
 * and highField before calling setField, because setField drops any field outside that range. A
 * null fields array marks SQL NULL.
 */
package peltanex.tbx.types;

import java.util.Calendar;

import peltanex.AbstractTBValue;
import peltanex.CharsetReader;
import peltanex.PeltanexException;

/** An object of this class holds a DATETIME value with the fields
 *  from highField down to lowField. TBTimespan builds on this class.
 */
public class TBDatetime extends AbstractTBValue
{
	/**
	 * Shared by every instance, which is why each Calendar use below runs inside a synchronized
	 * block on the calendar.
	 */
	private static Calendar defaultCalendar = Calendar.getInstance();
	
	/** Niedrigstes Feld (Bit-Feld 0..3 von packedValue)
	 */
	protected int lowField;
	
	/** Höchstes Feld (Bit-Feld 4..7 von packedValue)
	 */
	protected int highField;
	
	/** packedValue: 0..3: lowField, 4..7: highField, 8..11: Vorzeichen (2=-)
	 */
	protected int packedValue = 0;
	
	/** Feldwerte (int[7]), beginnend bei lowField (Ms, Ss, Mi, Hh, Dd, Mo, Yy)
	 */
	protected int[] fields = null;
	
	/** Datetime mit NULL-Wert.
	 */
	public TBDatetime() {
		// packedValue is 0, so both bounds become 0; fields stays null, giving a NULL value.
		unpackFields();
	}
	
	/** Initiale Datetime-Information.
	 * @param p_packed gepackter Wert (lowField, highField, Vorzeichen)
	 * @param p_fields gesetzte Feldwerte.
	 */
	public TBDatetime(int p_packed, short[] p_fields) {
		try {
		// A null field array leaves the object NULL and ignores p_packed.
		if (p_fields == null) return;
		packedValue = p_packed;
		unpackFields();
		if (p_fields.length > 7) {throw new PeltanexException(21004);}      
		fields = new int[7];
		for (int n = 0; n < 7; n++) {
			// The mask reads each short as unsigned, so (short) -1 becomes 65535.
			fields[n] = p_fields[n] & 0xFFFF;
		}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public TBDatetime(byte[] p_d) {
		try {
		short[] flds;
		packedValue = readInt(p_d, 0);
		unpackFields();
		fields = new int[7];
		flds = new short[7];
		// Reads at most seven shorts after the 4-byte header, so a buffer shorter than 18 bytes
		// leaves the trailing slots at 0.
		for (int n = 0; (n < (p_d.length - 4) / 2) && (n < 7); n++) {
			flds[n] = readShort(p_d, 4 + (n << 1));
		}
		if (flds.length > 7) {throw new PeltanexException(21004);}      
		fields = new int[7];
		for (int n = 0; n < 7; n++) {
			fields[n] = flds[n] & 0xFFFF;
		}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * The codes match java.sql.Types DATE (91), TIME (92) and TIMESTAMP (93); an unknown code or a
	 * badly formed string both end up as error 30014 carrying the input text.
	 */
	public TBDatetime(String p_s, int p_type) {
		try {
		try {
		switch(p_type) {
			case 91: setDate(java.sql.Date.valueOf(p_s)); break;
			case 92: setTime(java.sql.Time.valueOf(p_s)); break;
			case 93: setTimestamp(java.sql.Timestamp.valueOf(p_s)); break;
			default: throw new Exception("unknown Type");
		}
		} catch (Exception e) {
			throw PeltanexException.createWithArgs(30014, new String[] { p_s });
		}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	
	public byte[] getInternalValue() {
		
		/** Liefert Byte-Array mit DATETIME-Feldern.
		 *  @return Byte-Array mit der Feld/Datum/Zeit-Information,
		 *  die an den Server gesendet werden.
		 */
		byte[] r;
		short[] s;
		
		if (fields == null) {
			return new byte[0];
		}
		// 4 bytes for packedValue plus 7 shorts of 2 bytes each gives 18.
		r = new byte[18];
		writeInt(r, 0, packedValue);
		s = new short[7];
		for (int i = 0; i < 7; i++) {
			// The cast keeps only the low 16 bits of each field.
			s[i] = (short) fields[i];
		}
		for (int i = 0; i < 7; i++) {
			writeShort(r, 4 + (i << 1), s[i]);
		}
		return r;
	}

	/** Returns Constant.
	 */
	public int getTBType() { return 8; }
	
	/** Test, ob <i>this</i> NULL ist */
	public boolean isNull() { 
		if (fields == null) return true;
		return false; 
	}
	
	/** setlle diesen Wert auf NULL */
	public void setNull() {
		fields = null;
		packedValue = 0;
		unpackFields();
		return;
	}
	
	protected final void unpackFields() {
		// For packedValue 0x64, lowField is 4 (DD) and highField is 6 (YY).
		lowField = packedValue & 0x0F;
		highField = (packedValue & 0xF0) >> 4;
	}
	
	public final void setLowField(int p_lowField) {
		lowField = p_lowField;
		packedValue &= 0xFFFFFFF0;
		packedValue |= p_lowField & 0x0F;
	}

	public final void setHighField(int p_highField) {
		highField = p_highField;
		packedValue &= 0xFFFFFF0F;
		// The shift binds tighter than the mask, so highField 6 stores 0x60.
		packedValue |= p_highField << 4 & 0xF0;
	}
	
	public final int getHighField() { return highField; }

	public final int getLowField() { return lowField; }

	protected void setSign(int p_sign) {
		packedValue &= 0xFFFFF0FF;
		// The sign goes to bits 8 to 11; the field comment gives 2 as minus.
		packedValue |= p_sign << 8 & 0xF00;
	}
	
	private boolean inRange(int p_field) {
		// A field is in range when lowField <= p_field <= highField.
		if ((lowField > p_field) || (highField < p_field)) return false;
		return true;
	}
	
        /** fields hat immer 7 Elemente! */
	public final int getField(int p_field) {
		// Fields outside the range read as 0; for example, the hour of a value holding only year
		// to day is 0.
		if (!inRange(p_field)) return 0;
		return fields[p_field - lowField];
	}
	
	public final void setField(int p_field, int p_value) {
		if (fields == null) fields = new int[7];
		// Writes to fields outside the current range are ignored, so the range must already be
		// set.
		if (inRange(p_field)) fields[p_field - lowField] = p_value;
	}
	
	public static String fieldName(int p_field) {
		String s;
		switch (p_field) {
			case 0: s = "MS"; break;
			case 1: s = "SS"; break;
			case 2: s = "MI"; break;
			case 3: s = "HH"; break;
			case 4: s = "DD"; break;
			case 5: s = "MO"; break;
			case 6: s = "YY"; break;
			default: s = "XX"; break;
		}
		return s;
	}
	
	protected final int getPackedValue() {
		return packedValue;
	}
	
        /** String-Dastellung von <i>this</i> */
	public String getString() {
		if (isNull()) return null;
		// 91: DATE, 92: TIME, 93: TIMESTAMP
		int tbtype = 93;
		// A range above milliseconds and ending at hours is shown as a time, and one from days to
		// years as a date. Anything else becomes a timestamp if it includes the year, or the
		// describe() text if it does not.
		if ((lowField > 0) && (highField <= 3)) tbtype = 92; else
		if ((lowField >= 4) && (highField <= 6)) tbtype = 91;
		switch (tbtype) {
			case 92: {
								 try {
									 return getTime().toString();
								 }
								 catch (Exception e) {
									 return describe();
								 }
							 }
			case 91: {
								 try {
									 return getDate().toString();
								 }
								 catch (Exception e) {
									 return describe();
								 }
							 }
		}
		if (inRange(6)) {
			return getTimestamp().toString();
		}
		return describe();
	}
	
	public void setString(String p_s) {
		setString(p_s, null);
	}
	
	public final void setString(String p_s, CharsetReader cr) {
		try {
		if (p_s == null) {
			setNull();
			return;
		}
		p_s = p_s.trim();
		
		try {
			// The checks run in this order because a timestamp string also contains ':' and '-'. A
			// string with none of the three characters sets NULL instead of raising an error.
			if (p_s.indexOf(" ") >= 0) {
				setTimestamp(java.sql.Timestamp.valueOf(p_s));
			}
			else if (p_s.indexOf(":") >= 0) {
				setTime(java.sql.Time.valueOf(p_s));
			}
			else if (p_s.indexOf("-") >= 0) {
				setDate(java.sql.Date.valueOf(p_s));
			}
			else setNull();
		} 
		catch (IllegalArgumentException e) {
			throw new PeltanexException(30034);
		}
		} catch (Throwable t) {throw sneakyThrow(t);}
	}
	
        /** Date instanziieren */
	public void setDate(java.sql.Date p_d) {
		setDate(p_d, defaultCalendar);
	}
	
	public void setDate(java.sql.Date p_d, Calendar c) {
		if (p_d == null) {setNull(); return; }
		fields = new int[7];
		// Calendar is mutable, and the default instance is shared.
		synchronized(c) {
			c.setTime(p_d);
			setSign(0);
			setLowField(4);
			setHighField(6);
			setField(6, c.get(Calendar.YEAR));
			// Calendar months run from 0, while the stored month runs from 1.
			setField(5, c.get(Calendar.MONTH) + 1);
			setField(4, c.get(Calendar.DATE));
		}
	}
	
        /** Time instanziieren */
	public void setTime(java.sql.Time p_t) {
		setTime(p_t, defaultCalendar);
	}
	
	public void setTime(java.sql.Time p_t, Calendar c) {
		if (p_t == null) {setNull(); return; }
		fields = new int[7];
		synchronized(c) {
			c.setTime(p_t);
			setSign(0);
			setLowField(1);
			setHighField(3);
			setField(3, c.get(Calendar.HOUR_OF_DAY));
			setField(2, c.get(Calendar.MINUTE));
			setField(1, c.get(Calendar.SECOND));
		}
	}
	
        /** Timestamp instanziieren */
	public void setTimestamp(java.sql.Timestamp p_ts) {
		setTimestamp(p_ts, defaultCalendar);
	}
	
	public void setTimestamp(java.sql.Timestamp p_ts, Calendar c) {
		if (p_ts == null) { setNull(); return; }
		fields = new int[7];
		synchronized(c) {
			c.setTime(p_ts);
			setSign(0);
			setLowField(0);
			setHighField(6);
			setField(6, c.get(Calendar.YEAR));
			setField(5, c.get(Calendar.MONTH) + 1);
			setField(4, c.get(Calendar.DATE));
			setField(3, c.get(Calendar.HOUR_OF_DAY));
			setField(2, c.get(Calendar.MINUTE));
			setField(1, c.get(Calendar.SECOND));
			setField(0, c.get(Calendar.MILLISECOND));
		}
	}
	
        /** Timestamp */
	public java.sql.Timestamp getTimestamp() {
		return getTimestamp(defaultCalendar);
	}
	
	public java.sql.Timestamp getTimestamp(java.util.Calendar cal) {
		if (isNull()) return null;
		synchronized(cal) {
			cal.clear();
			// Year, month and day are set only when in range, so a time-only value keeps the
			// cleared calendar's epoch defaults. The time fields use getField, which supplies 0
			// for any that are missing.
			if (inRange(6)) cal.set(Calendar.YEAR, getField(6));
			if (inRange(5)) cal.set(Calendar.MONTH, getField(5) - 1);
			if (inRange(4)) cal.set(Calendar.DATE, getField(4));
			cal.set(Calendar.HOUR_OF_DAY, getField(3));
			cal.set(Calendar.MINUTE, getField(2));
			cal.set(Calendar.SECOND, getField(1));
			cal.set(Calendar.MILLISECOND, getField(0));
			return new java.sql.Timestamp(cal.getTime().getTime());
		}
	}
	
        /** Time */
	public java.sql.Time getTime() {
		return getTime(defaultCalendar);
	}
	
	public java.sql.Time getTime(java.util.Calendar cal) {
		if (isNull()) return null;
		synchronized(cal) {
			cal.clear();
			// The time is placed on the day given by year 1970, month index 0, day 1.
			cal. set(1970, 0, 1, getField(3), getField(2), getField(1));
			return new java.sql.Time(cal.getTime().getTime());
		}
	}
	
        /** Date */
	public java.sql.Date getDate() {
		return getDate(defaultCalendar);
	}
	
	public java.sql.Date getDate(java.util.Calendar cal) {
		if (isNull()) return null;
		synchronized(cal) {
			cal.clear();
			// Zero year, month or day fields fall back to 1970, month index 0 and day 1, so values
			// that hold no date still produce a Date.
			cal.set((getField(6) == 0) ? 1970 : getField(6), 
				(getField(5) == 0) ? 0 : getField(5) - 1, 
				(getField(4) == 0) ? 1 : getField(4));
			return new java.sql.Date(cal.getTime().getTime());
		}
	}
	
	public final String describe() {
		String s = "DATETIME ["+fieldName(highField);
		s += ":";
		s += fieldName(lowField);
		s += "] (";
		// Fields are listed from highest to lowest. For lowField 1 and highField 3 with hour 10,
		// minute 20 and second 30, the result is "DATETIME [HH:SS] (10:20:30) ".
		for (int w = highField; w >= lowField; w--) {
			s += getField(w);
			if (w > lowField) {
				switch (w) {
					// Cases 6 and 3 fall through, so a year or month is followed by '-' and an
					// hour or minute by ':'.
					case 6: ;
					case 5: s+= "-"; break;
					case 4: s += " "; break;
					case 3: ;
					case 2: s += ":"; break;
					case 1: s+= "."; break;
					default: break;
				}
			}
		}
		s+= ") ";
		return s;
	}

	/** Rethrows the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// Erasure turns the cast into a plain rethrow, so a checked exception escapes undeclared.
		// The RuntimeException return type lets callers write "throw sneakyThrow(t)".
		throw (T) t;
	}
}
