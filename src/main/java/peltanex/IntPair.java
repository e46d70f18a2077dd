/*
 * Two consecutive 4-byte ints, read and written first then second; only first is public, and
 * StreamReader and StreamWriter report it as a position.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

public final class IntPair implements Listener
{
  public IntValue first = new IntValue();
  private IntValue second = new IntValue();

  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    first.readFields(input, ctx);
    second.readFields(input, ctx);
  }

  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    first.writeFields(output, ctx);
    second.writeFields(output, ctx);
  }
}
