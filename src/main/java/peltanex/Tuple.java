/*
 * Converts one table row between a list of column values and a binary layout. The layout is a
 * header of big-endian 2-byte offsets followed by the column bytes. The stream constructor reads,
 * in order: an optional 8-byte id and flags, the offset header, and each ordinary value according
 * to its column type from a TypeDescriptor2. It then reads the values of types 2 and 7, which sit
 * after all the others, and finally any alignment padding. bytesRead tracks the stream position
 * throughout, and skipTo computes every skip from it. get and set read or fill columns by index,
 * toBytes writes the same layout back, and toRecord puts a block of type codes in front of it and
 * wraps the result in a TupleBlock.
 */
package peltanex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.TBBits;
import peltanex.tbx.types.TBDatetime;
import peltanex.tbx.types.TBTimespan;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Columns are 1-based in get, set and the reader loop, while values stores them 0-based.
 */
public final class Tuple {
   private Vector values;
   /**
    * Stream bytes consumed so far, counted from the first byte read; skipTo and skipPadding treat
    * it as the current absolute position.
    */
   private int bytesRead = 0;
   /**
    * Column count; set can raise it, and toBytes and toRecord write exactly this many values.
    */
   private int columns = 0;
   private boolean empty;
   /**
    * Stays -1 unless the tuple was read in mode 1.
    */
   private int tupleId = -1;
   /**
    * Read only in mode 1; when nonzero, readBytes shifts every target offset by 8 bytes.
    */
   private int flags = 0;
   /**
    * Header of size 8 followed by three zero slots: the reader takes 4 slots, finds the last one
    * (0) below the first (8), and so sets columns to 0 and marks the tuple empty.
    */
   private static final byte[] EMPTY_HEADER = new byte[]{0, 8,
                                                         0, 0,
                                                         0, 0,
                                                         0, 0,
                                                        };

   /**
    * Starts with zero columns; set adds columns and clears the empty flag.
    */
   public Tuple() {
      empty = true;
      values = new Vector(0);
   }

