/*
 * One 4-byte int field. DataInput and DataOutput use big-endian order, so 258 travels as bytes 0,
 * 0, 1, 2. Each read overwrites the public value, and the no-argument constructor starts it at 0.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IntValue implements Listener
{
  public int value;

  public IntValue()
  {
  }

  public IntValue(int value)
  {
    this.value = value;
  }

  /**
   * final, so subclasses can't change the 4-byte encoding.
   */
  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    try
    {
      value = input.readInt();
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
      output.writeInt(value);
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
