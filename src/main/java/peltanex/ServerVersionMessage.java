package peltanex;

/**
 * Request with type tag 10. Sends the channel kind (0 main, 1 data); reads the server's major and
 * minor version and its capability bits.
 */
public final class ServerVersionMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(10);
  private IntValue channel;
  private IntValue major = new IntValue();
  private IntValue minor = new IntValue();
  private IntValue flags = new IntValue();

  public ServerVersionMessage(ConnectionContext ctx, int channel)
  {
    this.channel = new IntValue(channel);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final int getMajorVersion()
  {
    return major.value;
  }

  public final int getMinorVersion()
  {
    return minor.value;
  }

  public final CapabilitySet getVersion()
  {
    return new CapabilitySet(flags.value);
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , channel };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { major , minor , flags };
  }
}
