package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Type header followed by one int. The int defaults to Defaults.getBufferId() until a read replaces
 * it.
 */
public class ExtendedRecord extends TypeHeader
{
  private IntValue intField = new IntValue(Defaults.getBufferId());

  public ExtendedRecord()
  {
  }

  public void readFields(DataInput input, ConnectionContext ctx)
  {
    // The header must come before the int on both read and write.
    super.readFields(input, ctx);
    intField.readFields(input, ctx);
  }

  public void writeFields(DataOutput output, ConnectionContext ctx)
  {
    super.writeFields(output, ctx);
    intField.writeFields(output, ctx);
  }
}