   /**
    * Any failure while reading, checked or not, is rethrown unwrapped.
    */
   public Tuple(TypeDescriptor2 qd, InputStream stream, ConnectionContext ctx, int mode) {
      try {
         readFrom(qd, stream, ctx, mode);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private void readFrom(TypeDescriptor2 qd, InputStream stream, ConnectionContext ctx, int mode) throws Exception {
      Vector specials = new Vector(0, 1);
      if (mode == 1) {
         tupleId = readInt(stream);
         flags = readInt(stream);
      }
      // The first short is both the header's byte length and the start offset of column 1, so the
      // header holds headerSize/2 slots.
      int headerSize = readShort(stream);
      int[] offsets = new int[headerSize / 2];
      offsets[0] = headerSize;
      for (int i = 1; i < offsets.length; i++) {
         offsets[i] = readShort(stream);
      }
      // A last slot smaller than the first cannot be an end offset, so it is taken as the column
      // count. Header 16 with last slot 3 gives 3 columns, and header 8 with slots 8,10,12,14 also
      // gives 3.
      if (offsets[0] > offsets[offsets.length - 1]) {
         columns = offsets[offsets.length - 1];
      } else {
         columns = offsets.length - 1;
      }
      empty = columns == 0;
      if (empty) {
         values = new Vector(0);
         // An empty tuple still consumes the same mode 1 alignment padding as a filled one.
         if (mode == 1) {
            if (ctx.getIsolation() == 8) {
               skipPadding(stream, 4);
            }
            if (ctx.getIsolation() >= 9) {
               skipPadding(stream, 8);
            }
         }
         return;
      }
      if (columns != qd.columnCount) {
         throw new IOException("Internal Error in TBTuple: columns in stream != columns in qd!");
      }
      values = new Vector(columns);
      AbstractTBValue v;
      for (int l = 1; l <= columns; l++) {
         TypeDescriptor2.checkIndex(l, qd.columnCount);
         int columnType = ((ColumnDescriptor) qd.columns.elementAt(l - 1)).typeCode;
         // Types 7 and 2 get an empty DoubleValue here and their header bytes are read and
         // dropped; their content follows all other values, so it is loaded after this loop.
         if (columnType == 7 || columnType == 2) {
            v = new DoubleValue((byte) 0);
            readBytes(stream, offsets[l - 1], offsets[l]);
            specials.addElement(v);
         } else {
            // Equal start and end offsets mean a zero-length value, which becomes a NullValue of
            // the column's type.
            if (offsets[l - 1] == offsets[l]) {
               v = new NullValue(columnType);
            } else {
               byte[] tempValue = readBytes(stream, offsets[l - 1], offsets[l]);
               switch (columnType) {
                 case 4:
                    v = new StringValue(tempValue, ctx.getResources());
                    break;
                 case 6:
                    v = new ShortValue2(tempValue);
                    break;
                 case 1:
                    v = new IntValue2(tempValue);
                    break;
                 case 31:
                    v = new LongValue(tempValue);
                    break;
                 case 14:
                 case 30:
                    v = new TBBits(tempValue, columnType);
                    break;
                 case 8:
                    v = new TBDatetime(tempValue);
                    break;
                 case 9:
                    v = new TBTimespan(tempValue);
                    break;
                 case 11:
                    v = new BooleanValue(tempValue);
                    break;
                 case 3:
                    v = new NumericValue(tempValue);
                    break;
                 case 12:
                    v = new BinaryValue(tempValue);
                    break;
                 case 28:
                 case 29:
                    v = new BinaryValue2(tempValue, ctx.getResources());
                    break;
                 case 5:
                    v = new ByteValue(tempValue);
                    break;
                 case 13:
                 case 34:
                    v = new LobValue(tempValue, ctx);
                    break;
                 // Type 15 yields a NullValue even when bytes were present.
                 case 15:
                    v = new NullValue(15);
                    break;
                 default:
                    throw new PeltanexException(30035);
               }
            }
         }
         values.addElement(v);
      }
      // Specials are loaded in column order from the current position; loadFromStream returns the
      // bytes it consumed, which keeps bytesRead in step.
      for (int l = 0; l < specials.size(); l++) {
         TBObject v1 = (TBObject) specials.elementAt(l);
         bytesRead += ((DoubleValue) v1).loadFromStream(stream);
      }
      if (specials.size() > 0) {
         skipPadding(stream, 8);
      }
      // Padding depends on the isolation value: bytesRead 26 skips 2 bytes to 28 at level 8, or 6
      // bytes to 32 at level 9 and above.
      if (mode == 1) {
         if (ctx.getIsolation() == 8) {
            skipPadding(stream, 4);
         }
         if (ctx.getIsolation() >= 9) {
            skipPadding(stream, 8);
         }
      }
   }

   /**
    * Returns the i2 - i1 bytes between two header offsets after skipping forward to i1.
    */
   private byte[] readBytes(InputStream stream, int i1, int i2) throws IOException {
      byte[] tmp;
      tmp = new byte[i2 - i1];
      // Offsets count from the header start while bytesRead counts from the stream start; a
      // nonzero flags adds 8 for the two 4-byte ints read before the header.
      skipTo(stream, i1+(flags==0?0:8));
      if (tmp.length > 0) {
         // A single read() call may return fewer bytes than requested, so reading continues until
         // the value is complete or the stream ends.
         int rd = 0;
         while (rd < tmp.length) {
            int n = stream.read(tmp, rd, tmp.length - rd);
            if (n < 0) {
               bytesRead += rd;
               throw new IOException("Internal Error in TBTuple: no more bytes on stream");
            }
            rd += n;
         }
         bytesRead += rd;
      }
      return tmp;
   }

   /**
    * bytesRead 21 with align 8 skips 3 bytes; an already aligned position skips nothing.
    */
   private void skipPadding(InputStream stream, int align) throws IOException {
      if (bytesRead % align != 0) {
         skipTo(stream, bytesRead + align - (bytesRead % align));
      }
   }

   /**
    * Unlike skipPadding, an already aligned value still grows by a full 8: 21 gives 24 and 16
    * gives 24.
    */
   public static int align(int i) {
      return i + 8 - i % 8;
   }

   /**
    * A skip() call returning fewer bytes is repeated. Only a failed read of a single byte is
    * treated as end of stream.
    */
   private void skipTo(InputStream stream, int i) throws IOException {
      // The target is an absolute position, and bytesRead is set to i afterwards.
      long needSkip = i - bytesRead;
      long left = needSkip;
      while (left > 0) {
         long n = stream.skip(left);
         if (n <= 0) {
            if (stream.read() < 0) {
               throw new IOException("Internal Error in TBTuple: no more bytes on stream");
            }
            n = 1;
         }
         left -= n;
      }
      bytesRead += needSkip;
   }

   /**
    * Unsigned big-endian 16-bit value from 0 to 65535; bytesRead advances before the end-of-stream
    * check.
    */
   private int readShort(InputStream stream) throws IOException {
      int b1 = stream.read();
      int b2 = stream.read();
      bytesRead += 2;
      if (b1 < 0 || b2 < 0) {
         throw new IOException("Internal Error in TBTuple: no more bytes on stream");
      }
      return (b1 << 8) + b2;
   }

   private int readInt(InputStream stream) throws IOException {
      int[] b = new int[4];
      b[0] = stream.read();
      b[1] = stream.read();
      b[2] = stream.read();
      b[3] = stream.read();
      bytesRead += 4;
      if (b[0] < 0 || b[1] < 0 || b[2] < 0 || b[3] < 0) {
         throw new IOException("Internal Error in TBTuple: no more bytes on stream");
      }
      // Big-endian; a first byte of 0x80 or more gives a negative int.
      return (b[0] << 24) + (b[1] << 16) + (b[2] << 8) + b[3];
   }

   public boolean isEmpty() {
      return empty;
   }

   /**
    * Indexes outside 1..size fail in Vector.elementAt.
    */
   public TBObject get(int column) {
      return (TBObject) values.elementAt(column - 1);
   }

   public void set(int column, TBObject value) {
      empty = false;
      // Indexes above 256 fail with error 11034, thrown unchecked; a larger index than the current
      // count grows the list, leaving new gaps null until they are set.
      if (column > 256) {
         throw sneakyThrow(new PeltanexException(11034));
      }
      if (column > columns) {
         values.setSize(column);
         columns = column;
      }
      values.setElementAt(value, column - 1);
   }

   public int size() {
      return columns;
   }

   public byte[] toBytes() throws IOException {
      try {
         int type;
         if (columns == 0) {
            return EMPTY_HEADER;
         }
         int nullColumns = 0;
         int firstLob = -1;
         TBObject obj;
         int[] offsets = new int[columns + 1];
         byte[][] internalValues = new byte[columns][];
         byte[][] specials = null;
         // Values start after the columns+1 two-byte slots, so 3 columns start at byte 8 before
         // type alignment.
         int offset = (columns + 1) << 1;
         for (int i = 0; i < columns; i++) {
            obj = (TBObject) values.elementAt(i);
            type = obj.getTBType();
            // A type code of 0 is rejected with error 30035.
            if (type == 0) {
               throw new PeltanexException(30035);
            }
            internalValues[i] = obj.getInternalValue();
            if (internalValues[i].length > 0) {
               offset = TBConst.alignOffset(offset, type);
               offsets[i] = offset;
               // preceding empty values get the offset of this value
               int w = i - nullColumns;
               while (offset != offsets[w]) {
                  offsets[w++] = offset;
               }
               nullColumns = 0;
               offset = offset + internalValues[i].length;
            } else {
               nullColumns++;
               offsets[i] = offset;
            }
            // Records the first column of type 7 or 2 so that the second pass can start there.
            if (firstLob == -1 && (type == 7 || type == 2)) {
               firstLob = i;
            }
         }
         // The final slot marks both the end of the ordinary values and the start of the appended
         // type 2 and 7 data.
         offsets[columns] = offset;

         // values of types 2 and 7 are appended behind the other values
         if (firstLob != -1) {
            specials = new byte[columns][];
            for (int i = firstLob; i < columns; i++) {
               obj = (TBObject) values.elementAt(i);
               type = obj.getTBType();
               if (type == 7 || type == 2) {
                  // A null value is written as a single zero byte, others as their null-terminated
                  // bytes.
                  if (obj.isNull()) {
                     specials[i] = new byte[1];
                     specials[i][0] = 0;
                  } else {
                     specials[i] = ((DoubleValue) obj).getNullTerminatedBytes();
                  }
                  offset += specials[i].length;
               }
            }
         }

         // The size is offset passed through TBConst.alignOffset with type 2; any bytes not copied
         // below stay zero.
         byte[] result = new byte[TBConst.alignOffset(offset, 2)];
         for (int i = 0; i <= columns; i++) {
            // Each slot holds the low 16 bits of its offset, high byte first.
            result[i<<1] = (byte) (offsets[i] >>> 8);
            result[(i<<1) + 1] = (byte) offsets[i];
         }

         for (int i = 0; i < columns; i++) {
            System.arraycopy(internalValues[i], 0, result, offsets[i], internalValues[i].length);
         }

         if (firstLob != -1) {
            int off = offsets[columns];
            for (int i = firstLob; i < columns; i++) {
               if (specials[i] != null) {
                  System.arraycopy(specials[i], 0, result, off, specials[i].length);
                  off = off + specials[i].length;
               }
            }
         }

         // Bytes offsets[0]-2 and offsets[0]-1 form the last slot the reader parses, because the
         // reader takes offsets[0] as the header length.
         if ((short) ((result[offsets[0] - 2] << 8) + result[offsets[0] - 1]) == 0) {
            // a zero in the last header slot would be read as an empty tuple,
            // so the column count is stored there instead
            result[offsets[0] - 2] = (byte) (columns >> 8);
            result[offsets[0] - 1] = (byte) columns;
         }

         return result;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Mode 2 returns the toBytes layout alone, while other modes add a type block in front; mode 1
    * places the result in a 32672-byte array, and the TupleBlock keeps the real length.
    */
   public final TupleBlock toRecord(int mode) {
      try {
         byte[] tmp = new byte[0];
         byte[] data;
         try {
            if (mode != 2) {
               if (columns == 0) {
                  tmp = EMPTY_HEADER;
               } else {
                  ByteArrayOutputStream os = new ByteArrayOutputStream();
                  DataOutputStream os2 = new DataOutputStream(os);
                  for (int i = 0; i < columns; i++) {
                     // Each of these shorts is the byte offset of its column's type code: 3
                     // columns give 8, 10 and 12, then header size 14, with the codes at bytes 8,
                     // 10 and 12, padded by 2 to 16.
                     os2.writeShort(((i + 1 + columns) << 1));
                  }
                  int headerSize = columns * 4 + 2;
                  int pad = 8 - headerSize % 8;
                  if (pad == 8) {
                     pad = 0;
                  }
                  os2.writeShort(headerSize);
                  TBObject obj;
                  int type;
                  for (int i = 0; i < columns; i++) {
                     obj = (TBObject) values.elementAt(i);
                     // Types 13 and 34 are recorded as 27 and type 29 as 4; all other types keep
                     // their own code.
                     switch (type = obj.getTBType()) {
                       case 13:
                       case 34:
                          os2.writeShort(27);
                          break;
                       case 29:
                          os2.writeShort(4);
                          break;
                       default:
                          os2.writeShort(type);
                     }
                  }
                  for (int i = 0; i < pad; i++) {
                     os2.write(0);
                  }
                  os2.flush();
                  os.flush();
                  tmp = os.toByteArray();
               }
            }

            data = toBytes();
         } catch (IOException e) {
            throw PeltanexException.createWithArgs(30011, new String[]{
                                              "peltanex.tbx.java.tuple.TBTuple"});
         }

         // Prefix plus data above 32672 bytes fails with error 11034, the same code that set uses
         // for too many columns.
         if (tmp.length + data.length > 32672) {
            throw new PeltanexException(11034);
         }

         if (mode == 2) {
            // tmp is still empty in mode 2, so the length equals data.length.
            return new TupleBlock(data, tmp.length + data.length);
         }

         int arrlen=1 ==mode?32672:tmp.length + data.length;
         byte[] res = new byte[arrlen];
         System.arraycopy(tmp, 0, res, 0, tmp.length);
         System.arraycopy(data, 0, res, tmp.length, data.length);

         return new TupleBlock(res, tmp.length + data.length);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public int getTupleId() {
      return tupleId;
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      // Because T is erased, the cast is unchecked and t is thrown unchanged; the RuntimeException
      // return type only lets callers write throw sneakyThrow(t).
      throw (T) t;
   }
}
