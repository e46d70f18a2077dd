/*
 * A Vector of TypeTriple entries that reads and writes itself as an integer count followed by each
 * entry in order.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Vector;

/**
List of TypeTriple entries, preceded by their count.
*/

public final class TypeList  extends Vector implements Listener  {

    private static final long serialVersionUID = -5987732794025947432L;

    public TypeList() {
        super(0,1);
    }

    public final void readFields(DataInput input, ConnectionContext connectionContext) {
        // Clearing first makes the list hold only what this read receives, not entries left from
        // before.
        this.removeAllElements();
        IntValue count=new IntValue();
        count.readFields(input,connectionContext);
        TypeTriple item;
        for(int i=0; i<count.value; ++i) {
            item=new TypeTriple();
            item.readFields(input, connectionContext);
            this.addElement(item);
        }
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        // The count is taken from the current size, and every element is cast to TypeTriple when
        // it is written.
        IntValue count=new IntValue(this.size());
        count.writeFields(output,connectionContext);
        TypeTriple item;
        for(int i=0; i<count.value; ++i) {
            item=(TypeTriple)this.elementAt(i);
            item.writeFields(output, connectionContext);
        }
    }
}
