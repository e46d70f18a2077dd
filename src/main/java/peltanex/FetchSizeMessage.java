package peltanex;

/**
 * Request with type tag 26. Drops a prepared statement's handle at the server; no reply fields.
 */
public final class FetchSizeMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(26);
  private ColumnCount handle;

  public FetchSizeMessage(ConnectionContext ctx, int handle)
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
