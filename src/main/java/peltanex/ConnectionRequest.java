/*
 * Request with tag 39 sending a url, a counter and a timeout; the reply is read into a column
 * count, exposed by getCounter, and a TypeDescriptor2.
 */
package peltanex;

public final class ConnectionRequest extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(39);
  private ZeroTermString url;
  private ExtendedCount credentials;
  private OffsetValue timeout;
  private ColumnCount counter = new ColumnCount();
  private TypeDescriptor2 comment = new TypeDescriptor2();

  public ConnectionRequest(ConnectionContext ctx, Transaction txn, String url_)
  {
    url = new ZeroTermString(url_);
    // Without a transaction the timeout is 30; otherwise the transaction's own timeout is sent.
    if (txn == null)
      timeout = new OffsetValue(30);
    else
      timeout = new OffsetValue(txn.getTimeout());
    // The value comes from Defaults.nextCounter() once, at construction, not at write time, so
    // every write of this object sends the same value.
    credentials = new ExtendedCount(Defaults.nextCounter());
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final int getCounter()
  {
    return counter.value;
  }

  public final TypeDescriptor2 getComment()
  {
    return comment;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , url , credentials , timeout };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { counter , comment };
  }
}
