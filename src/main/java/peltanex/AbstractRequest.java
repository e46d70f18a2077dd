/*
 * Serializes a message as an ordered list of Listener fields: a subclass supplies one array for
 * sending and one for the reply, and readFields and writeFields walk the chosen array from first
 * to last. A PeltanexException whose deferred flag is set does not end the walk. It is kept, later
 * ones are linked after it, and the whole chain is thrown once the last field is done. Any other
 * exception ends the walk and skips the fields that follow. Write arrays may vary with the
 * connection state; read arrays take no context.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

public abstract class AbstractRequest implements Listener
{
  public abstract Listener[] getFieldsForWrite(ConnectionContext ctx);

  public abstract Listener[] getFieldsForRead();

  /**
   * Walks the getNextException links to the tail and appends there, so the first deferred error
   * stays at the head and later ones follow in field order; chain must not be null.
   */
  private static void chainException(SQLException chain, SQLException exception)
  {
    SQLException last;

    // The loop body is empty on purpose: the header alone advances last until it has no next
    // exception.
    for (last = chain; last.getNextException() != null; last = last.getNextException())
    {
    }
    last.setNextException(exception);
  }

  public void readFields(DataInput input, ConnectionContext ctx) throws IOException, SQLException
  {
    PeltanexException pending = null;
    Listener[] fields = getFieldsForRead();
    int count = fields.length;

    for (int i = 0; i < count; ++i)
    {
      Listener field = fields[i];
      try
      {
        field.readFields(input, ctx);
      }
      catch (Exception exception)
      {
        // deferred errors are collected so the remaining fields are still read; all others propagate at once
        if (exception instanceof PeltanexException && ((PeltanexException)exception).deferred)
        {
          if (pending == null)
            pending = (PeltanexException)exception;
          else
            chainException(pending, (PeltanexException)exception);
        }
        else
          throw exception;
      }
    }

    // Thrown only after the loop, so every field was read even when an earlier one failed with a
    // deferred error.
    if (pending != null)
      throw rethrow(pending);
  }

  /**
   * Same walk as readFields, but the array comes from getFieldsForWrite(ctx), so what is sent can
   * depend on the connection (ColumnSetup sends 8 or 6 fields depending on isolation).
   */
  public void writeFields(DataOutput output, ConnectionContext ctx) throws IOException, SQLException
  {
    PeltanexException pending = null;
    Listener[] items = getFieldsForWrite(ctx);
    int count = items.length;

    for (int i = 0; i < count; ++i)
    {
      Listener item = items[i];

      try
      {
        item.writeFields(output, ctx);
      }
      catch (Exception exception)
      {
        if (exception instanceof PeltanexException && ((PeltanexException)exception).deferred)
        {
          if (pending == null)
            pending = (PeltanexException)exception;
          else
            chainException(pending, (PeltanexException)exception);
        }
        else
          throw exception;
      }
    }

    if (pending != null)
      throw rethrow(pending);
  }

  // Lets a checked exception pass through the undeclared Listener methods.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original throwable leaves unchanged; the
    // RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
    // branch end.
    throw (T)thrown;
  }
}
