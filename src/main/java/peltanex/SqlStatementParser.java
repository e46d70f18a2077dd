/*
 * Splits SQL text into runs of same-category tokens and records whether the word CURRENT or INSERT
 * appears outside quotes, comments and braces. The constructor first tokenizes, then uses those
 * flags to confirm a positioned UPDATE/DELETE or an INSERT by walking the token list with a shared
 * cursor, position. After each check the cursor is reset to 0. A static factory, create, maps type
 * codes to empty value objects, and a stray code raises 30036.
 */
package peltanex;

import java.sql.SQLException;

import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.tbx.types.TBBits;
import peltanex.tbx.types.TBDatetime;
import peltanex.tbx.types.TBTimespan;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Splits an SQL statement into typed tokens and detects positioned
 * UPDATE/DELETE statements (with their cursor name) and INSERT statements.
 * Also creates the default value objects for the type codes.
 */

public final class SqlStatementParser {

    /**
     * Token categories stored with each token. ELEMENT is the default for anything that is not
     * space, a quote, a comment or an escape.
     */
    private static final int QUOTE = 1;
    private static final int COMMENT = 2;
    private static final int LINEESCAPE = 3;
    private static final int ELEMENT = 4;
    private static final int SPACE = 5;

    String sql;
    private Vector tokens;
    /**
     * Index of the next token to be returned by nextToken. The checks in the constructor advance
     * it and then reset it to 0.
     */
    private int position = 0;
    /**
     * Set during tokenizing when CURRENT appears as a plain element. The constructor clears it
     * again if the statement does not start with UPDATE or DELETE.
     */
    public boolean hasCurrent = false;
    public boolean isDelete = false;
    public boolean isInsert = false;
    public String cursorName = null;

    public SqlStatementParser(String sql) {
        tokens = new Vector(10, 10);
        this.sql = sql;
        // Must run first, because the checks below depend on the token list and on the hasCurrent
        // and isInsert flags that it sets.
        tokenize();

        // positioned UPDATE/DELETE: find the cursor name
        if (hasCurrent) {
            // The token list can begin with an empty SPACE token and any leading comments, so
            // these are skipped to reach the first keyword.
            skipSpace();
            String firstToken = nextToken().toLowerCase();
            if (firstToken.equals("update")) {
                cursorName = parseCursorName(false);
            } else if (firstToken.equals("delete")) {
                cursorName = parseCursorName(true);
                isDelete = true;
            }
            else hasCurrent=false; // neither UPDATE nor DELETE
            position = 0;
            // A positioned statement whose cursor name could not be found, or which has text after
            // it, fails with 30024.
            if (hasCurrent && cursorName == null) {
                throw sneakyThrow(new PeltanexException(30024));
            }
        }

        // check that the statement starts with INSERT
        if (isInsert) {
            skipSpace();
            // INSERT anywhere as a plain word sets the flag during tokenizing. The flag is kept
            // only when INSERT is the first significant token.
            if (!nextToken().toLowerCase().equals("insert")) {
                isInsert = false;
            }
            position = 0;
        }
    }

    public SqlStatementParser() {
    }

    protected final boolean hasMoreTokens() {
        if (position < tokens.size()) {
            return true;
        }
        return false;
    }

    private final void addToken(String s, int type) {
        // Each token is stored as a pair of its text and its category code.
        tokens.addElement(new Object[]{s, new Integer(type)});
    }

    protected final String nextToken() {
        String temp = null;

        if (hasMoreTokens()) {
            Object[] tok;
            tok = peek(position);
            if (tok != null) {
                temp = (String) tok[0];
            }
            // The cursor advances even when a token is read, and nextToken returns null once the
            // list is exhausted.
            position++;
        }

        return temp;
    }

    protected final int peekTokenType() {
        int i = 0;
        Object[] tok;
        tok = peek(position);
        if (tok != null) {
            // Returns 0 past the end. No category uses 0, so loops that look for SPACE or COMMENT
            // stop there.
            i = ((Integer) tok[1]).intValue();
        }
        return i;
    }

    private Object[] peek(int pos) {
        if (pos >= 0 && pos < tokens.size()) {
            return (Object[]) tokens.elementAt(pos);
        } else {
            return null;
        }
    }

