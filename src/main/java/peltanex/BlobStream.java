/*
 * Carries a byte stream over the connection as a run of length-prefixed ByteChunks ended by an
 * empty chunk. Writing reads the source stream in blocks of up to 4090 bytes and sends each as one
 * chunk. Reading either collects all chunks into a new in-memory stream or, when an OutputStream
 * was given, copies each chunk to that sink. Failures of the local stream become deferred
 * PeltanexExceptions raised only after the empty terminating chunk, so the wire stays aligned and
 * AbstractRequest can go on with the remaining fields.
 */
package peltanex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BlobStream implements Listener
{
  /**
   * Source for writing; after a buffered read it holds the received bytes; null in sink mode.
   */
  public InputStream stream;
  private OutputStream sink = null;

  public BlobStream()
  {
    // An empty source makes a write send only the terminating empty chunk.
    stream = new ByteArrayInputStream(new byte[0]);
  }

  public BlobStream(InputStream in)
  {
    stream = in;
  }

  public BlobStream(OutputStream out)
  {
    stream = null;
    sink = out;
  }

  public final void readFields(DataInput input, ConnectionContext ctx)
  {
    // No sink means buffering mode: all chunk data is gathered into memory.
    if (sink == null)
    {
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      ByteChunk chunk = new ByteChunk();

      // Stops on the first empty chunk, which adds nothing; chunks of 3, 2 and 0 bytes give a
      // 5-byte stream.
      do
      {
        chunk.readFields(input, ctx);
        try
        {
          data.write(chunk.bytes);
        }
        catch (IOException e)
        {
          throw rethrow(e);
        }
      }
      while (chunk.bytes.length > 0);

      byte[] bytes = data.toByteArray();
      stream = new ByteArrayInputStream(bytes);
    }
    else
    {
      PeltanexException error = null;
      ByteChunk chunk = new ByteChunk();

      // keeps reading all chunks after a sink failure so the protocol stays in sync
      do
      {
        chunk.readFields(input, ctx);
        // After the first sink failure the remaining chunks are still read but discarded, and only
        // that first error is kept.
        if (error == null)
        {
          try
          {
            sink.write(chunk.bytes);
          }
          catch (Exception e)
          {
            error = PeltanexException.create(1813,e.getMessage());
          }
        }
      }
      while (chunk.bytes.length > 0);

      try
      {
        // Flush runs even after a write failure; if the flush also fails, its error replaces the
        // earlier one.
        sink.flush();
      }
      catch (Exception e)
      {
        error = PeltanexException.create(1813,e.getMessage());
      }

      // In sink mode the data went to the sink, so no readable stream is left.
      stream = null;
      if (error != null)
      {
        error.deferred = true;
        throw rethrow(error);
      }
    }
  }

  public final void writeFields(DataOutput output, ConnectionContext ctx)
  {
    // One buffer serves every chunk; each ByteChunk is written before the next read overwrites it.
    byte[] buffer = new byte[4090];
    if (stream != null)
    {
      PeltanexException error = null;

      try
      {
        while (true)
        {
          int size;
          try
          {
            size = stream.read(buffer, 0, buffer.length);
          }
          catch (Exception e)
          {
            error = PeltanexException.create(1810,e.getMessage());
            break;
          }
          // read returns -1 at end of stream; a return of 0 also ends the loop.
          if (size <= 0)
            break;
          ByteChunk chunk = new ByteChunk(buffer, size);
          chunk.writeFields(output, ctx);
        }
      }
      finally
      {
        // The terminating empty chunk is sent even when reading or writing a chunk fails, so the
        // peer still sees the end marker.
        ByteChunk chunk = new ByteChunk(new byte[0]);
        chunk.writeFields(output, ctx);
      }

      // Marked deferred so AbstractRequest keeps processing the remaining fields before raising
      // it.
      if (error != null)
      {
        error.deferred = true;
        throw rethrow(error);
      }
    }
  }

  // Lets a checked exception pass through the undeclared Listener methods.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
