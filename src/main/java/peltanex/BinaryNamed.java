/*
 * Write-only request with tag 28, a zero-terminated name and a column count; it reads nothing
 * back.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

public final class BinaryNamed extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(28);
  private ZeroTermString name;
  private ColumnCount size;

  public BinaryNamed(ConnectionContext ctx, int size_, String name_)
  {
    name = new ZeroTermString(name_);
    size = new ColumnCount(size_);
    // Removing before adding keeps this object registered once even if registration already
    // happened; doing both under the ctx lock keeps other threads that lock ctx from seeing the
    // gap.
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , name , size };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }

  /**
   * Nothing follows this request in the reply, so reading consumes no bytes.
   */
  public final void readFields(DataInput input, ConnectionContext ctx)
  {
  }

  /**
   * Writes the three fields directly, in the same order as getFieldsForWrite, so the base class's
   * deferred-error collection is not used here.
   */
  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    TYPE_TAG.writeFields(output, ctx);
    name.writeFields(output, ctx);
    size.writeFields(output, ctx);
  }
}
