package peltanex;

/**
 * Request with type tag 44. Sends a long value for the next statement: transaction id, its text and
 * its bytes; no reply fields.
 */
public final class DataRequestMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(44);
  private ColumnCount transactionId;
  private ZeroTermString text;
  private BlobStream data;

  public DataRequestMessage(ConnectionContext ctx, Transaction txn, BlobInputStream blob, String text)
  {
    this.transactionId = new ColumnCount(txn.getTransactionId());
    this.text = new ZeroTermString(text);
    this.data = new BlobStream(blob);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , transactionId , text , data };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
