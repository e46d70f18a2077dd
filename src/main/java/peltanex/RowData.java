/*
 * Serializes a record taken from a BlobInputStream: an int length, a BytePairCount of tablespace,
 * type and chunk offset, an IntShortPair of chunk count and scale, then up to two single bytes.
 * ctx.getTimeoutValue() decides which bytes appear: at 1 neither, at 2 or 3 the encoding byte, at
 * 4 or more the kind byte as well. Read and write use the same limits, so the layout is symmetric.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

public final class RowData implements Listener
{
  private IntValue intField;
  private BytePairCount fieldData;
  private IntShortPair rowData;
  private ByteArray sizeField;
  private ByteArray extraField;

  /**
   * Both one-byte arrays start as 0, so a read under a low getTimeoutValue leaves those bytes 0.
   */
  public RowData()
  {
    intField = new IntValue();
    fieldData = new BytePairCount();
    rowData = new IntShortPair();
    sizeField = new ByteArray(new Byte((byte)0));
    extraField = new ByteArray(new Byte((byte)0));
  }

  public RowData(BlobInputStream stream)
  {
    intField = new IntValue(stream.length);
    fieldData = new BytePairCount(stream.tablespace, stream.type, stream.chunkOffset);
    rowData = new IntShortPair(stream.totalChunks, stream.scale);
    sizeField = new ByteArray(new Byte(stream.encoding));
    extraField = new ByteArray(new Byte(stream.kind));
  }

  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    intField.readFields(input, ctx);
    fieldData.readFields(input, ctx);
    rowData.readFields(input, ctx);
    if (ctx.getTimeoutValue() >= 2)
      sizeField.readFields(input, ctx);
    if (ctx.getTimeoutValue() >= 4)
      extraField.readFields(input, ctx);
  }

  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    intField.writeFields(output, ctx);
    fieldData.writeFields(output, ctx);
    rowData.writeFields(output, ctx);
    if (ctx.getTimeoutValue() >= 2)
      sizeField.writeFields(output, ctx);
    if (ctx.getTimeoutValue() >= 4)
      extraField.writeFields(output, ctx);
  }
}
