/*
 * Fixed-length raw byte field: reading fills the existing array to its full length and writing
 * sends the whole array, so the length chosen at construction fixes the wire size.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ByteArray implements Listener
{
  /**
   * Package-private so LobStream can inspect the filled array; the byte[] constructor stores the
   * caller's array itself, not a copy.
   */
  byte[] bytes;

  public ByteArray(int length)
  {
    bytes = new byte[length];
  }

  public ByteArray(byte[] bytes_)
  {
    bytes = bytes_;
  }

  public ByteArray(Byte s)
  {
    bytes = new byte[1];
    bytes[0] = s;
  }

  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    try
    {
      // readFully blocks until the array is full or throws EOFException; a zero-length array reads
      // nothing.
      input.readFully(bytes, 0, bytes.length);
    }
    catch (IOException e)
    {
      throw rethrow(e);
    }
  }

  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    try
    {
      // Always the full array, with no length prefix, so the reader must already know the size.
      output.write(bytes, 0, bytes.length);
    }
    catch (IOException e)
    {
      throw rethrow(e);
    }
  }

  // Lets a checked exception pass through the undeclared Listener methods.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
