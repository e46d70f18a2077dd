package peltanex;

/**
 * Request with type tag 2. Opens the named database; reads whether the server is ready for a login.
 */
public final class AutoCommitMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(2);
  private ZeroTermString database;
  private IntValue ready = new IntValue();

  public AutoCommitMessage(ConnectionContext ctx, String database)
  {
    this.database = new ZeroTermString(database);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final boolean isAutoCommit()
  {
    return ready.value != 0;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , database };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { ready };
  }
}
