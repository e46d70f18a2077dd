package peltanex;

/**
 * Request with type tag 33. Deletes the row a cursor stands on through a prepared statement; no reply
 * fields.
 */
public final class ScrollMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(33);
  private ColumnCount cursor;
  private ColumnCount statement;

  public ScrollMessage(ConnectionContext ctx, int cursor, int statement)
  {
    this.cursor = new ColumnCount(cursor);
    this.statement = new ColumnCount(statement);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , cursor , statement };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
