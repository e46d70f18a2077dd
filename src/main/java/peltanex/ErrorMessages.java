/*
 * Holds the driver's error texts in a static table from numeric code to template, filled once when
 * the class loads, and builds messages from them. lookupMessage returns the template for a code,
 * or a generic text when the code has none. formatMessage takes that template and replaces each
 * '%' in turn with the argument stored under index 0, 1, 2 and so on in a MessageArgs table.
 * PeltanexException calls both when it builds its messages.
 */
package peltanex;

import java.util.StringTokenizer;

/**
 * The class <code>ErrorMessages</code> maps code to message.
 */
public final class ErrorMessages {
  /**
   * Shared code-to-template table; it starts with room for 10 entries and grows as the static
   * block adds more, and after class initialization it is only read.
   */
  private static MessageArgs messages = new MessageArgs(10);
  static {
    // Each '%' marks one argument slot, filled in order by formatMessage. Registration order does
    // not matter, since lookup is by code, and adding a code twice keeps the later text. Codes 1
    // to 4999 here count as server errors in PeltanexException.isServerError.
    addMessage(2, "something has gone wrong in an unforeseen way! please consult PELTANEX team");

    addMessage(1810, "fread(): %");
    addMessage(1813, "fwrite(): %");
    addMessage(1904, "Format Error in Blob-source file, line contains: %");

    addMessage(3917, "cannot read % bytes from user InputStream");

    addMessage(5000, "tab-entry for transaction % has been damaged");
    addMessage(5005, "Illegal qu_id %");
    addMessage(5007, "Illegal ta_id %");

    addMessage(10036, "Unknown Host %");

    // The word undefined is fixed text here, so this template has two slots: transaction, then
    // chained.
    addMessage(11000, "I have trouble with aborting TA %, state is <undefined>\n Chained: %");
    // Three slots, filled in order: transaction, state, chained.
    addMessage(11004, "I have trouble with committing TA %, state is <%>\n Chained: % ");
    addMessage(11009, "Cannot distribute transaction");
    addMessage(11011, "Illegal db_id %");
    addMessage(11014, "Cannot login on Multiuser Database,\n   Logserver is obviously not running");
    addMessage(11027, "Transaction % is open on database %");
    addMessage(11029, "Transaction % aborted by tbx");
    addMessage(11032, "Too many queries open");
    addMessage(11034, "tuple too large or too many attributes");
    addMessage(11035, "too many tuples in buffer");

    addMessage(16005, "you are not logged in on %");
    addMessage(16006, "cursor is not on a row");

    addMessage(19003, "error in type adaption: string '%' is no valid representation of type %");
    addMessage(19004, "error in type adaption: value % is not in range of type %");
    addMessage(21004, "invalid DATETIME value");
    addMessage(21005, "invalid TIMESPAN value");
    addMessage(22003, "");

    // StatementWrapper raises this code with the unsupported method's name as the single argument.
    addMessage(30226, "the feature '%' is not supported by this driver version");
    addMessage(30001, "Connection % not bound to any transaction");
    addMessage(30002, "Layer interchange error");
    addMessage(30004, "Invalid operation on closed cursor");
    addMessage(30005, "There are not enough bytes in the tuple buffer for constructing instance of %");
    addMessage(30006, "You tried to retrieve a % value of column % as a % value");
    addMessage(30007, "Column % unknown");
    addMessage(30008, "Parameter % unknown");
    addMessage(30009, "SELECT or CALL statement not allowed for method Statement.executeUpdate");
    addMessage(30010, "illegal access to dropped stored query");
    addMessage(30011, "internal error in Java client, class %");
    addMessage(30012, "error while reading/writing on stream in class %, method %");
    addMessage(30013, "error in JDBC SQL statement: format of escape sequence {%}");
    addMessage(30014, "error while parsing literal %");
    addMessage(30015, "escape sequence {%} not supported by Peltanex");
    addMessage(30016, "used LIKE without string literal in expression \"%\"");
    addMessage(30017, "function % called with % parameters, needed %");
    addMessage(30018, "invalid function name %");
    addMessage(30019, "invalid JDBC SQL type identifier % in CONVERT function");
    addMessage(30020, "invalid operation on closed connection");
    addMessage(30022, "cursor name '%' not unique within connection");
    addMessage(30023, "no open cursor named '%'");
    addMessage(30024, "no cursor name specified in update/delete positioned statement");
    addMessage(30025, "not a select query, execution refused");
    addMessage(30026, "transaction instance is not active anymore");
    addMessage(30027, "cannot use java instance of % in setObject");
    addMessage(30028, "cannot convert value '%' to number while converting from % to %");
    addMessage(30029, "invalid property value '%' for property '%'");
    addMessage(30030, "error loading TBX Java layer \"%\": %");
    addMessage(30031, "invalid Peltanex URL '%'");
    addMessage(30032, "cannot convert java type % to Peltanex type %");
    addMessage(30033, "cannot convert Peltanex type % to java type %");
    addMessage(30034, "value out of range");
    addMessage(30035, "cannot handle Peltanex type TB__UNDEF");
    addMessage(30036, "unknown Peltanex type code '%'");
    addMessage(30037, "no Peltanex mapping for JDBC type % defined");
    addMessage(30038, "the class % is not a valid Peltanex value wrapper");
    addMessage(30039, "character encoding '%' not supported on this platform");
    addMessage(30040, "a scrollable cursor is required for this operation");
    addMessage(30041, "illegal interface call");
    addMessage(30042, "invalid operation on closed statement");

    addMessage(30200, "invalid fetch direction %");
    addMessage(30201, "custom type mapping not supported");
    addMessage(30202, "invalid fetch size %");
    addMessage(30203, "batch updates not supported for non-stored queries");
    addMessage(30204, "the result set can be traversed forward only");
    addMessage(30205, "result set type % not supported, using % instead");
    addMessage(30206, "result set concurrency % not supported for result set type %, using % instead");
    addMessage(30207, "result set is read only");
    addMessage(30208, "connection has been reassigned by pooling mechanism");
    addMessage(30209, "IO exception on socket: %");
    addMessage(30210, "TB Server IO exception on socket: %");
    addMessage(30212, "Invalid sub type % for %");
    addMessage(30213, "cannot register non-NUMERIC type with scale");
    addMessage(30214, "callable statement parameter called with % parameters, needed %");
    addMessage(30215, "callable statement parameter % neither registered nor set");
    addMessage(30216, "callable statement parameter % is no OUTPUT parameter");
    addMessage(30217, "the active transaction was begun outside the stored procedure. Commit, Abort, Prepare not allowed");
    addMessage(30218, "the active transaction was begun outside the stored procedure. Access to consistency level is not possible");

    addMessage(30219, "add batch with % parameters, needed %");
    addMessage(30220, "add batch with type % parameter on position %, expected type is %");
    addMessage(30221, "batch updates are not supported by this server version");
    addMessage(30222, "invalid timeout %");
    addMessage(30223, "invalid maxrows %");
    addMessage(30224, "invalid maxfieldsize %");
    addMessage(30225, "must execute or clear pending batch");

    addMessage(30300, "named parameters are not supported");
    addMessage(30301, "holdability is not supported");
    addMessage(30302, "savepoints are not supported");
    addMessage(30303, "auto generated keys are not supported");
    addMessage(30304, "invalid auto generated keys parameter %");
    addMessage(30305, "query timed out, cursor has been cancelled");

    addMessage(29999, "Distributed transactions not allowed in current database layer");
    addMessage(30000, "Comunication version % not supported by class %");
  }

