/*
 * Keeps one process-wide byte buffer tagged with an id, where an id of -1 means no buffer is set,
 * and a counter that is advanced under a shared lock object.
 */
package peltanex;

/**
 * The class <code>Defaults</code> holds a shared buffer with its id and a global counter.
 */
public final class Defaults {
  private static int bufferId = -1;
  private static byte[] buffer;
  private static Object lock = new Object();
  private static int counter = 0;

  public static boolean isBufferSet() {
    if (bufferId != -1) {
      return true;
    }
    return false;
  }
  public static int getBufferId() { return bufferId; }
  public static byte[] getBuffer() { return buffer; }
  public static Object getLock() { return lock; }

  public static void setBuffer(byte[] _buffer, int _bufferId) { buffer = _buffer; bufferId = _bufferId; }

  public static int nextCounter() {
    synchronized (lock) {
      // The first call returns 1, and once counter has reached 2000000000 the next call returns 0.
      counter = (counter < 2000000000)? counter+1 : 0;
    return counter;
    }
  }
}
