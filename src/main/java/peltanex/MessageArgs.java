package peltanex;

import java.util.Hashtable;

/**
 * The final class <code>MessageArgs</code> is a hashtable mapping an integer index to a message string.
 */
public final class MessageArgs extends Hashtable {
  private static final long serialVersionUID = 2747911319728154874L;

  /**
   * The size is only the initial capacity and does not limit the number of entries.
   */
  public MessageArgs(int size) {
    super(size);
  }

  /**
   * The same id replaces the earlier message. A null msg throws NullPointerException, because
   * Hashtable rejects null values.
   */
  public final void addMessage(int id, String msg) {
    put(new Integer(id), msg);
  }

  public final String getMessage(int id) {
    return (String) get(new Integer(id));
  }
}