  // fills each '%' of the message with the next argument
  public static String formatMessage(int code, MessageArgs args) {
    // Built by repeated concatenation; for code 30017 with arguments 'ABS', '2', '1' the result is
    // 'function ABS called with 2 parameters, needed 1'.
    String result = "";
    StringTokenizer fmt = null;
    String curToken = null;
    String fillToken = null;
    int nextArg = 0;

    // With returnDelims set to true the tokenizer yields each '%' as a token of its own, so '%%'
    // is two slots and a literal percent sign cannot be written in a template.
    fmt = new StringTokenizer(lookupMessage(code), "%", true);

    while (fmt.hasMoreTokens()) {
      curToken = fmt.nextToken();
      if (curToken.equals("%")) {
        // Argument i fills the i-th slot; args is only read here, so a null args works only for
        // templates without '%'.
        fillToken = args.getMessage(nextArg);
        // A missing argument drops the slot: code 30017 with arguments only at index 0 ('ABS') and
        // 1 ('2') gives 'function ABS called with 2 parameters, needed '.
        if (fillToken != null) {
          result = result + fillToken;
        }
        // Advanced even when the argument is missing, so later slots keep their own indexes
        // instead of shifting down.
        nextArg++;
      } else {
        // Text between slots, and the whole template when it has no '%', is copied unchanged.
        result = result + curToken;
      }
    }
    return result;
  }

  /**
   * Never returns null.
   */
  public static String lookupMessage(int code) {
    String result = null;
    result = messages.getMessage(code);
    // Unknown codes get this fallback, which has no '%', so formatMessage then ignores all
    // arguments.
    if (result == null) result = "General TB Error";
    return result;
  }

  /**
   * Used as the SQLState for every PeltanexException.
   */
  public static String emptyMessage() { return ""; }

  /**
   * Called only from the static block above.
   */
  private static void addMessage(int code, String message) {
    messages.addMessage(code, message);
  }
}
