/*
 * Serializes a TypeHeader followed by two integers. The header's level check applies, so at
 * isolation level 1 or below, reading or writing fails before the integers are reached.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
A type header followed by two integers.
*/

public final class TypeTriple implements Listener {

    /**
     * The default TypeHeader takes its magic or extra bytes from Defaults.getBuffer when that
     * buffer has length 4 or 6.
     */
    private TypeHeader header=new TypeHeader();
    private IntValue first=new IntValue();
    private IntValue second=new IntValue();

    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        header.readFields(input, connectionContext);
        this.first.readFields(input,connectionContext);
        this.second.readFields(input,connectionContext);
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        header.writeFields(output, connectionContext);
        this.first.writeFields(output,connectionContext);
        this.second.writeFields(output,connectionContext);
    }
}
