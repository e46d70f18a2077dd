package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
The base record followed by one more integer.
*/

public class ExtendedBase extends ExtendedRecord {

    private IntValue extra3=new IntValue(0);

    /**
     * The base record's fields are read first, and the extra integer follows them.
     */
    public void read(DataInput input, ConnectionContext connectionContext) {
        super.read(input, connectionContext);
        extra3.readFields(input,connectionContext);
    }

public void write(DataOutput output, ConnectionContext connectionContext) {
    super.write(output, connectionContext);
    extra3.writeFields(output, connectionContext);
  }
}
