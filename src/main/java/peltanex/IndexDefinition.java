/*
 * Request with tag 37 whose reply is a single TypeDescriptor2. Field names do not match contents:
 * scale carries the transaction id, precision the options int, collation the timeout, and flags is
 * always 0. Unlike ColumnSetup and ResultHeader, the pending text result is read with false as the
 * second argument.
 */
package peltanex;

public final class IndexDefinition extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(37);
  private ColumnCount width;
  private ColumnCount scale;
  private ColumnCount precision;
  private TupleBlock options;
  private OffsetValue collation;
  private ShortCounter flags;
  private OptionalField extra;
  private TypeDescriptor2 comment = new TypeDescriptor2();

  public IndexDefinition(ConnectionContext ctx, Transaction txn, int columns, int options_, TupleBlock keys)
  {
    width = new ColumnCount(columns);
    scale = new ColumnCount(txn.getTransactionId());
    precision = new ColumnCount(options_);
    // The caller's TupleBlock is held, not copied, so changes made before the write are sent.
    options = keys;
    collation = new OffsetValue(txn.getTimeout());
    flags = new ShortCounter((short)0);
    extra = new OptionalField(txn.getAccessMode());
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
      if (ctx.hasTextResult())
        comment.name = (new TextResultMessage(ctx, false)).getText();
    }
  }

  public final TypeDescriptor2 getComment()
  {
    return comment;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , width , scale , precision , options , collation , flags , extra };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { comment };
  }
}
