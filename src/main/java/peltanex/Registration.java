/*
 * Request with tag 8 carrying one SizeValue. Unlike the other requests, its constructor exchanges
 * it at once through ctx.exchange, and it locks on ctx.getRawHandle() rather than on ctx.
 */
package peltanex;

public final class Registration extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(8);
  private SizeValue handle;

  public Registration(ConnectionContext ctx, SizeValue registration)
  {
    handle = registration;
    synchronized(ctx.getRawHandle())
    {
      ctx.exchange(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , handle };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
