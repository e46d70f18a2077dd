/*
 * Serializes a record made of two one-byte arrays and an integer. Reading and writing handle the
 * three parts in the same fixed order, so a record that is written can be read back field for
 * field.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
Two single bytes followed by an integer.
*/

public final class BytePairCount implements Listener {

    private ByteArray first;
    private ByteArray second;
    private IntValue length;

    /**
     * This form allocates one-byte holders and an empty integer, which readFields fills in place.
     */
    public BytePairCount() {
        this.first=new ByteArray(1);
        this.second=new ByteArray(1);
        this.length=new IntValue();
    }

    public BytePairCount(byte first, byte second, int length) {
        this.first=new ByteArray(new Byte(first));
        this.second=new ByteArray(new Byte(second));
        this.length=new IntValue(length);
    }

    /**
     * The order here must match writeFields: first byte, second byte, then the integer.
     */
    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        this.first.readFields(input, connectionContext);
        this.second.readFields(input, connectionContext);
        this.length.readFields(input,connectionContext);
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        this.first.writeFields(output, connectionContext);
        this.second.writeFields(output, connectionContext);
        this.length.writeFields(output,connectionContext);
    }
}
