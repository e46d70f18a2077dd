package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 4. Logs out before the socket is closed; no fields either way.
 */
public final class PingMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(4);

  public PingMessage(ConnectionContext ctx) throws SQLException
  {
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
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
