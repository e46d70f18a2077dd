package peltanex;

/**
 * Request with type tag 27. Deletes the row a cursor stands on (WHERE CURRENT OF); no reply fields.
 */
public final class DeleteCurrentMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(27);
  private ColumnCount cursor;

  public DeleteCurrentMessage(ConnectionContext ctx, int cursor)
  {
    this.cursor = new ColumnCount(cursor);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , cursor };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
