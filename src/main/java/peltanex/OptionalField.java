/*
 * A short that is read or written only when ctx.hasFlag(8192) is true and otherwise takes no
 * bytes, so reader and writer must see the same flag for later fields to line up.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

public final class OptionalField implements Listener
{
  private ShortCounter field;

  public OptionalField(short mode)
  {
    field = new ShortCounter(mode);
  }

  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    if (ctx.hasFlag(8192))
      field.readFields(input, ctx);
  }

  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    if (ctx.hasFlag(8192))
      field.writeFields(output, ctx);
  }
}
