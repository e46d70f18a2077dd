/*
 * Reads a one-byte flag, then an IntPair, then, only when the flag is nonzero, an FpStreamValue
 * bound to the source object given at construction.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LobStream implements Listener
{
  /**
   * One reusable one-byte array; each read overwrites its only element.
   */
  private ByteArray header = new ByteArray(new byte[1]);
  public IntPair info = new IntPair();
  private Object source;

  public LobStream(Object source_)
  {
    source = source_;
  }

  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    header.readFields(input, ctx);
    byte[] flags = header.bytes;
    info.readFields(input, ctx);
    // Any nonzero flag byte means the stream data follows; zero means the message ends after the
    // IntPair.
    if (flags[0] != 0)
    {
      // A new FpStreamValue per read, each bound to the same source.
      FpStreamValue stream = new FpStreamValue(source);
      stream.readFields(input, ctx);
    }
  }

  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    throw rethrow(new IOException("peltanex.tbx.java.stypes.TBTypeByCtFp writeTBStream not implemented for this data type"));
  }

  // Lets a checked exception pass through the undeclared Listener methods.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
