/*
 * Request with tag 20 that sends the source stream as an FpStreamValue and reads the reply as a
 * LobStream that writes to the sink.
 */
package peltanex;

import java.io.InputStream;
import java.io.OutputStream;

public final class StreamReader extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(20);
  private FpStreamValue input = null;
  private LobStream output = null;

  public StreamReader()
  {
  }

  public StreamReader(ConnectionContext ctx, InputStream source, OutputStream sink)
  {
    input = new FpStreamValue(source);
    output = new LobStream(sink);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  /**
   * Valid only after the reply is read: the first int of the LobStream's IntPair.
   */
  public final int getPosition()
  {
    return output.info.first.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , input };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { output };
  }
}
