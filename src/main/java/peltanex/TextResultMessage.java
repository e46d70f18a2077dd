package peltanex;

/**
 * Request with type tag 16. Fetches the plan text that trace mode holds for the last statement; the flag
 * asks for the full profile.
 */
public final class TextResultMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(16);
  private IntValue full;
  private ZeroTermString text = new ZeroTermString();

  public TextResultMessage(ConnectionContext ctx, boolean full)
  {
    this.full = new IntValue(full ? 1 : 0);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final String getText()
  {
    return text.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , full };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { text };
  }
}
