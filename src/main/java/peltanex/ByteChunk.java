/*
 * Length-prefixed byte field: a 4-byte int count followed by that many bytes. BlobStream treats a
 * count of zero as the end of a stream. Reading replaces bytes with a new array of exactly the
 * announced size, while writing sends only the first length.value bytes of bytes, so the array may
 * be longer than the count.
 */
package peltanex;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ByteChunk implements Listener
{
  public byte[] bytes;
  public IntValue length;

  public ByteChunk()
  {
    bytes = new byte[0];
    length = new IntValue(0);
  }

  public ByteChunk(byte[] bytes_)
  {
    bytes = bytes_;
    length = new IntValue(bytes_.length);
  }

  /**
   * bytes_ may be longer than length_; only length_ bytes are sent, which lets BlobStream pass its
   * 4090-byte buffer with a shorter fill.
   */
  public ByteChunk(byte[] bytes_, int length_)
  {
    bytes = bytes_;
    length = new IntValue(length_);
  }

  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    length.readFields(input, ctx);
    int size = length.value;
    // A negative count is rejected before anything is allocated or read.
    if (size < 0)
      throw rethrow(new IOException("invalid chunk length " + size));
    try
    {
      bytes = readBytes(input, size);
    }
    catch (IOException e)
    {
      throw rethrow(e);
    }
  }

  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    length.writeFields(output, ctx);
    try
    {
      output.write(bytes, 0, length.value);
    }
    catch (IOException e)
    {
      throw rethrow(e);
    }
  }

  // Reads the announced number of bytes in blocks, so memory grows only with the data actually received.
  private static byte[] readBytes(DataInput input, int size) throws IOException
  {
    // Up to 8192 bytes are read in one exact-size array (100 gives a 100-byte array). For 20000
    // the block is 8192 and reads of 8192, 8192 and 3616 are appended to a growing buffer, so a
    // false large count fails at end of input having held only what arrived.
    byte[] block = new byte[Math.min(size, 8192)];
    if (size <= block.length)
    {
      // A count of 0 gives an empty array; readFully with length 0 reads nothing.
      input.readFully(block, 0, size);
      return block;
    }
    ByteArrayOutputStream data = new ByteArrayOutputStream(block.length);
    int remaining = size;
    while (remaining > 0)
    {
      int count = Math.min(remaining, block.length);
      input.readFully(block, 0, count);
      data.write(block, 0, count);
      remaining -= count;
    }
    return data.toByteArray();
  }

  // Lets a checked exception pass through the undeclared Listener methods.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
