/*
 * Write-only request with tag 49 carrying one zero-terminated name. It registers with the context
 * at construction, replacing an earlier registration of the same object, and reads nothing back.
 */
package peltanex;

public final class NamedRequest extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(49);
  private ZeroTermString name;

  public NamedRequest(ConnectionContext ctx, String name_)
  {
    name = new ZeroTermString(name_);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , name };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
