package peltanex;

/**
 * Request with type tag 1. Sends the client's protocol version; reads the server's flags, the port the
 * client reconnects to, the multiplexing flag, the session for cancels and a hash.
 */
public final class SessionInitMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(1);
  private ColumnCount clientVersion;
  private IntValue counterOne = new IntValue();
  private Accumulator settings = new Accumulator();
  private IntValue active = new IntValue();
  private SizeValue options = new SizeValue();
  private IntValue counterTwo = new IntValue();

  public SessionInitMessage(ConnectionContext ctx)
  {
    this.clientVersion = new ColumnCount(peltanex.tbx.TBConst.COMMVERSION);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final IntValue getCounterOne()
  {
    return counterOne;
  }

  public final Accumulator getSettings()
  {
    return settings;
  }

  public final boolean isActive()
  {
    return active.value != 0;
  }

  public final SizeValue getOptions()
  {
    return options;
  }

  public final IntValue getCounterTwo()
  {
    return counterTwo;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , clientVersion };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { counterOne , settings , active , options , counterTwo };
  }
}
