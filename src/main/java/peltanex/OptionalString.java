package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
String that is only transmitted when the connection supports feature flag 8.
*/

public final class OptionalString extends ZeroTermString implements Listener {

    public final void read(DataInput input, ConnectionContext connectionContext) {
        // Feature flag 8 controls both directions; without it the value stays as it was.
        if(connectionContext.supports(8)) {
            super.read(input,connectionContext);
        }
    }

    public final void write(DataOutput output, ConnectionContext connectionContext) {
        if(connectionContext.supports(8)) {
            super.write(output,connectionContext);
        }
    }
}
