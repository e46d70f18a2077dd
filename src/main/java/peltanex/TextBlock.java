/*
 * Request with tag 24 sending a name, transaction id and timeout, without the optional access mode
 * that SizedTextColumn adds under the same tag; the reply is one TypeDescriptor2.
 */
package peltanex;

public final class TextBlock extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(24);
  private ZeroTermString name;
  private ColumnCount size;
  private OffsetValue flags;
  private TypeDescriptor2 comment = new TypeDescriptor2();

  public TextBlock(ConnectionContext ctx, Transaction txn, String name_)
  {
    name = new ZeroTermString(name_);
    size = new ColumnCount(txn.getTransactionId());
    flags = new OffsetValue(txn.getTimeout());
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , name , size , flags };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { comment };
  }
}
