/*
 * Builds the tag 34 request from a statement text, a handle and the transaction's id, timeout and
 * access mode. The reply is read into the TypeDescriptor2 created with this object, and getResult
 * always returns that one instance.
 */
package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 34. Opens a forward-only cursor on a query: text, handle, transaction id,
 * timeout and access mode; reads the result's descriptor.
 */
public final class PrepareStatementSimpleMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(34);
  private ZeroTermString sql;
  private ColumnCount handle;
  private ColumnCount transactionId;
  private OffsetValue timeout;
  private OptionalField accessMode;
  private TypeDescriptor2 result = new TypeDescriptor2();

  public PrepareStatementSimpleMessage(ConnectionContext ctx, Transaction txn, String sql, int handle) throws SQLException
  {
    this.sql = new ZeroTermString(sql);
    this.handle = new ColumnCount(handle);
    this.transactionId = new ColumnCount(txn.getTransactionId());
    this.timeout = new OffsetValue(txn.getTimeout());
    this.accessMode = new OptionalField(txn.getAccessMode());
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
      // Only when ctx reports a text result, and still under its lock, is a TextResultMessage
      // asking for the full profile made; its text is stored as the descriptor's name.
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
    return new Listener[] { TYPE_TAG , sql , handle , transactionId , timeout , accessMode };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { result };
  }
}
