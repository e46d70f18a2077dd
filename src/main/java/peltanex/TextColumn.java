/*
 * Request with tag 19 sending a name, transaction id, timeout and the optional access mode. The
 * reply is read into a TypeDescriptor2 and then a zero-terminated label returned by getLabel. Both
 * getters reflect reply data only after a read.
 */
package peltanex;

public final class TextColumn extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(19);
  private ZeroTermString name;
  private ColumnCount size;
  private OffsetValue flags;
  private OptionalField extra;
  private TypeDescriptor2 comment = new TypeDescriptor2();
  private ZeroTermString label = new ZeroTermString();

  public TextColumn(ConnectionContext ctx, Transaction txn, String name_)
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
