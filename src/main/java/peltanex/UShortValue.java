/*
 * Reads a 16-bit value as unsigned into an int, and writes the value's low 16 bits high byte
 * first.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

import lombok.SneakyThrows;

/**
Unsigned 16-bit value, high byte first.
*/

public class UShortValue implements Listener {

    public int value;

    public UShortValue() {}

    public UShortValue(int value) {
        this.value=value;
    }

    @SneakyThrows
    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        this.value=input.readUnsignedShort();
    }

    @SneakyThrows
    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        // Bits above the low 16 are dropped: 70000 is written as bytes 0x11 and 0x70, which read
        // back as 4464.
        output.write( (value >>> 8) & 0x000000FF );
        output.write( value        & 0x000000FF );
    }
}
