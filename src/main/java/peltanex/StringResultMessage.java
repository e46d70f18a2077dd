/*
 * Request that writes its tag and a zero-terminated key, then reads one zero-terminated string
 * whose text getValue returns.
 */
package peltanex;

/**
 * Request with type tag 11. Sends a property name; reads its value as text.
 */
public final class StringResultMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(11);
  private ZeroTermString key;
  /**
   * Built empty so the reply has a field to be read into.
   */
  private ZeroTermString value = new ZeroTermString();

  public StringResultMessage(ConnectionContext ctx, String key)
  {
    this.key = new ZeroTermString(key);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final String getValue()
  {
    // Valid only after the reply has been read into value.
    return value.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , key };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { value };
  }
}
