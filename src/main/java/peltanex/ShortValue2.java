/*
 * Long value limited to the signed 16-bit range under type code 6, encoded as two bytes through
 * AbstractTBValue's short helpers; setLong rejects values outside -32768..32767 with error 30034.
 */
package peltanex;

import lombok.SneakyThrows;

import java.sql.SQLException;

public final class ShortValue2 extends LongValue {

    public ShortValue2() {
    }

    public ShortValue2(byte[] iv) {
        setShort(AbstractTBValue.readShort(iv, 0));
    }

    public final int getTBType() {
        return 6;
    }

    public final byte[] getInternalValue() {
        // A null value encodes as an empty array.
        if (value == null)
            return new byte[0];
        else {
            byte[] b = new byte[2];
            AbstractTBValue.writeShort(b, 0, getShort());
            return b;
        }
    }

    @SneakyThrows
    public final void setLong(long l) {
        if (l > Short.MAX_VALUE || l < Short.MIN_VALUE)
            throw new PeltanexException (  30034 );
        else
            value = new Long(l);
    }
}
