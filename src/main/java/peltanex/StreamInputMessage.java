package peltanex;

/**
 * Request with type tag 42. Sends the data of a file for a blob import: the continuation flag, the
 * compression flag and the bytes; no reply fields.
 */
public final class StreamInputMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(42);
  private ByteArray continued;
  private ByteArray compressed;
  private BlobStream data;

  public StreamInputMessage(ConnectionContext ctx, java.io.InputStream file, byte continued, boolean compressed)
  {
    this.continued = new ByteArray(new Byte(continued));
    this.compressed = new ByteArray(new Byte((byte)(compressed ? 1 : 0)));
    this.data = new BlobStream(file);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , continued , compressed , data };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
