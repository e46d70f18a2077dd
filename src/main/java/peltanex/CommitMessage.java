package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 6. Tells the server that the client timed out waiting; no fields either way.
 */
public final class CommitMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(6);

  public CommitMessage(ConnectionContext ctx) throws SQLException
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
