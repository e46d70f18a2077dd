/*
 * Request with tag 24 sending a name, transaction id, timeout and the optional access mode; the
 * reply is one TypeDescriptor2. TextBlock uses the same tag and sends the same fields without the
 * optional one.
 */
package peltanex;

public final class SizedTextColumn extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(24);
  private ZeroTermString name;
  private ColumnCount size;
  private OffsetValue flags;
  private OptionalField extra;
  private TypeDescriptor2 comment = new TypeDescriptor2();

  public SizedTextColumn(ConnectionContext ctx, Transaction txn, String name_)
  {
    name = new ZeroTermString(name_);
    size = new ColumnCount(txn.getTransactionId());
    flags = new OffsetValue(txn.getTimeout());
    extra = new OptionalField(txn.getAccessMode());
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , name , size , flags , extra };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { comment };
  }
}
