/*
 * Request that writes its tag and a RowData wrapping the blob's stream, then reads one IntValue
 * that getCount returns as the blob's length.
 */
package peltanex;

/**
 * Request with type tag 25. Sends a blob reference; reads the blob's length.
 */
public final class ResultCountMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(25);
  private RowData blob;
  private IntValue count = new IntValue();

  public ResultCountMessage(ConnectionContext ctx, BlobInputStream blob)
  {
    // The stream is wrapped so it can be written as a single field beside the tag.
    this.blob = new RowData(blob);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final int getCount()
  {
    // Valid only after the reply has been read into count.
    return count.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , blob };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { count };
  }
}
