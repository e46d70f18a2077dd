/*
 * Holds a record layout header together with its column descriptors and attribute entries, and
 * serializes them through DataInput and DataOutput in one fixed order. The header holds a record
 * size, flags, a reserved short and the counts. The attribute count and attribute entries are on
 * the wire only when ctx.getIsolation() is above 0. Accessors take 1-based indexes checked against
 * the counts, not against the list sizes.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public final class TypeDescriptor2 implements Listener {
   public int recordSize;
   public short flags;
   private short reserved;
   public short columnCount;
   public short attributeCount = 0;
   /**
    * Holds ColumnDescriptor elements, while attributes holds ColumnInfo elements; writeFields
    * requires each list's size to equal its count.
    */
   public Vector columns = new Vector(0, 1);
   public Vector attributes = new Vector(0, 1);
   /**
    * Neither readFields nor writeFields touches this field.
    */
   public String name = null;

   /**
    * Index 1 maps to element 0; index 0 or an index above attributeCount throws
    * IndexOutOfBoundsException carrying the index.
    */
   public final byte getAttributeFlag(int index) {
      if(index > 0 && index <= this.attributeCount) {
         ColumnInfo info = (ColumnInfo)this.attributes.elementAt(index - 1);
         return info.kind;
      } else {
         throw new IndexOutOfBoundsException(String.valueOf(index)) ;
      }
   }

   public final String getColumnName(int index) {
      checkIndex(index, this.columnCount);
      return ((ColumnDescriptor)this.columns.elementAt(index - 1)).label;
   }

   public final String getAttributeName(int index) {
      if(index > 0 && index <= this.attributeCount) {
         ColumnInfo info = (ColumnInfo)this.attributes.elementAt(index - 1);
         return info.label;
      } else {
         throw new IndexOutOfBoundsException(String.valueOf(index)) ;
      }
   }

   public final ColumnMetadata getColumnType(int index) {
      checkIndex(index, this.columnCount);
      return ((ColumnDescriptor)this.columns.elementAt(index - 1)).typeInfo;
   }

   /**
    * Unlike getAttributeFlag, this uses checkIndex, which enforces the same range of 1 to
    * attributeCount.
    */
   public final ColumnMetadata getAttributeType(int index) {
      checkIndex(index, this.attributeCount);
      return ((ColumnInfo)this.attributes.elementAt(index - 1)).typeInfo;
   }

   /**
    * Valid indexes run from 1 to count inclusive, so a count of 0 or a negative count rejects
    * every index.
    */
   public static void checkIndex(int index, int count) {
      if(index <= 0 || index > count) {
         throw new IndexOutOfBoundsException(String.valueOf(index)) ;
      }
   }

   public final void readFields(DataInput in, ConnectionContext ctx) {
      int offset;
      // Clears both lists so that reading again replaces the earlier contents instead of appending
      // to them.
      this.columns.removeAllElements();
      this.attributes.removeAllElements();
      // Wire order: int recordSize, short flags, short reserved, short columnCount, then a short
      // attributeCount when isolation is above 0, then the columns, then the attributes.
      IntValue recSize = new IntValue();
      recSize.readFields(in, ctx);
      this.recordSize = recSize.value;
      // One ShortValue serves the three reads below; its value is copied out right after each
      // read, before the next read reuses it.
      ShortValue val = new ShortValue();
      val.readFields(in, ctx);
      this.flags = val.value;
      val.readFields(in, ctx);
      this.reserved = val.value;
      val.readFields(in, ctx);
      this.columnCount = val.value;
      // When isolation is 0 the count is not on the wire, and setting it to 0 stops an earlier
      // value from carrying over.
      if(ctx.getIsolation() > 0) {
         val.readFields(in, ctx);
         this.attributeCount = val.value;
      } else {
         this.attributeCount = 0;
      }

      // A negative columnCount read from the stream makes this loop, and the attribute loop, add
      // nothing.
      for(offset = 0; offset < this.columnCount; ++offset) {
         ColumnDescriptor desc = new ColumnDescriptor();
         desc.readFields(in, ctx);
         this.columns.addElement(desc);
      }

      if(ctx.getIsolation() > 0) {
         for(offset = 0; offset < this.attributeCount; ++offset) {
            ColumnInfo info = new ColumnInfo();
            info.readFields(in, ctx);
            this.attributes.addElement(info);
         }
      }

   }

   /**
    * Mirrors readFields field for field, so both must change together.
    */
   public final void writeFields(DataOutput out, ConnectionContext ctx) {
      try {
         IntValue recSize = new IntValue(this.recordSize);
         recSize.writeFields(out, ctx);
         ShortValue val = new ShortValue(this.flags);
         val.writeFields(out, ctx);
         ShortValue reserved = new ShortValue(this.reserved);
         reserved.writeFields(out, ctx);
         val = new ShortValue(this.columnCount);
         val.writeFields(out, ctx);
         if(ctx.getIsolation() > 0) {
            val = new ShortValue(this.attributeCount);
            val.writeFields(out, ctx);
         }

         // A size mismatch throws IOException only after the header fields have already been
         // written to out.
         if(this.columns.size() == this.columnCount && this.attributes.size() == this.attributeCount) {
            int index;
            for(index = 0; index < this.columnCount; ++index) {
               ColumnDescriptor desc = (ColumnDescriptor)this.columns.elementAt(index);
               desc.writeFields(out, ctx);
            }

            // With isolation 0 the attributes are not written, yet the size check above still
            // requires attributes.size() to equal attributeCount.
            if(ctx.getIsolation() > 0) {
               for(index = 0; index < this.attributeCount; ++index) {
                  ColumnInfo info = (ColumnInfo)this.attributes.elementAt(index);
                  info.writeFields(out, ctx);
               }
            }

         } else {
            throw new IOException("Array sizes do not match in TBTypeQd");
         }
      } catch (Throwable e) {
         // IOException and any other failure leave this method unchanged through rethrow, even
         // though none are declared.
         throw rethrow(e);
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
