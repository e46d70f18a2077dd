/*
 * Byte stream that pulls characters from a Reader in chunks of at most 4090. It encodes each chunk
 * with the CharsetReader into a buffer and hands out one byte per read call. A non-negative
 * expected length caps the characters taken, and ending short of it raises IOException.
 */
package peltanex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

public final class ReaderInputStream extends InputStream {
   private Reader reader;
   private CharsetReader converter = null;
   private int expectedLength;
   private int charsRead = 0;
   /**
    * Starts empty so that bufferPos equals its length and the first read fills it.
    */
   private byte[] buffer = new byte[0];
   private short bufferPos = 0;

   public ReaderInputStream(Reader rdr, int length, CharsetReader converter) {
      this.reader = rdr;
      this.expectedLength = length;
      this.converter = converter;
   }

   public final int read() {
      try {
         if(this.bufferPos == this.buffer.length) {
            int len = 4090;
            // With an expected length of 10000 and 8180 chars already read, only 1820 are
            // requested. Once the limit is reached the request is for 0 chars, read returns 0, and
            // the stream ends with -1.
            if(this.expectedLength >= 0 && this.expectedLength - this.charsRead <= len) {
               len = this.expectedLength - this.charsRead;
            }

            char[] chars = new char[len];
            int n = this.reader.read(chars);
            if(n <= 0) {
               // Only a positive expected length can cause a mismatch; 0 or -1 simply ends the
               // stream.
               if(this.expectedLength > 0 && this.charsRead < this.expectedLength) {
                  throw new IOException("Clob size mismatch, expected chars: " + this.expectedLength + " available chars: " + this.charsRead);
               }

               return -1;
            }

            this.charsRead += n;

            try {
               // Each chunk is encoded on its own, and the resulting bytes replace the buffer.
               this.buffer = this.converter.encode(new String(chars, 0, n));
            } catch (Exception e2) {
               // encode reports failures as an undeclared SQLException
               if(!(e2 instanceof SQLException)) {
                  throw e2;
               }
               throw new IOException(e2.getMessage());
            }

            this.bufferPos = 0;
         }

         // Masking returns bytes 0x80–0xFF as 128–255, so -1 remains reserved for the end of the
         // stream.
         return this.buffer[this.bufferPos++] & 0xFF;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Counts only bytes already encoded into the buffer, not characters still in the reader.
    */
   public final int available() {
      return this.buffer.length - this.bufferPos;
   }

   public final boolean markSupported() {
      return false;
   }

   public final void close() {
      try {
         this.reader.close();
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
