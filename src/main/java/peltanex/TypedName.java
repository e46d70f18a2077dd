/*
 * Reads and writes an integer followed by a zero-terminated name, where the name is present only
 * when the integer is non-zero. The dims list is not part of this wire form.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
A number followed by a name; the name is only transmitted when the number is not zero.
*/

public final class TypedName implements Listener {

    public IntValue count;
    public ZeroTermString name;

    public ItemList dims=new ItemList();

    public TypedName() {
        count=new IntValue(0);
        name=new ZeroTermString("");
    }

    public TypedName(int count, String name) {
        this.count=new IntValue(count);
        this.name=new ZeroTermString(name);
    }

    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        count.readFields(input, connectionContext);
        if(count.value != 0) {
            name.readFields(input, connectionContext);
        }
        else {
            // With a zero count there is no name on the wire, so the name is reset to empty rather
            // than keeping an old value.
            name = new ZeroTermString("");
        }
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        count.writeFields(output, connectionContext);

        if(count.value != 0) {
            name.writeFields(output, connectionContext);
        }
    }
}
