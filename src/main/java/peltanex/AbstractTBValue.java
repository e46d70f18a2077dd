/*
 * Base class for typed values in which every conversion fails by default, so a subclass overrides
 * only the getters and setters its type supports. Default getters throw error 30033 and default
 * setters throw error 30032; both carry the name of this value's type and the Java type asked for.
 * getByte, getShort and getInt narrow the result of getLong, and setByte, setShort and setInt
 * widen into setLong. Calendar overloads ignore the calendar and delegate to the plain form.
 * Static helpers read and write big-endian ints and shorts in byte arrays after a length check.
 */
package peltanex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBObject;

public abstract class AbstractTBValue implements TBObject {
   /**
    * Type code used in every error message; a subclass that does not override it is reported as
    * type 0.
    */
   public int getTBType() {
      return 0;
   }

   /**
    * Each getter of this shape throws error 30033 built by newGetterError from this value's type
    * name and the requested Java type.
    */
   public String getString() {
      throw rethrow(newGetterError(this.getTBType(), "java.lang.String"));
   }

   public boolean getBoolean() {
      throw rethrow(newGetterError(this.getTBType(), "boolean"));
   }

   /**
    * Narrows getLong after a range check: a value of -5 gives (byte)-5, while 200 throws error
    * 30034; if getLong is not overridden, its own error naming long is thrown instead.
    */
   public byte getByte() {
      long l = this.getLong();
      if(l <= 127L && l >= -128L) {
         return (byte)((int)l);
      } else {
         throw rethrow(new PeltanexException(30034));
      }
   }

   /**
    * Same as getByte with the short range: 40000 throws error 30034.
    */
   public short getShort() {
      long l = this.getLong();
      if(l <= 32767L && l >= -32768L) {
         return (short)((int)l);
      } else {
         throw rethrow(new PeltanexException(30034));
      }
   }

   /**
    * Same as getByte with the int range, so a long such as 3000000000 throws error 30034 instead
    * of wrapping.
    */
   public int getInt() {
      long l = this.getLong();
      if(l <= 2147483647L && l >= -2147483648L) {
         return (int)l;
      } else {
         throw rethrow(new PeltanexException(30034));
      }
   }

   /**
    * Base of getByte, getShort and getInt, so overriding this one method enables all four integer
    * getters.
    */
   public long getLong() {
      throw rethrow(newGetterError(this.getTBType(), "long"));
   }

   public float getFloat() {
      throw rethrow(newGetterError(this.getTBType(), "float"));
   }

   public double getDouble() {
      throw rethrow(newGetterError(this.getTBType(), "double"));
   }

   public BigDecimal getBigDecimal() {
      throw rethrow(newGetterError(this.getTBType(), "java.math.BigDecimal"));
   }

   public byte[] getBytes() {
      throw rethrow(newGetterError(this.getTBType(), "byte[]"));
   }

   public Date getDate() {
      throw rethrow(newGetterError(this.getTBType(), "java.sql.Date"));
   }

   /**
    * The calendar is ignored; the result is whatever getDate returns.
    */
   public Date getDate(Calendar calendar) {
      return this.getDate();
   }

   public Time getTime() {
      throw rethrow(newGetterError(this.getTBType(), "java.sql.Time"));
   }

   public Time getTime(Calendar calendar) {
      return this.getTime();
   }

   public Timestamp getTimestamp() {
      throw rethrow(newGetterError(this.getTBType(), "java.sql.Timestamp"));
   }

   public Timestamp getTimestamp(Calendar calendar) {
      return this.getTimestamp();
   }

   public InputStream getAsciiStream() {
      throw rethrow(newGetterError(this.getTBType(), "AsciiStream"));
   }

   public InputStream getUnicodeStream() {
      throw rethrow(newGetterError(this.getTBType(), "UnicodeStream"));
   }

   public InputStream getBinaryStream() {
      throw rethrow(newGetterError(this.getTBType(), "BinaryStream"));
   }

   public Reader getCharacterStream() {
      throw rethrow(newGetterError(this.getTBType(), "CharacterStream"));
   }

   public Ref getRef() {
      throw rethrow(newGetterError(this.getTBType(), "Ref"));
   }

   public URL getURL() {
      throw rethrow(newGetterError(this.getTBType(), "URL"));
   }

   public Blob getBlob() {
      throw rethrow(newGetterError(this.getTBType(), "Blob"));
   }

   public Clob getClob() {
      throw rethrow(newGetterError(this.getTBType(), "Clob"));
   }

   public Array getArray() {
      throw rethrow(newGetterError(this.getTBType(), "Array"));
   }

   /**
    * Each setter of this shape throws error 30032, with the arguments in the reverse order of the
    * getters: the source Java type first, then this value's type name.
    */
   public void setBoolean(boolean value) {
      throw rethrow(newSetterError("boolean", this.getTBType()));
   }

   /**
    * Widens into setLong, so a subclass that accepts long values also accepts byte, short and int
    * without further overrides.
    */
   public void setByte(byte value) {
      this.setLong(value);
   }

   public void setShort(short value) {
      this.setLong(value);
   }

   public void setInt(int value) {
      this.setLong(value);
   }

   public void setLong(long value) {
      throw rethrow(newSetterError("long", this.getTBType()));
   }

