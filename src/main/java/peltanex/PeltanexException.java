package peltanex;

import java.sql.SQLException;

/**
 * The final class <code>PeltanexException</code> indicates an error on the server, the client or the out-band channel.
 * Its message starts with the client version header followed by the error area and code.
 */
public final class PeltanexException extends SQLException {
  private static final long serialVersionUID = -4076161105511521600L;
  private static final int AREA_SERVER = 0;
  private static final int AREA_CLIENT = 1;
  private static final int AREA_OUTBAND = 2;
    /**
     * This stays empty unless the exception was built by createWithCodes: the update counts of a
     * batch that failed part way.
     */
    int[] extraCodes = new int[0];
    public boolean chained = false;
    public boolean retryable = false;
    /** Held back until the rest of the message is read or written; see AbstractRequest. */
    public boolean deferred = false;
    /** Already handed to the user once. */
    public boolean reported = false;
    /** The bound transaction has been rolled back for this error. */
    public boolean rolledBack = false;

  public PeltanexException(int code) {
    // The table text is used unformatted, so any '%' placeholders in it stay literally in the
    // message.
    super(buildMessage(code, ErrorMessages.lookupMessage(code), AREA_CLIENT), ErrorMessages.emptyMessage(), code);
  }

  public PeltanexException(int code, String message) {
    // The message is used exactly as given, with no version header added.
    super(message, ErrorMessages.emptyMessage(), code);
  }

  private PeltanexException(int code, String message, int[] _extraCodes) {
    super(message, ErrorMessages.emptyMessage(), code);
    extraCodes = _extraCodes;
  }

  public static PeltanexException create(int code, String arg) {
    MessageArgs argument = new MessageArgs(1);
    argument.addMessage(0, arg);
	return createFromMessage(code, argument);
  }

  public static PeltanexException createWithArgs(int code, String[] args) {
    // args must not be null, and no element of it may be null, since MessageArgs rejects null
    // values.
    MessageArgs arguments = new MessageArgs(args.length);
    for (int i = 0; i < args.length; i++) {
      arguments.addMessage(i, args[i]);
    }
	return createFromMessage(code, arguments);
  }

  private static PeltanexException createFromMessage(int code, MessageArgs arguments) {
    String preparedMessage;
    preparedMessage = ErrorMessages.formatMessage(code, arguments);
    preparedMessage = buildMessage(code, preparedMessage, AREA_CLIENT);
    return new PeltanexException(code, preparedMessage);
  }

  public final boolean isServerError() {
    final int eCode = getErrorCode();
    // Codes 1 to 4999 count as server errors, whatever area the message was built with.
    return eCode > 0 && eCode < 5000;
  }

  public static PeltanexException createWithCodes(int code, String message, int[] codes) {
      // remove trailing newlines
      String m = buildMessage(code, message, AREA_SERVER);
      // Scans back past trailing '\n' characters. The header starts with '\n', so the result is
      // never empty.
      int length = m.length()-1;
      for ( ; length >= 0; length-- ) {
          if ( m.charAt(length) != '\n' ) break;
      }
      m = m.substring(0, length+1);
      PeltanexException result = new PeltanexException(code, m, codes);
      return result;
  }

  /**
   * A server error aborts the transaction it ran in.
   */
  public final boolean requiresRollback() {
    return isServerError();
  }

  public final boolean isRetryable() {
    return retryable;
  }

  public static PeltanexException createOutband(int code, String message) {
      message = buildMessage(code, message, AREA_OUTBAND);
      return new PeltanexException(code, message);
  }

  /**
   * The result looks like "\nJava Client <release>\nTB Java Client error <30007>:\n<detail>".
   */
  private static String buildMessage(int contextCode, String detail, int area) {
      // header naming this client version
      StringBuffer clientVRS = new StringBuffer();
      clientVRS.append('\n');
      clientVRS.append("Java Client ");
      clientVRS.append(VersionInfo.getReleaseString());
      // message already carries a header: keep it from the last one on
      int recurCheck = detail.lastIndexOf(clientVRS.toString());
      if (recurCheck != -1) {
        return detail.substring(recurCheck);
      }

      StringBuffer result = new StringBuffer();
      switch (area) {
        case AREA_SERVER:
          result.append(clientVRS.toString());
          result.append('\n');
          result.append("TB Java Server error");
          break;
        case AREA_OUTBAND:
          result.append(clientVRS.toString());
          result.append('\n');
          result.append("TB Java Outband error");
          break;
        default:
          result.append(clientVRS.toString());
          result.append('\n');
          result.append("TB Java Client error");
      }
      result.append(" <");
      result.append(contextCode);
      result.append(">:\n");
      result.append(detail);
      return result.toString();
  }
}
