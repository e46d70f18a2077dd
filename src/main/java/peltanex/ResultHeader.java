/*
 * Request with tag 23 sending a name, transaction id, timeout, a zero short and the optional
 * access mode. The reply is read into a TypeDescriptor2, an IntPair and a TupleBlock, in that
 * order. If the context has a pending text result at construction, its text goes into
 * comment.name.
 */
package peltanex;

public final class ResultHeader extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(23);
  private ZeroTermString name;
  private ColumnCount size;
  private OffsetValue flags;
  private ShortCounter extra;
  private OptionalField extra2;
  private TypeDescriptor2 comment = new TypeDescriptor2();
  private IntPair stats = new IntPair();
  private TupleBlock header = new TupleBlock();

  public ResultHeader(ConnectionContext ctx, Transaction txn, String name_)
  {
    name = new ZeroTermString(name_);
    size = new ColumnCount(txn.getTransactionId());
    flags = new OffsetValue(txn.getTimeout());
    extra = new ShortCounter((short)0);
    extra2 = new OptionalField(txn.getAccessMode());
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
      if (ctx.hasTextResult())
        comment.name = (new TextResultMessage(ctx, true)).getText();
    }
  }

  public final TypeDescriptor2 getComment()
  {
    return comment;
  }

  /**
   * Holds values only after the reply has been read; until then both ints are 0.
   */
  public final IntPair getStats()
  {
    return stats;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , name , size , flags , extra , extra2 };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { comment , stats , header };
  }
}
