/*
 * Holds a nullable Long and moves it between an 8-byte big-endian two's-complement form and other
 * Java types. When the value is NULL, the numeric getters shown return 0, getBoolean returns
 * false, and getString and getBigDecimal return null. The numeric and string setters all pass
 * through setLong, except that a null BigDecimal or String clears the value.
 */
package peltanex;

import java.math.BigDecimal;

/**
 * The class <code>LongValue</code> implements the methods of <code>TBObject</code>
 * to represent long integer data (TB_LONG) in TBX.
 * <p/>
 * TB_LONG values are stored in a binary format in TBX as twos-complement signed eight byte integers.
 * Java Long is the most direct data type to represent this data
 */

public class LongValue extends AbstractTBValue {

    /**
     * Null means the value is NULL.
     */
    protected Long value;

    public LongValue() {
    }

    public LongValue(byte[] val) {
        checkLength(val, 8);
        long res = 0;
        // Shifts each byte in from the most significant end. Bytes 00 00 00 00 00 00 01 2C give
        // 300. Eight 0xFF bytes give -1, because the first byte ends up in the sign bit.
        for (int i = 0; i < 8; i++) {
            res = (res << 8) + (val[i] & 0xff);
        }
        setLong(res);
    }

    public byte[] getInternalValue() {
        if (value == null) {
            return new byte[0];
        }
        byte[] result = new byte[8];
        long val = getLong();
        checkLength(result, 8);
        // Fills result[7] first and works backwards, taking the low byte of val each time; this is
        // the inverse of the constructor. For 300, result[6] gets 0x01 and result[7] gets 0x2C.
        for (int i = 1; i < 9; i++) {
            result[8 - i] = (byte) (val & 0xFF);
            val >>= 8;
        }
        return result;
    }

    public int getTBType() {
        return 31;
    }

    public void setNull() {
        value = null;
    }

    public boolean isNull() {
        if (value == null) {
            return true;
        }
        return false;
    }

    public String getString() {
        if (isNull()) {
            return null;
        }
        return value.toString();
    }

    public boolean getBoolean() {
        try {
            if (isNull()) {
                return false;
            } else {
                // Only 0 and 1, as returned by getInt, map to a boolean. Any other value throws
                // 30034.
                int i = getInt();
                if (i == 1) {
                    return true;
                } else if (i == 0) {
                    return false;
                }

                throw new PeltanexException(30034);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public long getLong() {
        if (isNull()) {
            return 0;
        }
        return value.longValue();
    }

    public float getFloat() {
        if (isNull()) {
            return 0;
        }
        return value.floatValue();
    }

    public double getDouble() {
        if (isNull()) {
            return 0;
        }
        return value.doubleValue();
    }

    public BigDecimal getBigDecimal() {
        if (isNull()) {
            return null;
        }
        // Converting through the decimal string keeps every digit exact.
        return new BigDecimal(String.valueOf(this.value));
    }

    public void setBoolean(boolean x) {
        this.value = new Long(x ? 1 : 0);
    }

    public void setLong(long x) {
        this.value = new Long(x);
    }

    public void setFloat(float x) {
        // The cast drops the fraction toward zero, so 2.9 becomes 2 and -2.9 becomes -2. NaN
        // becomes 0, and out-of-range values clamp to Long.MIN_VALUE or Long.MAX_VALUE. setDouble
        // behaves the same way.
        setLong((long) x);
    }

    public void setDouble(double x) {
        setLong((long) x);
    }

    public void setBigDecimal(BigDecimal x) {
        if (x == null) {
            this.value = null;
            return;
        }
        // longValue drops the fraction. For values outside the long range, it keeps only the low
        // 64 bits.
        setLong(x.longValue());
    }

    public void setString(String val, CharsetReader charsetReader) {
        try {
            if (val == null) {
                this.value = null;
                return;
            }
            try {
                // Only plain integer text is accepted. Text such as "12.5" or " 7" raises
                // NumberFormatException, which is reported as 30034.
                setLong(Long.parseLong(val));
            } catch (NumberFormatException nfe) {
                throw new PeltanexException(30034);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
