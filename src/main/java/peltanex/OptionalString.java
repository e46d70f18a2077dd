/*
 * Sends a ZeroTermString only when the connection has flag 8. Without that flag nothing is read or
 * written, and value keeps what it held before, which is the empty string for a new instance.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
String that is only transmitted when the connection supports feature flag 8.
*/

public final class OptionalString extends ZeroTermString implements Listener {

    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        if(connectionContext.hasFlag(8)) {
            super.readFields(input, connectionContext);
        }
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        if(connectionContext.hasFlag(8)) {
            super.writeFields(output, connectionContext);
        }
    }
}
