/*
 * Appends one more integer after ExtendedBase's fields, so the wire order is the parent record,
 * then extra3, then extra4.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
The extended base record followed by an extended count.
*/

public final class ExtendedCount extends ExtendedBase {

    public IntValue extra4;

    /**
     * The no-argument form sets the extended count to 0 until readFields or the caller replaces
     * it.
     */
    public ExtendedCount() { this(0); }
    public ExtendedCount(int extCount) {
        extra4=new IntValue(extCount);
    }

    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        super.readFields(input, connectionContext);
        extra4.readFields(input,connectionContext);
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        super.writeFields(output, connectionContext);
        extra4.writeFields(output, connectionContext);
    }
}
