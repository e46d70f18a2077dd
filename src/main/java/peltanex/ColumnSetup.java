/*
 * Request with tag 38 built from the transaction's id, timeout and access mode, a caller-supplied
 * TupleBlock, a zero short and an int. When ctx.getIsolation() is above 10 the int and the
 * optional access-mode field are also sent. The reply is read into a TypeDescriptor2, an ItemList
 * and a second TupleBlock, in that order.
 */
package peltanex;

import java.sql.SQLException;

public final class ColumnSetup extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(38);
  private ColumnCount size;
  private ColumnCount flags;
  private TupleBlock key;
  private OffsetValue extra;
  private ShortCounter options;
  private IntValue count;
  private OptionalField extra2;
  private TypeDescriptor2 comment = new TypeDescriptor2();
  private TupleBlock key2 = new TupleBlock();
  private ItemList stats = new ItemList();

  /**
   * The options parameter is the TupleBlock and hides the field of that name, so this.options must
   * be used for the ShortCounter. If the context has a pending text result, its text is taken into
   * comment.name under the same lock as registration.
   */
  public ColumnSetup(ConnectionContext ctx, Transaction txn, int size_, TupleBlock options, int track) throws SQLException
  {
    size = new ColumnCount(size_);
    flags = new ColumnCount(txn.getTransactionId());
    key = options;
    extra = new OffsetValue(txn.getTimeout());
    this.options = new ShortCounter((short)0);
    count = new IntValue(track);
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

  public final ItemList getStats()
  {
    return stats;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    // With isolation 11 eight fields are sent; with 10 or less only the first six, ending at
    // options.
    return ctx.getIsolation() > 10 ? new Listener[] { TYPE_TAG , size , flags , key , extra , options , count , extra2 } : new Listener[] { TYPE_TAG , size , flags , key , extra , options };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { comment , stats , key2 };
  }
}
