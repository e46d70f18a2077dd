package peltanex;

/**
 * Request with type tag 18. Closes a cursor at the server; no reply fields.
 */
public final class ResultMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(18);
  private ColumnCount handle;

  public ResultMessage(ConnectionContext ctx, int handle, TypeDescriptor2 descriptor)
  {
    this.handle = new ColumnCount(handle);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , handle };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
