/*
 * Registers with the connection context on construction, writes its tag and cursor, and reads one
 * row block that getColumns converts with the stored descriptor.
 */
package peltanex;

/**
 * Request with type tag 30. Fetches the next block of a cursor's rows in order.
 */
public final class DescribeColumnsMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(30);
  private ColumnCount cursor;
  private TupleBlock rows = new TupleBlock();
  private TypeDescriptor2 descriptor;

  public DescribeColumnsMessage(ConnectionContext ctx, TypeDescriptor2 descriptor)
  {
    // The cursor number sent is the descriptor's recordSize field.
    this.cursor = new ColumnCount(descriptor.recordSize);
    this.descriptor = descriptor;
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final java.util.Vector getColumns()
  {
    // The second argument is 0 here and 1 in ColumnDescriptionMessage's positioned fetch.
    return rows.toTuples(descriptor, 0);
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , cursor };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { rows };
  }
}
