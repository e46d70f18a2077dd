package peltanex;

/**
 * Request with type tag 29. Updates the row a cursor stands on with the statement's text (WHERE
 * CURRENT OF); no reply fields.
 */
public final class UpdateCurrentMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(29);
  private ColumnCount cursor;
  private ZeroTermString sql;

  public UpdateCurrentMessage(ConnectionContext ctx, int cursor, String sql)
  {
    this.cursor = new ColumnCount(cursor);
    this.sql = new ZeroTermString(sql);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , cursor , sql };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
