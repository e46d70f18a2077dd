/*
 * Reads and writes a list of IntPair items. Above isolation level 10 the count comes first on the
 * wire; on lower levels exactly one item is read and count is set to 1. values() then collects the
 * first integer of each item.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
List of typed items, preceded by its count.
On connections with level 10 or lower a single item is transmitted without count.
*/

public final class ItemList implements Listener {

    private IntValue count = new IntValue(0);

    private IntPair [] items = new IntPair [0];

        public final int [] values() {
          int [] values=new int[count.value];
            // The array size comes from count, which must agree with the length of items; filling
            // backwards gives the same result as filling forwards.
            for(int i= ( count.value -1 ); i >= 0; --i) {
          values[i]=valueAt(i);
            }
          return values;
    }

        public final int valueAt(int i) {
          return items[i].first.value;
        }


    @SneakyThrows
    public final void readFields(DataInput input, ConnectionContext connectionContext) {
     int toRead=1;
     if(connectionContext.getIsolation() > 10) {
         count.readFields(input,connectionContext);
         toRead=count.value;
         // A negative count would otherwise just produce an empty list, so it is rejected here.
         if(toRead < 0) {
             throw new IOException("Invalid item count: " + toRead);
         }
     }
     else count = new IntValue(1);
     ArrayList<IntPair> list = new ArrayList<IntPair>();
     for(int i=0; i < toRead; ++i) {
         IntPair item = new IntPair();
         item.readFields(input, connectionContext);
         list.add(item);
     }
     items = list.toArray(new IntPair [list.size()]);
    }


    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {

     // On low levels only a count of exactly 1 writes anything; any other count writes no bytes at
     // all.
     int toWrite=count.value;
     if(connectionContext.getIsolation() > 10) {
          count.writeFields(output,connectionContext);
          for(int i=0; i<toWrite; ++i) items[i].writeFields(output, connectionContext);
     }else
     {
          //Only a single item, without count
          if(toWrite == 1) items[0].writeFields(output, connectionContext);
     }
    }
}
