package peltanex;

/**
 * Request with type tag 5. Ends the session on the multiplexed socket; no fields either way.
 */
public final class CloseMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(5);

  public CloseMessage(ConnectionContext ctx)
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
