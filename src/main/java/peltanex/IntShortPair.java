/*
 * Serializes an integer count followed by a short code, reading and writing them in that order.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
An integer count followed by a short code.
*/

public final class IntShortPair implements Listener {

    private IntValue count;
    private ShortValue code;

    /**
     * The empty holders are filled by readFields, while the second constructor prepares values for
     * writing.
     */
    public IntShortPair() {
        count=new IntValue();
        code=new ShortValue();
    }

    public IntShortPair(int count, short code) {
        this.count=new IntValue(count);
        this.code=new ShortValue(code);
    }

    /**
     * The field order here must stay in step with writeFields.
     */
    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        count.readFields(input,connectionContext);
        code.readFields(input,connectionContext);
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        count.writeFields(output,connectionContext);
        code.writeFields(output,connectionContext);
    }
}
