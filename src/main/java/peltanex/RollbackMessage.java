package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 7. Cancels the running request; no fields either way.
 */
public final class RollbackMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(7);

  public RollbackMessage(ConnectionContext ctx) throws SQLException
  {
    // Sent beside the running request, over the separate channel.
    ctx.exchange(this);
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
