package peltanex;

/**
 * Request with type tag 12. Begins the transaction on a connection: lock table, transaction id and
 * access mode; reads the transaction log flag into the caller's value.
 */
public final class CursorFetchMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(12);
  private ExtendedCount lockTable;
  private ColumnCount transactionId;
  private ShortCounter accessMode;
  private ZeroCountValue txLog = null;

  public CursorFetchMessage(ConnectionContext ctx, ExtendedCount lockTable, int transactionId, ZeroCountValue txLog, short accessMode)
  {
    this.lockTable = lockTable;
    this.transactionId = new ColumnCount(transactionId);
    this.accessMode = new ShortCounter(accessMode);
    this.txLog = txLog;
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , lockTable , transactionId , accessMode };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { txLog };
  }
}
