package peltanex;

import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Request with type tag 41. Fetches a whole blob by its reference; the bytes are kept in memory, or
 * copied to a sink when one is given.
 */
public final class OutputRequestMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(41);
  private RowData blob;
  public BlobStream stream;

  public OutputRequestMessage(ConnectionContext ctx, BlobInputStream blob) throws SQLException
  {
    this(ctx, blob, null);
  }

  public OutputRequestMessage(ConnectionContext ctx, BlobInputStream blob, OutputStream sink) throws SQLException
  {
    this.blob = new RowData(blob);
    stream = sink == null ? new BlobStream() : new BlobStream(sink);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , blob };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { stream };
  }
}
