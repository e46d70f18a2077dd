/*
 * Converts between Java strings and bytes in one of three modes. The first, used when the charset
 * name is null or empty, is the platform default. The second is a named JDK charset. The third is
 * a 128-entry table for bytes 128–255, with lower bytes mapped to themselves. The public
 * constructors encode a sample word so that an unsupported charset fails at construction. The
 * private constructor turns an instance into a Reader that decodes a stream through the table. The
 * wrap and create methods chain such readers into ReaderInputStream, which re-encodes characters
 * as bytes for another CharsetReader.
 */
package peltanex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.HashMap;

public final class CharsetReader extends Reader {
   
   /**
    * Set only by the private stream constructor; read and close use it, and other instances leave
    * it null.
    */
   private InputStream input;
   private String charsetName;
   private boolean passThrough;
   /**
    * Slot i holds the char for byte value i + 128, so (byte)0x81, which is -127, uses slot 1; an
    * entry of -1 decodes as '?'.
    */
   private int[] byteMap = null;
   /**
    * Reverse of byteMap: it maps a char code to the byte, with its high bit set, that encodes it.
    */
   private HashMap encodeMap = null;

   public CharsetReader(String charsetName) {
      this.passThrough = charsetName == null || charsetName.length() == 0;
      this.charsetName = charsetName;
      // fails early on an unsupported charset
      this.encode("Transaction");
   }

   public CharsetReader() {
      this.passThrough = true;
      this.charsetName = null;
   }

   /**
    * Ids 2–7 select the mode and any other id keeps "???". Without a table, the final encode call
    * rejects "???" with error 30039. With a table it passes, because the sample text is ASCII and
    * never reaches the charset.
    */
   public CharsetReader(int encodingId, RowCount[] charMap) {
      String name = "???";
      switch(encodingId) {
      case 2:
         name = null;
         break;
      case 3:
         name = "ASCII";
         break;
      case 4:
         name = "SINGLEBYTE";
         break;
      case 5:
         name = "UTF8";
         break;
      case 6:
         name = "EUC_JP";
         break;
      case 7:
         name = "SJIS";
      }

      this.passThrough = name == null || name.length() == 0;
      this.charsetName = name;
      if(charMap != null) {
         this.byteMap = new int[128];
         this.encodeMap = new HashMap(128, 1.0F);

         // charMap needs at least 128 entries. If charMap[1].value is 300, byte 0x81 decodes to
         // char 300 and char 300 encodes back to 0x81. When two entries share a value, the later
         // index wins in encodeMap.
         for(short index = 0; index < 128; ++index) {
            this.byteMap[index] = charMap[index].value;
            this.encodeMap.put(new Integer(charMap[index].value), new Byte((byte)(index + 128)));
         }
      }

      this.encode("Transaction");
   }

   /**
    * Stream-reader mode: no charset name and no pass-through, so only read and close are
    * meaningful. It is built by createReader, wrapUnicodeBigUnmarked and wrapAscii, always with
    * the table of a table-mode instance.
    */
   private CharsetReader(InputStream input, int[] byteMap) {
      this.input = input;
      this.byteMap = byteMap;
   }

