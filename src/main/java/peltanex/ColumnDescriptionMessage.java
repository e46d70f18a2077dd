package peltanex;

/**
 * Request with type tag 32. Fetches up to fetchSize rows of a cursor from startRow on (negative: from
 * the end); reads the first and last row number held, the row count (-1 unknown) and the rows, each
 * with its row number.
 */
public final class ColumnDescriptionMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(32);
  private ColumnCount cursor;
  private IntValue startRow;
  private ShortCounter fetchSize;
  private IntValue first = new IntValue();
  private IntValue last = new IntValue();
  private IntValue size = new IntValue();
  private TupleBlock rows = new TupleBlock();
  private TypeDescriptor2 descriptor;

  public ColumnDescriptionMessage(ConnectionContext ctx, TypeDescriptor2 descriptor, int startRow, short fetchSize)
  {
    this.cursor = new ColumnCount(descriptor.recordSize);
    this.startRow = new IntValue(startRow);
    this.fetchSize = new ShortCounter(fetchSize);
    this.descriptor = descriptor;
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final java.util.Vector getColumns()
  {
    return rows.toTuples(descriptor, 1);
  }

  public final int getPrecision()
  {
    return first.value;
  }

  public final int getScale()
  {
    return last.value;
  }

  public final int getSize()
  {
    return size.value;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , cursor , startRow , fetchSize };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { first , last , size , rows };
  }
}