   public void setFloat(float value) {
      throw rethrow(newSetterError("float", this.getTBType()));
   }

   public void setDouble(double value) {
      throw rethrow(newSetterError("double", this.getTBType()));
   }

   public void setBigDecimal(BigDecimal value) {
      throw rethrow(newSetterError("java.math.BigDecimal", this.getTBType()));
   }

   public void setString(String value, CharsetReader converter) {
      throw rethrow(newSetterError("java.lang.String", this.getTBType()));
   }

   public void setBytes(byte[] value) {
      throw rethrow(newSetterError("byte[]", this.getTBType()));
   }

   public void setDate(Date date) {
      throw rethrow(newSetterError("java.sql.Date", this.getTBType()));
   }

   /**
    * The calendar is ignored, as in the other Calendar overloads.
    */
   public void setDate(Date date, Calendar calendar) {
      this.setDate(date);
   }

   public void setTime(Time time) {
      throw rethrow(newSetterError("java.sql.Time", this.getTBType()));
   }

   public void setTime(Time time, Calendar calendar) {
      this.setTime(time);
   }

   public void setTimestamp(Timestamp timestamp) {
      throw rethrow(newSetterError("java.sql.Timestamp", this.getTBType()));
   }

   public void setTimestamp(Timestamp timestamp, Calendar calendar) {
      this.setTimestamp(timestamp);
   }

   public void setAsciiStream(InputStream stream, int length, CharsetReader converter) {
      throw rethrow(newSetterError("AsciiStream", this.getTBType()));
   }

   public void setUnicodeStream(InputStream stream, int length, CharsetReader converter) {
      throw rethrow(newSetterError("UnicodeStream", this.getTBType()));
   }

   public void setBinaryStream(InputStream stream, int length) {
      throw rethrow(newSetterError("BinaryStream", this.getTBType()));
   }

   public void setCharacterStream(Reader reader, int length, CharsetReader converter) {
      throw rethrow(newSetterError("CharacterStream", this.getTBType()));
   }

   public void setRef(Ref ref) {
      throw rethrow(newSetterError("Ref", this.getTBType()));
   }

   public void setBlob(Blob blob) {
      throw rethrow(newSetterError("Blob", this.getTBType()));
   }

   public void setClob(Clob clob) {
      throw rethrow(newSetterError("Clob", this.getTBType()));
   }

   public void setArray(Array array) {
      throw rethrow(newSetterError("Array", this.getTBType()));
   }

   public void setURL(URL url) {
      throw rethrow(newSetterError("URL", this.getTBType()));
   }

   /**
    * Concatenating with an empty string turns whatever getTypeName returns into a String, with
    * null becoming "null".
    */
   private static PeltanexException newGetterError(int type, String target) {
      return PeltanexException.createWithArgs(30033, new String[]{TBConst.getTypeName(type) + "", target});
   }

   private static PeltanexException newSetterError(String source, int type) {
      return PeltanexException.createWithArgs(30032, new String[]{source, TBConst.getTypeName(type) + ""});
   }

   /**
    * Assembles four bytes, most significant first; masking with 255 stops sign extension, so
    * {0x00, 0x00, 0x01, 0x02} gives 258 and a byte of -1 adds 255 rather than setting all the
    * upper bits.
    */
   public static int readInt(byte[] bytes, int offset) {
      // Only the upper end is checked; a negative offset passes and then fails on the array
      // access.
      checkLength(bytes, offset + 4);
      return (bytes[offset] & 255) << 24 |
             (bytes[offset + 1] & 255) << 16 |
             (bytes[offset + 2] & 255) << 8 |
             bytes[offset + 3] & 255;
   }

   /**
    * The result is signed: {0xFF, 0xFE} gives -2.
    */
   public static short readShort(byte[] bytes, int offset) {
      checkLength(bytes, offset + 2);
      return (short)((bytes[offset] & 255) << 8 | bytes[offset + 1] & 255);
   }

   /**
    * Inverse of readInt: 258 is stored as 00 00 01 02, and each cast to byte keeps only the low 8
    * bits of the shifted value.
    */
   public static void writeInt(byte[] bytes, int offset, int value) {
      checkLength(bytes, offset + 4);
      bytes[offset] = (byte)(value >> 24);
      bytes[offset + 1] = (byte)(value >> 16);
      bytes[offset + 2] = (byte)(value >> 8);
      bytes[offset + 3] = (byte)value;
   }

   public static void writeShort(byte[] bytes, int offset, short value) {
      checkLength(bytes, offset + 2);
      bytes[offset] = (byte)(value >> 8);
      bytes[offset + 1] = (byte)value;
   }

   /**
    * Throws error 30005 with the argument "TBAttr" when the array holds fewer than the required
    * number of bytes.
    */
   public static void checkLength(byte[] bytes, int required) {
      if(bytes.length < required) {
         throw rethrow(PeltanexException.create(30005, "TBAttr"));
      }
   }

   /**
    * Null state is left entirely to subclasses; no default getter or setter here consults it.
    */
   public abstract void setNull();

   public abstract boolean isNull();

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased at run time, so the original exception propagates
      // unchanged, and the declared return type lets callers write throw rethrow(...) to satisfy
      // the compiler.
      throw (T) thrown;
   }
}
