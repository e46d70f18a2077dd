/*
 * Request with tag 22 with the same outgoing fields as TextColumn. The reply is a TypeDescriptor2
 * followed by an OptionalString label, whose value getLabel returns after a read.
 */
package peltanex;

public final class TextStatement extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(22);
  private ZeroTermString name;
  private ColumnCount size;
  private OffsetValue flags;
  private OptionalField extra;
  private TypeDescriptor2 comment = new TypeDescriptor2();
  private OptionalString label = new OptionalString();

  public TextStatement(ConnectionContext ctx, Transaction txn, String name_)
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

  public final TypeDescriptor2 getComment()
  {
    return comment;
  }

  public final String getLabel()
  {
    return label.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , name , size , flags , extra };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { comment , label };
  }
}
