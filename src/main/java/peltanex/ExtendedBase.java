/*
 * Extends the parent record's wire form by appending one integer after everything the parent reads
 * or writes.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
The base record followed by one more integer.
*/

public class ExtendedBase extends ExtendedRecord {

    /**
     * This starts at 0, so an instance that was never read sends zero here.
     */
    private IntValue extra3=new IntValue(0);

    public void readFields(DataInput input, ConnectionContext connectionContext) {
        super.readFields(input, connectionContext);
        extra3.readFields(input,connectionContext);
    }

public void writeFields(DataOutput output, ConnectionContext connectionContext) {
    super.writeFields(output, connectionContext);
    extra3.writeFields(output, connectionContext);
  }
}
