/*
 * One 2-byte signed short field in big-endian order. readShort sign-extends, so bytes 0xFF 0xFF
 * read as -1, and writeShort sends only the low 16 bits.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ShortValue implements Listener
{
  public short value;

  public ShortValue()
  {
  }

  public ShortValue(short value)
  {
    this.value = value;
  }

  /**
   * final, so subclasses can't change the 2-byte encoding.
   */
  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    try
    {
      value = input.readShort();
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
      output.writeShort(value);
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
