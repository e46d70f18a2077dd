/*
 * Builds the tag 36 request from a statement text, a handle, a scroll mode and the transaction's
 * id, timeout and access mode; the reply is read into one TypeDescriptor2, which getResult
 * returns.
 */
package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 36. Opens a scrollable cursor on a query: as tag 34, plus the scroll mode.
 */
public final class PrepareStatementMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(36);
  private ZeroTermString sql;
  private ColumnCount handle;
  private ColumnCount transactionId;
  private OffsetValue timeout;
  private OptionalField accessMode;
  private ColumnCount scrollMode;
  private TypeDescriptor2 result = new TypeDescriptor2();

  public PrepareStatementMessage(ConnectionContext ctx, Transaction txn, String sql, int handle, int scrollMode) throws SQLException
  {
    this.sql = new ZeroTermString(sql);
    this.handle = new ColumnCount(handle);
    this.transactionId = new ColumnCount(txn.getTransactionId());
    this.timeout = new OffsetValue(txn.getTimeout());
    this.accessMode = new OptionalField(txn.getAccessMode());
    this.scrollMode = new ColumnCount(scrollMode);
    // Registering and the optional plan fetch share one lock on ctx. When the context has a text
    // result, a TextResultMessage asking for the full profile is built right after this request is
    // added, and its text becomes result.name.
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
      if (ctx.hasTextResult())
        result.name = (new TextResultMessage(ctx, true)).getText();
    }
  }

  public final TypeDescriptor2 getResult()
  {
    return result;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    // scrollMode is the only field that tag 34 lacks, and it comes last.
    return new Listener[] { TYPE_TAG , sql , handle , transactionId , timeout , accessMode , scrollMode };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { result };
  }
}
