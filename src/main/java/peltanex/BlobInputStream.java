/*
 * Reads a blob of known length from one of three sources: an in-memory byte array, a caller's
 * stream, or chunks requested over a ConnectionContext. The count field is the shared absolute
 * read position. The read methods advance it, fetchChunk uses it as the offset of the next chunk,
 * and mark, reset and skip move it through seekTo. In chunked mode the current stream holds one
 * chunk at a time, and when that chunk runs dry before length bytes are consumed, the read methods
 * call fetchChunk and carry on. Outside chunked mode, mark, reset and skip fall back to the
 * InputStream defaults.
 */
package peltanex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public final class BlobInputStream extends InputStream {

  /**
   * Upper bound on a fetched chunk and the buffer size for a wrapped stream; the stream
   * constructor lowers it to length when that is smaller, so a 100-byte blob gets a 100-byte
   * buffer.
   */
  private int bufferSize = 523520;
  

    /**
     * length is the blob's total size in bytes and count the number of bytes consumed so far;
     * count also serves as the absolute position from which the next chunk is requested, and
     * copy() and read(byte[]) treat a negative length as unbounded.
     */
    public int length = 0, markPosition = -1, chunkOffset = 0, totalChunks = 0;
    public short scale = 0;
    public byte type = 0, encoding = 0, tablespace = 0, kind = 0;
    public byte[] buffer = new byte[0];
    public ConnectionContext connection;
    public InputStream stream = null;
    public String text = "";
    public int count = 0;
    public boolean closed = false, streaming = false;
    /**
     * chunkBase and chunkSize give the span of the blob held by the current chunk stream;
     * readLimit and markedAt hold the chunked-mode mark, with markedAt -1 meaning no mark has been
     * set.
     */
    private int chunkBase = 0, chunkSize = 0, readLimit = 0, markedAt = -1;

    /* blob that is fetched from the server in chunks */
    public BlobInputStream(ConnectionContext connection, int length, int offset, byte tablespace, byte type, int chunks, short scale, byte encoding, byte kind) {
        this.length = length;
        this.chunkOffset = offset;
        this.totalChunks = chunks;
        this.scale = scale;
        this.tablespace = tablespace;
        this.encoding = encoding;
        this.kind = kind;
        this.type = type;
        this.streaming = true;
        this.connection = connection;
        // Starting with an empty stream makes the first read see end of input and call fetchChunk,
        // so nothing is requested until data is needed.
        this.stream = new ByteArrayInputStream(buffer);
    }

    /**
     * @return Returns a fresh copy of this BlobInputStream.
     */
    @lombok.SneakyThrows
    public final BlobInputStream copy() {
      if(connection != null) {
        // A chunked blob is copied as a fresh fetch from position 0.
        return new BlobInputStream(connection, length, chunkOffset, tablespace, type, totalChunks, scale, encoding, kind);
      }
      // A stream-backed blob is read into the buffer once, and this stream goes on from there;
      // every copy then gets the buffered bytes.
      if(buffer.length != length) {
        // Only the bytes not yet consumed are read, so a copy taken mid-stream starts at the
        // current position; a negative length reads to end of stream.
        buffer = length >= 0 ? stream.readNBytes(length - count) : stream.readAllBytes();
        length = buffer.length; count = 0;
        stream = new ByteArrayInputStream(buffer);
      }
      return new BlobInputStream(buffer);
    }
    
    /**
     * byte array
     */    
    public BlobInputStream(byte[] buffer) {
        this.buffer = buffer;
        this.length = this.buffer.length;
        this.stream = new ByteArrayInputStream(this.buffer);
    }

    /**
     * stream that will return only length bytes
     */
    public BlobInputStream(InputStream stream, int length) {
    	this.length = length;
    	if( length>0 && length<bufferSize )
    		bufferSize = length;
        this.stream = new BufferedInputStream( stream, bufferSize );
    }

    public final void fetchChunk() throws IOException {
        if (!this.streaming) {
          return;
        }
       // The chunk starts at the current position and holds at most bufferSize bytes, e.g. length
       // 1000000 and count 600000 give a 523520-byte chunk at offset 600000.
       int offset = this.chunkBase = this.count, size = this.length - this.count;
        if (size > bufferSize) size = bufferSize;
        this.chunkSize = size;
        try {
        	// At isolation level 2 or lower the request gets only this stream, whose fields
        	// describe the blob; above that the offset and size are passed explicitly.
        	if (this.connection.getIsolation() <= 2) {
        		this.stream = new OutputRequestMessage(this.connection, this).stream.stream;
        	}
        	else this.stream = new BindRequestMessage(this.connection, this, offset, size).stream.stream;
        }
        catch( SQLException e ) {
          // Only the message of the SQLException is kept in the IOException, so callers of the
          // InputStream methods see a plain I/O failure.
          throw new IOException ( "Error while receiving part of BLOB from database: " + e.getMessage() );
        }

    }

    /* read a single byte from the blob stream */
    public final int read() throws IOException {
        if (this.closed) return -1;
        // Reaching length ends the blob even if the underlying stream still has bytes.
        if (this.count == this.length) return -1;
        int result = this.stream.read();
        // Running out early is an error for a byte array or wrapped stream, but in chunked mode it
        // only means the current chunk is spent.
        if (result == -1 && this.length > 0 && this.count < this.length) {
          if (!this.streaming) {
            throw new IOException ( "Blob size mismatch, expected bytes: " + this.length + " available bytes: " + this.count );
          }
          fetchChunk();
          result = this.stream.read();
        }
        this.count++;
        return result;
    }

    /* read a sequence of bytes from the blob stream
     * returns the number of bytes read
     */
    public final int read(byte[] buffer) throws IOException {
        if (buffer.length == 0) {
          return 0;
        }
        if (!this.closed && this.length != 0) {
            int offset = 0, length = buffer.length, got;
            while (offset < length) {
                // With a known length the request is capped at the bytes left in the blob, e.g.
                // length 10, count 8 and a 5-byte array asks for 2 and returns 2.
                got = this.stream.read(buffer, offset, this.length > 0 ? Math.min(length - offset, this.length - this.count) : length - offset);
                if( got >= 0 ) { offset += got; this.count += got; }
                if (this.count == this.length) {
                  return offset == 0 ? -1 : offset;
                }
                // In chunked mode a spent chunk triggers a fetch and the loop keeps filling the
                // array; otherwise the bytes read so far are returned.
                if (got < 0) {
                    if (this.streaming) {
                    	fetchChunk(); 
                    }
                    else return offset == 0 ? -1 : offset;
                }
            }
            return offset;
        }
        return -1;
    }

    public final void close() throws IOException {
        this.closed = true;
        this.stream.close();
        this.stream = null;
    }

  /**
   * Returns a byte array containing the complete contents of the blob.
   */
  public final byte[] readAll() throws IOException {
    if (this.closed) return new byte[0];
    // For a stream-backed blob not yet fully buffered, copy() first pulls the remaining bytes into
    // buffer.
    if (!this.streaming && this.buffer.length != this.length) copy();
    // Resetting count to 0 makes fetchChunk request from the blob's start, so the result holds the
    // whole blob whatever was read before.
    byte[] result = new byte[length]; this.count = 0;
    if (this.streaming) fetchChunk(); else this.stream = new ByteArrayInputStream(this.buffer);
    this.read(result);
    return result;
  }

  public final boolean markSupported() {
    // Outside chunked mode the InputStream defaults apply: mark is not supported and reset throws.
    if (this.streaming) { return true; }
    return super.markSupported();
  }

  public final void mark(int readlimit) {
    if (this.streaming) {
      this.readLimit = readlimit;
      this.markedAt = this.count;
    } else { super.mark(readlimit); }
  }

  public final void reset() throws IOException {
    if (this.streaming) {
      if (this.markedAt < 0) {
        throw new IOException ( "mark() not called before reset() on this stream" );
      }
      // The limit counts bytes read since the mark, e.g. mark(10) at position 5 allows a reset up
      // to position 15.
      if (this.count - this.markedAt > this.readLimit) {
        throw new IOException ( "readlimit of last call to mark() exceeded" );
      }
      seekTo(this.markedAt);
    } else { super.reset(); }
  }

  // Moves within the current chunk if the position lies in it; otherwise the next read fetches a new chunk from that position.
  private void seekTo(int position) throws IOException {
    // The current chunk is reused when the target lies inside it; this relies on reset() of the
    // chunk stream returning to its first byte, which is position chunkBase.
    if (this.stream != null && this.stream.markSupported() && position >= this.chunkBase && position < this.chunkBase + this.chunkSize) {
      this.stream.reset();
      this.stream.skip(position - this.chunkBase);
      this.count = position;
    } else {
      // An empty stream with chunkSize 0 forces the next read to fetch a chunk starting at the new
      // position.
      this.count = position; this.stream = new ByteArrayInputStream(new byte[0]);
      this.chunkBase = this.count; this.chunkSize = 0;
    }
  }

  public final long skip(long n) throws IOException {
    if (this.streaming) {
      // A negative count becomes 0 and the skip is clamped at the end, e.g. length 100, count 90
      // and n 20 skips 10 and returns 10.
      if (n < 0) { n = 0; }
      int position;
      if (n + this.count > this.length) {
        n = this.length - this.count; position = this.length;
      } else { position = (int) (n + this.count); }
      seekTo(position); return n;
    } else { return super.skip(n); }
  }
}
