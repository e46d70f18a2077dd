/*
 * Request that writes its tag, a caller-supplied lock table, a transaction id and a timeout, then
 * reads one EmptyCount. getRowCount reports the value of that EmptyCount after the reply.
 */
package peltanex;

/**
 * Request with type tag 13. Commits: lock table, transaction id and timeout; reads the phase result.
 */
public final class PositionedFetchMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(13);
  private ExtendedCount lockTable;
  private ColumnCount transactionId;
  private OffsetValue timeout;
  /**
   * Created at construction so the reply has an object to fill and getRowCount never dereferences
   * null.
   */
  private EmptyCount rowCounter = new EmptyCount();

  public PositionedFetchMessage(ConnectionContext ctx, ExtendedCount lockTable, int transactionId, int timeout)
  {
    // Stored as the caller's object, not a copy, so changes the caller makes before writing show
    // in the request.
    this.lockTable = lockTable;
    this.transactionId = new ColumnCount(transactionId);
    this.timeout = new OffsetValue(timeout);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final int getRowCount()
  {
    // Meaningful only after the reply has been read into rowCounter.
    return rowCounter.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , lockTable , transactionId , timeout };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { rowCounter };
  }
}
