package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 43. Fetches a part of a blob: its reference, the offset and the size; reads the
 * bytes.
 */
public final class BindRequestMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(43);
  private RowData blob;
  private IntValue offset;
  private IntValue size;
  public BlobStream stream = new BlobStream();

  public BindRequestMessage(ConnectionContext ctx, BlobInputStream blob, int offset, int size) throws SQLException
  {
    this.blob = new RowData(blob);
    this.offset = new IntValue(offset);
    this.size = new IntValue(size);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , blob , offset , size };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { stream };
  }
}
