/*
 * Reads and writes a size whose width depends on the isolation level. At level 1 or below it goes
 * through Accumulator, which is used as a UShortValue; above level 1 it goes through an IntValue.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
Size value: an unsigned short on connection levels up to 1, an integer above.
*/

public final class SizeValue implements Listener {

    private  int value = 0;

    public SizeValue() {}

    public SizeValue(int value) {
        this.value=value;
    }

    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        if(connectionContext.getIsolation() <= 1) {
            // Accumulator is a UShortValue, whose final readFields reads an unsigned 16-bit value,
            // so value is limited to 0 through 65535 here.
            UShortValue shb = new Accumulator();
            shb.readFields(input, connectionContext);
            this.value=shb.value;
        }
        else {
            IntValue n=new IntValue();
            n.readFields(input,connectionContext);
            this.value=n.value;
        }
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        if(connectionContext.getIsolation() <= 1) {
            new Accumulator(value).writeFields(output, connectionContext);
        }
        else {
            new IntValue(value).writeFields(output,connectionContext);
        }
    }
}
