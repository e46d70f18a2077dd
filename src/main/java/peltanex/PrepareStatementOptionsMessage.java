/*
 * Request that opens a scrollable cursor on a prepared statement. It writes the tag, statement,
 * transaction id, handle, parameter block, timeout, flags, access mode and scroll mode in that
 * order, and reads one TypeDescriptor2 that getResult returns. The transaction id, timeout and
 * access mode are copied out of the Transaction at construction, so later changes to that
 * Transaction do not reach this request.
 */
package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 40. Opens a scrollable cursor on a prepared statement: as tag 37, plus the
 * scroll mode.
 */
public final class PrepareStatementOptionsMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(40);
  private ColumnCount statement;
  private ColumnCount transactionId;
  private ColumnCount handle;
  private TupleBlock parameters;
  private OffsetValue timeout;
  private ShortCounter flags;
  private OptionalField accessMode;
  private ColumnCount scrollMode;
  private TypeDescriptor2 result = new TypeDescriptor2();

  public PrepareStatementOptionsMessage(ConnectionContext ctx, Transaction txn, int statement, int handle, TupleBlock parameters, int scrollMode) throws SQLException
  {
    this.statement = new ColumnCount(statement);
    this.transactionId = new ColumnCount(txn.getTransactionId());
    this.handle = new ColumnCount(handle);
    // The block is the caller's own object, so it must stay unchanged until the request is
    // written.
    this.parameters = parameters;
    this.timeout = new OffsetValue(txn.getTimeout());
    // Flags are always written as zero.
    this.flags = new ShortCounter((short)0);
    this.accessMode = new OptionalField(txn.getAccessMode());
    this.scrollMode = new ColumnCount(scrollMode);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
      // A pending text result is consumed here, before the request's own reply is read.
      if (ctx.hasTextResult())
        result.name = (new TextResultMessage(ctx, true)).getText();
    }
  }

  /**
   * Once the reply has been read, the result holds the descriptor; its name may already hold text
   * that was fetched during construction.
   */
  public final TypeDescriptor2 getResult()
  {
    return result;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    // The parameter block sits between handle and timeout; reordering this array changes the bytes
    // on the wire.
    return new Listener[] { TYPE_TAG , statement , transactionId , handle , parameters , timeout , flags , accessMode , scrollMode };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { result };
  }
}
