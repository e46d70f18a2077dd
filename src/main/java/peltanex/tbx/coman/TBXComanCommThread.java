/*
 * Runs one native request, tbrequest, on its own thread and moves bytes between it and Java
 * callers through a single shared 4096-byte buffer guarded by this object's monitor. Callers write
 * into the buffer and hand it over with notify, then wait. readNative and writeNative are the
 * counterpart calls: the first takes the pending count, the second makes received bytes readable
 * for readByte and readBytes. Each caller-side handoff sets cancelled before a timed wait; if the
 * other side has not cleared it when the wait ends, tbcancel is called.
 */
package peltanex.tbx.coman;

import java.io.InterruptedIOException;

public final class TBXComanCommThread extends Thread
{
  /**
   * One buffer serves both directions: readPos and limit bound the bytes left to read, and
   * writePos counts bytes written but not yet handed over.
   */
  private byte[] buffer;
  private int readPos;
  private int writePos;
  private int limit;
  /**
   * The thread that constructed this one; it is interrupted if the request fails, which breaks its
   * wait with InterruptedIOException.
   */
  private Thread owner;
  /**
   * Static, so one timeout applies to every instance; 0 means wait without limit, as
   * Object.wait(0) does.
   */
  private static int timeoutMillis = 0;
  /**
   * The caller side sets this true before each timed wait, and the request side sets it false on
   * each handoff. Still true after a wait means no answer came in time.
   */
  private boolean cancelled;
  
  private native void tbrequest(Object output);
  
  protected native static void tbcancel();
  
  protected TBXComanCommThread(java.lang.ThreadGroup group)
  {
    super(group, (Runnable) null);
    buffer = new byte[4096];
    readPos = 0;
    writePos = 0;
    limit = 0;
    owner = java.lang.Thread.currentThread();
    cancelled = false;
  }

  public final void run()
  {
    try
    {
	// The request runs on this thread with the shared buffer. When it ends, cancelled is cleared
	// and a waiting caller is woken, so that caller does not cancel.
	tbrequest(buffer);
	synchronized (this)
	  { cancelled = false; this.notify(); }
    }
    catch (Exception e)
    {
	owner.interrupt();
    }
  }
    
  protected final synchronized int readNative()
  {
    // Waits only when everything handed over has been consumed. flush resets readPos to 0, so
    // bytes it hands over are returned at once.
    if (readPos == limit)
    {
      cancelled = false;
      notify();
      try {  wait(); } catch (InterruptedException e)  { return -1; }
    }
    // Returns the count handed over and marks it taken, so the next call waits for new data.
    return readPos = limit;
  }
   
  public final synchronized int readByte()
  {
    try
    {
      int v = ((int)buffer[readPos++]) &0xff;
      // After the last byte, the buffer is emptied and the other side is woken to refill it.
      if (readPos == limit)
      {
	limit = 0;
	readPos = 0;
	notify();
	cancelled = true;
	try {  wait(timeoutMillis); } catch (InterruptedException e)  { throw new InterruptedIOException(); }
	if (cancelled)
	  tbcancel();
      }
      return v;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  public final synchronized int readBytes(byte[] data, int offset, int len)
  {
    try
    {
      // Clamps the copy to what is left; for example, limit 10, readPos 4 and len 8 copies 6
      // bytes.
      if (limit - readPos < len) len = limit - readPos;
      System.arraycopy(buffer, readPos, data, offset, len);
      readPos += len;
      if (readPos == limit)
      { 
        limit = 0;
        readPos = 0;
        notify();
	cancelled = true;
	try {  wait(timeoutMillis); } catch (InterruptedException e)  { throw new InterruptedIOException(); }
	if (cancelled)
	  tbcancel();
      }
      return len;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  protected final synchronized void writeNative(int n)
  {
    try
    {
      // Makes n bytes at the start of the buffer readable, then waits without a timeout until a
      // reader drains them.
      readPos = 0;
      limit = n;
      cancelled = false;
      notify();
      try {  wait(); } catch (InterruptedException e)  { throw new InterruptedIOException(); }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
    
  public final synchronized void writeByte(int v)
  {
    try
    {
      // A full buffer is handed over before the new byte is stored, so writePos restarts at 0.
      if (buffer.length == writePos)
      {
	limit = writePos;
	notify();
	cancelled = true;
	try {  wait(timeoutMillis); } catch (InterruptedException e)  { throw new InterruptedIOException(); }
	if (cancelled)
	  tbcancel();
	writePos = 0;
      }
      buffer[writePos++] = (byte)v;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  public final synchronized void writeBytes(byte[] data, int offset, int len)
  {
    try
    {
      int n;
      while (len > 0)
      {
	if (buffer.length == writePos)
	{
	  limit = writePos;
	  notify();
	  cancelled = true;
	  try {  wait(timeoutMillis); } catch (InterruptedException e)  { throw new InterruptedIOException(); }
	  if (cancelled)
	    tbcancel();
	  writePos = 0;
	}
	// Copies as much as fits; for example, writePos 4000 and len 200 copies 96 bytes now and 104
	// after the next handoff.
	len -= (n = (len > buffer.length - writePos) ? buffer.length - writePos : len);
	System.arraycopy(data, offset, buffer, writePos, n);
	offset += n;
	writePos += n;
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  public final synchronized void flush()
  {
    try
    {
      // With nothing pending there is no handoff and no wait.
      if (writePos > 0)
      {
	readPos = 0;
	limit = writePos;
	notify();
	cancelled = true;
	try {  wait(timeoutMillis); } catch (InterruptedException e)  { throw new InterruptedIOException(); }
	if (cancelled)
	  tbcancel();
	writePos = 0;
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  protected static void  setTimeout(int seconds)
  {
    // For example, 30 seconds gives 30000. The product is an int, so it wraps above 2,147,483
    // seconds.
    timeoutMillis = (seconds*1000);
  }
  
  /**
   * Reports and clears a cancel flag left true by a timed-out wait; addListener uses it to tell a
   * cancel from a server error.
   */
  public final boolean consumeCancel()
  {
    if (cancelled)
    {
      cancelled = false;
      return true;
    }
    return false;
  }  

  // rethrows any exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    throw (T) t;
  }
}
