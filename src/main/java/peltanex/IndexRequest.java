/*
 * Write-only request with tag 35 carrying two column counts and a caller-owned TupleBlock held by
 * reference; the read list is empty, so no reply fields are consumed.
 */
package peltanex;

public final class IndexRequest extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(35);
  private ColumnCount flags;
  private ColumnCount size;
  private TupleBlock key;

  public IndexRequest(ConnectionContext ctx, int flags_, int size_, TupleBlock key_)
  {
    flags = new ColumnCount(flags_);
    size = new ColumnCount(size_);
    key = key_;
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , flags , size , key };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
