package peltanex;

/**
 * Request with type tag 9. Opens the data channel; reads the port to reconnect it to (0: stay).
 */
public final class ConnectionInitMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(9);
  private IntValue port = new IntValue();

  public ConnectionInitMessage(ConnectionContext ctx)
  {
    // Handshake of the separate channel itself, so it is written and read there directly.
    ctx.notifyListener(this);
    ctx.sendRequest(this);
  }

  public final int getStatusCount()
  {
    return port.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { port };
  }
}
