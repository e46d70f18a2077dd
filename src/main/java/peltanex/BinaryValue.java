/*
 * Holds a nullable byte array and converts it to and from a length-prefixed wire form, a lowercase
 * hex string, copies and streams. The byte-array constructor and getInternalValue are inverse
 * encodings of one layout: a 4-byte length at offset 0, handled by readInt and writeInt, followed
 * by the payload from offset 4. The setters shown turn null input into the NULL state. isNull
 * reports that state, and getInternalValue encodes it as an empty array.
 */
package peltanex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;

public final class BinaryValue extends AbstractTBValue {
   /**
    * A null array means the value is NULL.
    */
   private byte[] data;

   public BinaryValue() {
   }

   /**
    * Expects the length at offset 0 and at least that many payload bytes after it. For a 3-byte
    * payload the input is 7 bytes long, and bytes 4 to 6 are copied.
    */
   public BinaryValue(byte[] in) {
      int len = readInt(in, 0);
      data = new byte[len];
      System.arraycopy(in, 4, data, 0, len);
   }

   public final byte[] getInternalValue() {
      if (data == null) {
         // An empty array, not a zero length prefix, stands for NULL. Tuple.toBytes treats a
         // zero-length internal value as an empty column.
         return new byte[0];
      }
      byte[] result;
      // The length field has 4 bytes, so the full length is written.
      int len = data.length;
      result = new byte[len + 4];
      writeInt(result, 0, len);
      System.arraycopy(data, 0, result, 4, len);
      return result;
   }

   public final boolean isNull() {
      if (data == null) {
         return true;
      }
      return false;
   }

   public final void setNull() {
      data = null;
   }

   public final int getTBType() {
      return 12;
   }

   public final String getString() {
      if (data == null) {
         return null;
      }
      // Each byte becomes exactly two hex digits, so bytes {0x0A, 0xFF} give "0aff". Without the
      // padding zero, a byte below 0x10 would produce a single digit, and the string could no
      // longer be split back into bytes.
      StringBuffer result = new StringBuffer();

      for (int i = 0; i < data.length; i++) {
         if ((0xFF & data[i]) < 0x10) {
            result.append('0');
         }
         result.append(Integer.toHexString(0xFF & data[i]));
      }
      return result.toString();
   }

   public final byte[] getBytes() {
      if (data == null) {
         return null;
      }
      // Returns a copy, so callers cannot change the stored bytes.
      byte[] result = new byte[data.length];
      System.arraycopy(data, 0, result, 0, data.length);
      return result;
   }

   public final InputStream getBinaryStream() {
      if (data == null) {
         return null;
      }
      return new ByteArrayInputStream(getBytes());
   }

   public final void setString(String value, CharsetReader charsetReader) {
      if (value == null) {
         data = null;
         return;
      }
      // String.getBytes without an argument uses the platform default charset, so the stored bytes
      // depend on the JVM's setting.
      data = value.getBytes();
   }

   public final void setBytes(byte[] value) {
      if (value == null) {
         data = null;
         return;
      }
      // Copies the input, so later changes to the caller's array do not alter this value.
      data = new byte[value.length];
      System.arraycopy(value, 0, data, 0, value.length);
   }

   public final void setAsciiStream(InputStream value, int length, CharsetReader charsetReader) {
      if (value == null) {
         data = null;
         return;
      }
      // The stream is wrapped by the charset reader first and then drained like any binary stream.
      setBinaryStream(charsetReader.wrapAsciiPlain(value), length);
   }

   public final void setUnicodeStream(InputStream value, int l, CharsetReader charsetReader) {
      if (value == null) {
         data = null;
         return;
      }
      setBinaryStream(charsetReader.wrapUnicodeBig(value), l);
   }

   public final void setBinaryStream(InputStream reader, int length) {
      try {
         if (reader == null) {
            data = null;
            return;
         }
         int r = 0;
         byte[] buf = new byte[2048];
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         try {
            // Reads in 2048-byte chunks until read returns 0 or -1. The collected bytes then
            // replace the stored value as one array.
            while ((r = reader.read(buf)) > 0) {
               stream.write(buf, 0, r);
            }
         } catch (java.io.IOException x) {
            // An IOException becomes error 30012, carrying this value's text and the message. The
            // outer catch rethrows it through sneakyThrow, so checked exceptions leave the method
            // without a throws clause.
            throw PeltanexException.createWithArgs(30012, new String[]{toString(), "setBinaryStream: "+x.getMessage()});
         }
         data = stream.toByteArray();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public final void setCharacterStream(Reader reader, int length, CharsetReader charsetBundle) {
      try {
         if (reader == null) {
            data = null;
            return;
         }
         // The charset bundle turns the reader into a byte stream. A null stream from it makes the
         // value NULL instead of raising an error.
         InputStream rStream = charsetBundle.createClobStream(reader, length);
         if (rStream == null) {
            data = null;
            return;
         }
         int r = 0;
         byte[] buf = new byte[2048];
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         try {
            while ((r = rStream.read(buf)) > 0) {
               stream.write(buf, 0, r);
            }
         } catch (java.io.IOException x) {
            throw PeltanexException.createWithArgs(30012, new String[]{toString(), "setBinaryStream: "+x.getMessage()});
         }
         data = stream.toByteArray();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }
}
