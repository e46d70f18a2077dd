/*
 * Long value limited to the signed byte range, stored as one raw byte under type code 5; setLong
 * rejects any value outside -128..127 with error 30034.
 */
package peltanex;

import lombok.SneakyThrows;

import java.sql.SQLException;

public final class ByteValue extends LongValue {

    public ByteValue() {
    }

    public ByteValue(byte[] iv) {
        setByte(iv[0]);
    }

    public final int getTBType() {
        return 5;
    }

    public final byte[] getInternalValue() {
        // A null value encodes as an empty array.
        if (value == null)
            return new byte[0];
        else {
            byte[]b = new byte[1];
            b[0] = getByte();
            return b;
        }
    }

    @SneakyThrows
    public final void setLong(long l) {
        if (l > Byte.MAX_VALUE || l < Byte.MIN_VALUE)
            throw new PeltanexException ( 30034 );
        else
            value = new Long(l);
    }
}