   /**
    * Reads at most length chars into chars[offset..]; returns -1 at end of stream.
    */
   public final int read(char[] chars, int offset, int length) {
      try {
         int count;
         int next;
         // Decodes one byte per char through decodeByte, stopping at length chars or at end of
         // stream; a request for 0 chars returns 0, not -1.
         for(count = 0; count < length && (next = this.input.read()) != -1; ++count) {
            chars[offset + count] = (char)decodeByte((byte)next);
         }

         return count == 0 && length > 0 ? -1 : count;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public final void close() {
      try {
         this.input.close();
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private byte encodeChar(int c) {
      // Chars below 128 encode as themselves.
      if(this.encodeMap == null || c < 128) {
         return (byte)c;
      }

      try {
         // An unmapped char makes get return null, and unboxing that null throws
         // NullPointerException, which becomes error 30039 naming the char.
         return (Byte) this.encodeMap.get(new Integer(c));
      } catch (NullPointerException e) {
         throw rethrow(newEncodingError(new String(new char[]{(char)c})));
      }
   }

   private int decodeByte(byte b) {
      // Negative bytes are the values 128–255 as unsigned numbers; non-negative bytes are returned
      // as they are.
      if(b < 0) {
         int result = this.byteMap[b + 128];
         if(result == -1) {
            return 63;
         }
         return result;
      }

      return b;
   }

   private static SQLException newEncodingError(String value) {
      return PeltanexException.createWithArgs(30039, new String[]{value});
   }

   public final String decode(byte[] bytes) {
      // Drops a single trailing zero byte before decoding, so {0x41, 0x42, 0} gives "AB"; only the
      // last byte is checked, and an empty array gives "".
      return bytes.length == 0?"":(bytes[bytes.length - 1] == 0?this.decodeLength(bytes, bytes.length - 1):this.decodeLength(bytes, bytes.length));
   }

   public final String decodeLength(byte[] bytes, int size) {
      try {
         if(this.passThrough) {
            return new String(bytes, 0, size);
         } else {
            // An unknown charset name becomes error 30039 carrying that name.
            if(this.byteMap == null) {
               return new String(bytes, 0, size, this.charsetName);
            }

            char[] chars = new char[size];

            for(int offset = 0; offset < size; ++offset) {
               chars[offset] = (char)this.decodeByte(bytes[offset]);
            }

            String result = new String(chars, 0, size);
            return result;
         }
      } catch (UnsupportedEncodingException e) {
         throw rethrow(newEncodingError(this.charsetName));
      }
   }

   public final byte[] encode(String text) {
      try {
         byte[] bytes;
         int length;
         if(this.passThrough) {
            bytes = text.getBytes();
         } else if(this.byteMap == null) {
            bytes = text.getBytes(this.charsetName);
         } else {
            // Table mode writes one byte per char through encodeChar.
            bytes = new byte[length = text.length()];

            for(int i = 0; i < length; ++i) {
               bytes[i] = this.encodeChar(text.charAt(i));
            }
         }

         return bytes;
      } catch (UnsupportedEncodingException e) {
         throw rethrow(newEncodingError(this.charsetName));
      }
   }

   /**
    * The stream encodes the reader's characters with this instance and stops after length chars.
    */
   public final ReaderInputStream createClobStream(Reader reader, int length) {
      return new ReaderInputStream(reader, length, this);
   }

   public final Reader createReader(InputStream stream) {
      try {
         // Without a table, the named JDK charset decodes the stream, or the platform default
         // when there is no name.
         return (Reader)(this.byteMap == null?streamReader(stream):new CharsetReader(stream, this.byteMap));
      } catch (UnsupportedEncodingException e) {
         throw rethrow(new SQLException(e.getMessage()));
      }
   }

   private InputStreamReader streamReader(InputStream stream) throws UnsupportedEncodingException {
      return this.charsetName == null ? new InputStreamReader(stream) : new InputStreamReader(stream, this.charsetName);
   }

   /**
    * Decodes the stream with this instance's charset or table, then re-encodes it as big-endian
    * UTF-16 with no byte-order mark.
    */
   public final InputStream wrapUnicodeBigUnmarked(InputStream stream) {
      try {
         // Both branches pass -1 and read with no limit.
         return this.byteMap == null?new ReaderInputStream(streamReader(stream), -1, new CharsetReader("UnicodeBigUnmarked")):new ReaderInputStream(new CharsetReader(stream, this.byteMap), -1, new CharsetReader("UnicodeBigUnmarked"));
      } catch (UnsupportedEncodingException e) {
         throw rethrow(new SQLException(e.getMessage()));
      }
   }

   /**
    * Works the other way round from wrapUnicodeBigUnmarked: the input is decoded as UTF-16 and
    * re-encoded with this instance.
    */
   public final InputStream wrapUnicodeBig(InputStream stream) {
      try {
         return new ReaderInputStream(new InputStreamReader(stream, "UnicodeBig"), -1, this);
      } catch (UnsupportedEncodingException e) {
         throw rethrow(new SQLException(e.getMessage()));
      }
   }

   /**
    * Decodes with this instance, then encodes as ASCII, where the JDK's getBytes replaces
    * characters that ASCII cannot represent.
    */
   public final InputStream wrapAscii(InputStream stream) {
      try {
         if(this.byteMap == null) {
            return new ReaderInputStream(streamReader(stream), -1, new CharsetReader("ASCII"));
         } else {
            return new ReaderInputStream(new CharsetReader(stream, this.byteMap), -1, new CharsetReader("ASCII"));
         }
      } catch (UnsupportedEncodingException e) {
         throw rethrow(new SQLException(e.getMessage()));
      }
   }

   /**
    * Decodes the input as ASCII and re-encodes it with this instance.
    */
   public final InputStream wrapAsciiPlain(InputStream stream) {
      try {
         return new ReaderInputStream(new InputStreamReader(stream, "ASCII"), -1, this);
      } catch (UnsupportedEncodingException e) {
         throw rethrow(new SQLException(e.getMessage()));
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
