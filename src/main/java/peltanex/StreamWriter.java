/*
 * Request with tag 21 that sends only its tag; the reply is read as a LobStream bound to target,
 * then an FpStreamValue writing to sink.
 */
package peltanex;

import java.io.OutputStream;

public final class StreamWriter extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(21);
  private LobStream input = null;
  private FpStreamValue output;

  /**
   * When the context has a pending text result, its text is written into the caller's comment
   * object, not into a field of this request.
   */
  public StreamWriter(ConnectionContext ctx, OutputStream target, OutputStream sink, TypeDescriptor2 comment)
  {
    input = new LobStream(target);
    output = new FpStreamValue(sink);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
      if (ctx.hasTextResult())
        comment.name = (new TextResultMessage(ctx, true)).getText();
    }
  }

  public final int getPosition()
  {
    return input.info.first.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { input , output };
  }
}
