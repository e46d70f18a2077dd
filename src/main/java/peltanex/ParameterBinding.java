/*
 * Write-only request with tag 78 sending a caller-supplied Accumulator and RowCount. Both are held
 * by reference, so their values at write time are what go out; the read list is empty.
 */
package peltanex;

public final class ParameterBinding extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(78);
  private Accumulator values;
  private RowCount types;

  public ParameterBinding(ConnectionContext ctx, Accumulator binding, RowCount declared)
  {
    values = binding;
    types = declared;
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , values , types };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