    private final void tokenize() {
        String currentToken;
        int tokenType;
        boolean insideComment = false;
        boolean insideQuote = false;
        int braceDepth = 0;

        String prevToken = "";
        String buffer = "";
        int bufferType = SPACE;

        // The delimiters are returned as tokens of their own. Parentheses therefore count as
        // ELEMENT and merge with adjacent words, so "f(x)" becomes a single element.
        StringTokenizer st = new StringTokenizer(sql, "{}'-\n\t ()", true);

        while (st.hasMoreTokens()) {
            currentToken = st.nextToken();
            tokenType = ELEMENT;
            if (!insideComment) {
              if (!insideQuote) {
                // detect comment start
                if (prevToken.equals("-") &&
                    currentToken.equals("-")) {
                    // Relabels the pending buffer as COMMENT, so the first hyphen, already
                    // buffered as an element, becomes part of the comment together with the second
                    // one.
                    insideComment = true;
                    tokenType = COMMENT;
                    bufferType = COMMENT;
                }
                // Brace depth is tracked so that everything inside escape braces is labelled
                // LINEESCAPE below, and keywords inside braces do not set the flags.
                if (currentToken.equals("{")) {
                    tokenType = LINEESCAPE;
                    braceDepth++;
                  }
                  if (currentToken.equals("}")) {
                    tokenType = LINEESCAPE;
                    braceDepth--;
                  }
                if (currentToken.equals(" ") ||
                    currentToken.equals("\n") ||
                    currentToken.equals("\t")
                  ) {
                  tokenType = SPACE;
                }

              }
            }
            // A newline ends the comment, and the newline itself stays in the comment token.
            if (currentToken.equals("\n") && insideComment) {
              // detect comment end
              insideComment = false;
              tokenType = COMMENT;
            }
            if (currentToken.equals("'") && !insideComment) {
              // detect quotes
              insideQuote = !insideQuote;
              tokenType = QUOTE;
            }
            if (insideQuote) {
                tokenType = QUOTE;
            }
            if (insideComment) {
                tokenType = COMMENT;
            }

            if (braceDepth > 0) {
              tokenType = LINEESCAPE;
            }

            // Only unquoted, uncommented words outside braces count, compared without regard to
            // case.
            if (tokenType==ELEMENT && currentToken.equalsIgnoreCase("current")) {
                hasCurrent = true;
            }

            if (tokenType==ELEMENT && currentToken.equalsIgnoreCase("insert")) {
                isInsert = true;
            }

            // Consecutive tokens of the same category are concatenated. For "a  b" the stored
            // tokens are "" (SPACE), "a", "  " (SPACE) and "b". The leading empty token comes from
            // the initial SPACE buffer.
            if (bufferType == tokenType) {
                buffer += currentToken;
            }
            else {
                addToken(buffer, bufferType);
                buffer = currentToken;
                bufferType = tokenType;
            }
            prevToken = currentToken;
        }
        // Flushes the last run, which the loop itself never adds.
        addToken(buffer, bufferType);
    }

    private final String skipSpace() {
        String s = "";
        int tt;
        // Consumes SPACE and COMMENT tokens and returns their joined text.
        while (hasMoreTokens() && ((tt = peekTokenType()) == SPACE || tt == COMMENT)) {
            s += nextToken();
        }
        return s;
    }

    private final String parseCursorName(boolean isDel) {
        String cursorName = null;
        do {
            cursorName = null;
            // The loop condition itself consumes tokens up to and including the next WHERE.
            while (hasMoreTokens() &&
                   !nextToken().equalsIgnoreCase("where"));
            skipSpace();
            // This call consumes the token after WHERE even when it is not CURRENT, so the next
            // search continues beyond it.
            if (!hasMoreTokens() || !nextToken().equalsIgnoreCase("current")) {
                // keep looking
            }
            else {
                skipSpace();
                if (hasMoreTokens()) {
                    cursorName = nextToken();
                    // OF is optional. With "WHERE CURRENT OF c1" the token after OF is taken, and
                    // with "WHERE CURRENT c1" the name is c1.
                    if (cursorName.equalsIgnoreCase("of"))
                        cursorName = null; // the name follows OF
                    skipSpace();
                    if (cursorName == null && hasMoreTokens()) {
                        cursorName = nextToken();
                    }
                }
                break;
            }
        } while (!isDel && hasMoreTokens());
        skipSpace();
        // Anything other than space or comments after the name makes the result null, which the
        // constructor turns into 30024.
        if (hasMoreTokens()) {
            return null;
        }
        return cursorName;
    }

   /**
    * Creates the default value object for the given type code.
    */
   public static TBObject create(int tp) throws SQLException {
      try {
         AbstractTBValue res;
         // The codes match the values that getTBType returns, for example 12 for BinaryValue and
         // 31 for LongValue. Codes 14/30 and 13/34 pass the code on to the shared class.
         switch (tp) {
            case 4:
               res = new StringValue();
               break;
            case 5:
               res = new ByteValue();
               break;
            case 6:
               res = new ShortValue2();
               break;
            case 1:
               res = new IntValue2();
               break;
            case 31:
               res = new LongValue();
               break;
            case 14:
            case 30:
               res = new TBBits(tp);
               break;
            case 8:
               res = new TBDatetime();
               break;
            case 9:
               res = new TBTimespan();
               break;
            case 2:
               res = new DoubleValue((byte) 0);
               break;
            case 11:
               res = new BooleanValue();
               break;
            case 3:
               res = new NumericValue();
               break;
            case 12:
               res = new BinaryValue();
               break;
            case 28:
            case 29:
               res = new BinaryValue2();
               break;
            case 13:
            case 34:
               res = new LobValue(tp);
               break;
            case 15:
               res = new NullValue();
               break;
            case 7:
               res = new SimpleDoubleValue();
               break;
            default:
               throw PeltanexException.create(30036, Integer.toString(tp));
         }
         return res;
      } catch (Throwable t) {
         // Rethrows whatever was thrown, including the exception for an unknown code, without
         // wrapping it.
         throw sneakyThrow(t);
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }
}
