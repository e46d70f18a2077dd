package peltanex;

/**
 * Request with type tag 15. Asks for the transaction ids a transaction has on a connection; reads an
 * error count and the list of ids.
 */
public final class ColumnInfoMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(15);
  private ColumnCount transactionId;
  private OffsetValue timeout;
  private EmptyCount count = new EmptyCount();
  private TypeList info = new TypeList();

  public ColumnInfoMessage(ConnectionContext ctx, int transactionId, int timeout)
  {
    this.transactionId = new ColumnCount(transactionId);
    this.timeout = new OffsetValue(timeout);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final int getCount()
  {
    return count.value;
  }

  public final java.util.Vector getInfo()
  {
    return info;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , transactionId , timeout };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { count , info };
  }
}
