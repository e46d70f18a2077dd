/*
 * Rewrites an SQL statement so that JDBC brace escapes become Peltanex syntax; all the work
 * happens in the constructor and getResult returns the text. Setup first reads a trailing {escape
 * 'c'} clause to choose the LIKE escape character, which defaults to a backslash. appendTokens
 * then walks the parser's tokens, copying plain text to the output buffer and passing brace
 * escapes to translateEscape unless a GENTREE word came first. translateEscape dispatches on the
 * escape keyword through the static name table. An fn escape is split into a function name and
 * arguments, each argument is translated by a nested processor, and the function is rebuilt from
 * small string builders such as position or substringFrom. Nested processors for fn arguments and
 * for call, oj and ? escapes share the outer escape character and connection, and failures leave
 * through rethrowUnchecked unwrapped.
 */
package peltanex;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.jdbc.DatabaseMetaData;
import peltanex.tbx.types.TBDatetime;

/**
 * <b>Internal remarks </b>
 * This class scans an SQL string and replaces JDBC 2.0 escape sequences
 * with SQL-2 statements that Peltanex understands. The input string shall not
 * have quotes around it.
 */

public final class SqlEscapeProcessor {

    /**
     * The character named by the trailing escape clause, or a backslash when there is none;
     * appendTokens writes it after LIKE patterns, and nested processors receive it unchanged so
     * every fragment uses the same one.
     */
    private final String escapeChar;

    /**
     * The untranslated input; findEscapeChar reads it, so each constructor must assign it before
     * that call.
     */
    private final String sql;

    /**
     * Collects the translated tokens in order; getResult and the code that creates nested
     * processors read it once the constructor has filled it.
     */
    private final StringBuffer output = new StringBuffer();

    /**
     * Passed on to every nested processor; only the DATABASE function uses it, to reach the
     * metadata and its URL.
     */
    private final CursorManager connection;

    /**
     * Fetched lazily on the first DATABASE function and kept for any later one handled by this
     * same instance.
     */
    private DatabaseMetaData metaData = null;

    /**
     * Codes for the keywords that may open a brace escape; the outer switch in translateEscape
     * branches on them, while the fn function codes below go to a separate inner switch.
     */
    private final static int ESCAPE = 1;

    private final static int FN = 2;

    private final static int D = 3;

    private final static int T = 4;

    private final static int TS = 5;

    private final static int HOOK = 6;

    private final static int CALL = 7;

    private final static int OJ = 8;

    /**
     * String function codes start at 100. Values must stay distinct within each switch, because
     * Java rejects duplicate case labels.
     */
    private final static int CONCAT = 100;

    private final static int LOCATE = 101;

    private final static int SUBSTRING = 102;

    private final static int LENGTH = 103;

    private final static int UCASE = 104;

    private final static int LCASE = 105;

    private final static int LTRIM = 106;

    private final static int RTRIM = 107;

    private final static int REPLACE = 108;

    private final static int REPEAT = 109;

    private final static int SPACE = 110;

    private final static int RIGHT = 111;

    private final static int LEFT = 112;

    private final static int INSERT = 113;

    /**
     * Datetime function codes start at 200.
     */
    private final static int NOW = 200;

    private final static int DAYOFMONTH = 201;

    private final static int HOUR = 202;

    private final static int MINUTE = 203;

    private final static int MONTH = 204;

    private final static int SECOND = 205;

    private final static int YEAR = 206;

    private final static int DAYOFWEEK = 207;

    private final static int DAYNAME = 210;

    private final static int MONTHNAME = 209;

    private final static int QUARTER = 208;

    private final static int CURDATE = 211;

    private final static int CURTIME = 212;

    private final static int TIMESTAMPADD = 213;

    private final static int TIMESTAMPDIFF = 214;

    /**
     * System function codes start at 300, the conversion code is 400, and numeric codes start at
     * 500.
     */
    private final static int IFNULL = 300;

    private final static int USER = 301;

    private final static int DATABASE = 302;

    private final static int CONVERT = 400;

    private final static int ABS = 500;

    private final static int ACOS = 501;

    private final static int ASIN = 502;

    private final static int ATAN = 503;

    private final static int ATAN2 = 504;

    private final static int CEILING = 505;

    private final static int COS = 506;

    private final static int COT = 507;

    private final static int DEGREES = 508;

    private final static int EXP = 509;

    private final static int FLOOR = 510;

    private final static int LOG = 511;

    private final static int LOG10 = 512;

    private final static int MOD = 513;

    private final static int PI = 514;

    private final static int POWER = 515;

    private final static int RADIANS = 516;

    private final static int RAND = 517;

    private final static int ROUND = 518;

    private final static int SIN = 519;

    private final static int SQRT = 520;

    private final static int TRUNCATE = 521;

    /**
     * Maps each escape keyword and each fn function name to its code in one shared table, so a
     * function name spelled like a keyword, such as d in {fn d(x)}, resolves to a keyword code and
     * then falls to the default of the function switch.
     */
    private static Hashtable escapeFunctions = new Hashtable();

    static // Note: entries below must also be added to the branch-statement below
    {
        // Keys are lowercase because callers lower-case names before getFunctionCode looks them
        // up.
        escapeFunctions.put("escape", new Integer(SqlEscapeProcessor.ESCAPE));
        escapeFunctions.put("fn", new Integer(SqlEscapeProcessor.FN));
        escapeFunctions.put("d", new Integer(SqlEscapeProcessor.D));
        escapeFunctions.put("t", new Integer(SqlEscapeProcessor.T));
        escapeFunctions.put("ts", new Integer(SqlEscapeProcessor.TS));
        escapeFunctions.put("?", new Integer(SqlEscapeProcessor.HOOK));
        escapeFunctions.put("call", new Integer(SqlEscapeProcessor.CALL));
        escapeFunctions.put("oj", new Integer(SqlEscapeProcessor.OJ));
        escapeFunctions.put("concat", new Integer(SqlEscapeProcessor.CONCAT));
        escapeFunctions.put("locate", new Integer(SqlEscapeProcessor.LOCATE));
        escapeFunctions.put("substring", new Integer(SqlEscapeProcessor.SUBSTRING));
        escapeFunctions.put("length", new Integer(SqlEscapeProcessor.LENGTH));
        escapeFunctions.put("ucase", new Integer(SqlEscapeProcessor.UCASE));
        escapeFunctions.put("lcase", new Integer(SqlEscapeProcessor.LCASE));
        escapeFunctions.put("ltrim", new Integer(SqlEscapeProcessor.LTRIM));
        escapeFunctions.put("rtrim", new Integer(SqlEscapeProcessor.RTRIM));
        escapeFunctions.put("replace", new Integer(SqlEscapeProcessor.REPLACE));
        escapeFunctions.put("repeat", new Integer(SqlEscapeProcessor.REPEAT));
        escapeFunctions.put("space", new Integer(SqlEscapeProcessor.SPACE));
        escapeFunctions.put("right", new Integer(SqlEscapeProcessor.RIGHT));
        escapeFunctions.put("left", new Integer(SqlEscapeProcessor.LEFT));
        escapeFunctions.put("insert", new Integer(SqlEscapeProcessor.INSERT));
        escapeFunctions.put("now", new Integer(SqlEscapeProcessor.NOW));
        escapeFunctions.put("dayofmonth", new Integer(SqlEscapeProcessor.DAYOFMONTH));
        escapeFunctions.put("hour", new Integer(SqlEscapeProcessor.HOUR));
        escapeFunctions.put("minute", new Integer(SqlEscapeProcessor.MINUTE));
        escapeFunctions.put("month", new Integer(SqlEscapeProcessor.MONTH));
        escapeFunctions.put("second", new Integer(SqlEscapeProcessor.SECOND));
        escapeFunctions.put("year", new Integer(SqlEscapeProcessor.YEAR));
        escapeFunctions.put("dayofweek", new Integer(SqlEscapeProcessor.DAYOFWEEK));
        escapeFunctions.put("dayname", new Integer(SqlEscapeProcessor.DAYNAME));
        escapeFunctions.put("monthname", new Integer(SqlEscapeProcessor.MONTHNAME));
        escapeFunctions.put("quarter", new Integer(SqlEscapeProcessor.QUARTER));
        escapeFunctions.put("curdate", new Integer(SqlEscapeProcessor.CURDATE));
        escapeFunctions.put("curtime", new Integer(SqlEscapeProcessor.CURTIME));
        escapeFunctions.put("timestampadd", new Integer(SqlEscapeProcessor.TIMESTAMPADD));
        escapeFunctions.put("timestampdiff", new Integer(SqlEscapeProcessor.TIMESTAMPDIFF));
        escapeFunctions.put("ifnull", new Integer(SqlEscapeProcessor.IFNULL));
        escapeFunctions.put("user", new Integer(SqlEscapeProcessor.USER));
        escapeFunctions.put("database", new Integer(SqlEscapeProcessor.DATABASE));
        escapeFunctions.put("convert", new Integer(SqlEscapeProcessor.CONVERT));
        escapeFunctions.put("abs", new Integer(SqlEscapeProcessor.ABS));
        escapeFunctions.put("acos", new Integer(SqlEscapeProcessor.ACOS));
        escapeFunctions.put("asin", new Integer(SqlEscapeProcessor.ASIN));
        escapeFunctions.put("atan", new Integer(SqlEscapeProcessor.ATAN));
        escapeFunctions.put("atan2", new Integer(SqlEscapeProcessor.ATAN2));
        escapeFunctions.put("ceiling", new Integer(SqlEscapeProcessor.CEILING));
        escapeFunctions.put("cos", new Integer(SqlEscapeProcessor.COS));
        escapeFunctions.put("cot", new Integer(SqlEscapeProcessor.COT));
        escapeFunctions.put("degrees", new Integer(SqlEscapeProcessor.DEGREES));
        escapeFunctions.put("exp", new Integer(SqlEscapeProcessor.EXP));
        escapeFunctions.put("floor", new Integer(SqlEscapeProcessor.FLOOR));
        escapeFunctions.put("log", new Integer(SqlEscapeProcessor.LOG));
        escapeFunctions.put("log10", new Integer(SqlEscapeProcessor.LOG10));
        escapeFunctions.put("mod", new Integer(SqlEscapeProcessor.MOD));
        escapeFunctions.put("pi", new Integer(SqlEscapeProcessor.PI));
        escapeFunctions.put("power", new Integer(SqlEscapeProcessor.POWER));
        escapeFunctions.put("radians", new Integer(SqlEscapeProcessor.RADIANS));
        escapeFunctions.put("rand", new Integer(SqlEscapeProcessor.RAND));
        escapeFunctions.put("round", new Integer(SqlEscapeProcessor.ROUND));
        escapeFunctions.put("sin", new Integer(SqlEscapeProcessor.SIN));
        escapeFunctions.put("sqrt", new Integer(SqlEscapeProcessor.SQRT));
        escapeFunctions.put("truncate", new Integer(SqlEscapeProcessor.TRUNCATE));

    }

    /**
     *  Instantiation of this class will translate
     *  the passed SQL string.
     */
    public SqlEscapeProcessor(SqlStatementParser parser, CursorManager connection) {
        super();

        // The fields are set in this order because findEscapeChar reads sql and appendTokens reads
        // escapeChar.
        this.connection = connection;
        // appendTokens below advances the given parser to its end, while sql keeps the full text
        // for the escape-clause scan.
        this.sql = parser.sql;

        // initialize
        this.escapeChar = findEscapeChar();

        // translate each token
        appendTokens(parser);
    }

    /**
     * Same as the parser form, but it builds its own parser from the raw text; the escape
     * character still comes from the trailing clause of that text.
     */
    public SqlEscapeProcessor(String input, CursorManager connection) {
        super();

        this.connection = connection;
        this.sql = input;

        // initialize
        this.escapeChar = findEscapeChar();

        // translate each token
        appendTokens(new SqlStatementParser(input));
    }

    /**
     * This special form of the constructor does not automatically find
     * the escape character. It serves for translation of an escape to
     * get recursive escape translation :-)
     */
    private SqlEscapeProcessor(String input, String escapeChar, CursorManager connection) {
        super();

        // The escape character comes from the caller instead of findEscapeChar, because a fragment
        // such as one fn argument does not carry the statement's trailing escape clause and would
        // otherwise fall back to a backslash.
        this.connection = connection;
        this.sql = input;

        // initialize
        this.escapeChar = escapeChar;

        // translate each token
        appendTokens(new SqlStatementParser(input));
    }

    /**
     *  Returns the translated string.
     */
    public final String getResult() {
        // Nothing appends after the constructor, so repeated calls return the same text.
        return output.toString();
    }

    /**
     * The lookup is case-sensitive, so names must arrive lower-cased. It returns -1 for an unknown
     * name, which matches no case in either switch and so ends in the default branch.
     */
    private static int getFunctionCode(String functionName) {
        Integer functionCode;
        if((functionCode = (Integer) escapeFunctions.get(functionName)) == null)
            return -1; // unknown function
        else
            return functionCode.intValue();
    }

    /**
     * Translates the text between one pair of braces and returns it with a blank on each side,
     * keeping it apart from neighbouring tokens. The keyword is everything before the first blank.
     * Any exception, checked or not, leaves through rethrowUnchecked unchanged.
     */
    private final String translateEscape(String escape) {
        try {
            int fn = 0;
            int firstSpaceIndex = 0;
            String escapeName = "";
            String escapeArgument = "";
            // translatedText stays empty for the escape clause, which therefore becomes only the
            // padding blanks.
            String translatedText = "";

            // Trimming first means a blank after the opening brace is ignored: for " fn x()" the
            // trimmed text is "fn x()", the first blank is at index 2, and the keyword is fn.
            escape = escape.trim();

            // extract the name of the escape function

            if((firstSpaceIndex = escape.indexOf(" ")) >= 0) {
                // For {fn ucase('a')} this gives the name fn and the argument ucase('a').
                escapeName = escape.substring(0, firstSpaceIndex).toLowerCase();
                escapeArgument = escape.substring(firstSpaceIndex + 1, escape.length()).trim();
            }

            // Note: entries below must also be added to the static initializer above

            switch(fn = getFunctionCode(escapeName)) {
            // Only the character inside this clause matters, and findEscapeChar has already taken
            // it before any token was read.
            case ESCAPE:
                // the escape clause is emitted after the LIKE pattern, so nothing is left here
                break;

            case FN:
                // translate argument, replace fn() with argument
                {

                    // This block splits the argument text into a function name and a list of
                    // argument strings. It walks the tokens while tracking parenthesis depth,
                    // quotes and -- comments, so that commas inside nested calls, strings or
                    // comments do not end an argument.
                    final String parms = escapeArgument;
                    final SqlEscapeProcessor processor = this;

                    // level counts open parentheses outside strings and comments; 1 means directly
                    // inside the function's own list, where commas separate arguments.
                    int level = 0;
                    // Before the first parenthesis this holds the function name. Inside the list
                    // it always starts with the separator that opened it, either ( or a comma,
                    // which is why it is later cut with substring(1).
                    String argument = "";
                    String functionName = "";
                    String lastToken = "";
                    Vector arguments = new Vector();
                    // The flag flips on each quote, so a doubled quote inside a literal flips it
                    // twice and leaves the mode unchanged after the pair.
                    boolean stringMode = false;
                    // A comment starts at a second consecutive - outside strings and ends at the
                    // next newline; its tokens are still appended to the argument text.
                    boolean commentMode = false;

                    // trim the argument text
                    final String textBuffer = parms.trim();

                    // tokenize and assembly
                    StringTokenizer tokenizer = new StringTokenizer(textBuffer, "'()-\n,", true);

                    // The delimiters come back as tokens, so every character of the text lands in
                    // the name or in some argument, in order; concat('a','b') yields concat ( ' a
                    // ' , ' b ' ).
                    while(tokenizer.hasMoreTokens()) {
                        // get the next token
                        String token = tokenizer.nextToken();

                        // entering or leaving string ?
                        if(!commentMode && token.equals("'"))
                            stringMode = !stringMode;

                        // comment begins ?
                        if(!commentMode && !stringMode && token.equals("-") && lastToken.equals("-"))
                            commentMode = true;

                        // comment ends ?
                        if(token.equals("\n") && commentMode)
                            commentMode = false;

                        // subfunction begins ?
                        if(!commentMode && !stringMode && token.equals("(")) {
                            // Text before the first open parenthesis is the function name; for
                            // ucase('x') functionName becomes ucase, and argument restarts empty
                            // before the ( is appended.
                            if(level == 0) { // skip the function name
                                functionName = argument;
                                argument = "";
                            }

                            // Counting deeper parentheses keeps the comma of a nested call such as
                            // mod(a, 2) inside one argument.
                            level++;
                        }

                        // subfunction ends ?
                        if(!commentMode && !stringMode && token.equals(")")) {

                            // Reaching level 0 closes the function's own list, and any further
                            // token, such as text after the closing parenthesis, raises 30013 with
                            // the whole text.
                            if((--level) == 0) {
                                // no tokens may follow the closing parenthesis

                                if(tokenizer.hasMoreTokens())
                                    throw PeltanexException.createWithArgs(30013, new String[] { textBuffer });

                                // append current argument vector
                                if(argument.substring(1, argument.length()).trim().length() > 0) {
                                    // The last argument is added only when it has content after
                                    // its separator, so pi() leaves argument as ( and gives an
                                    // empty list that passes the zero-count check.
                                    final int len = arguments.size();
                                    arguments.setSize(len + 1);
                                    arguments.setElementAt(
                                        argument.substring(1, argument.length()).trim(),
                                        len);
                                    argument = "";
                                }
                            }
                        }

                        // argument termination ?
                        if(!commentMode && !stringMode && token.equals(",") && level == 1) {
                            // append current argument without its leading separator

                            final int len = arguments.size();
                            // For mod(x, 3) the comma ends the argument (x, which is stored as x;
                            // argument then restarts empty, and the comma is appended to open the
                            // next one.
                            arguments.setSize(len + 1);
                            arguments.setElementAt(argument.substring(1, argument.length()).trim(), len);
                            argument = "";
                        }

                        // append the token
                        argument += token;

                        // lastToken is kept only to spot the -- comment opener, which arrives as
                        // two separate - tokens.
                        lastToken = token;

                    }

                    // translate the operands
                    processor.translateArguments(arguments);

                    // assembly SQL call
                    final Vector args = arguments;
                    // The arguments are already translated at this point, so an escape nested in
                    // an argument reaches the builders below as Peltanex text.
                    final String fnname = functionName;

                    // assembly SQL call
                    final String funcName = fnname.trim().toLowerCase(),
                        argsToAssemble;

                    // The name is matched after trimming and lower-casing. A name missing from the
                    // table, or one that maps to a keyword code, falls to default and raises 30018
                    // with the name. Most cases first check the exact argument count, which raises
                    // 30017 with the name, the count found and the count required.
                    switch(getFunctionCode(funcName)) {

                    // numeric

                    case MOD:
                        // x % y
                        checkArgCount(args, 2, "MOD");
                        // Each operand gets its own parentheses so that operators inside it bind
                        // first; mod(a+1, 3) becomes ((a+1)%(3)).
                        argsToAssemble = "((" + getArgument(args, 0) + ")%(" + getArgument(args, 1) + "))";
                        break;

                    case PI:
                        // pi()
                        checkArgCount(args, 0, "PI");
                        argsToAssemble = "pi()";
                        break;

                    case SIN:
                        // sin (x)
                        checkArgCount(args, 1, "SIN");
                        // The numeric cases keep the argument order and rename functions where
                        // needed: ceiling becomes ceil, power becomes pow, degrees becomes deg,
                        // radians becomes rad, rand becomes random and truncate becomes ntruncate.
                        argsToAssemble = "sin(" + getArgument(args, 0) + ")";
                        break;

                    case COS:
                        // cos (x)
                        checkArgCount(args, 1, "COS");
                        argsToAssemble = "cos(" + getArgument(args, 0) + ")";
                        break;

                    case RAND:
                        // random (seed)
                        checkArgCount(args, 1, "RAND");
                        argsToAssemble = "random(" + getArgument(args, 0) + ")";
                        break;

                    case TRUNCATE:
                        // (expr, places)
                        checkArgCount(args, 2, "TRUNCATE");
                        argsToAssemble = "ntruncate(" + getArgument(args, 0) + "," + getArgument(args, 1) + ")";
                        break;

                    case ROUND:
                        // (expr, places)
                        checkArgCount(args, 2, "ROUND");
                        argsToAssemble = "ROUND(" + getArgument(args, 0) + "," + getArgument(args, 1) + ")";
                        break;

                    case LOG10:
                        // log10 (number)
                        checkArgCount(args, 1, "LOG10");
                        argsToAssemble = "log10(" + getArgument(args, 0) + ")";
                        break;

                    case LOG:
                        // log (number)
                        checkArgCount(args, 1, "LOG");
                        argsToAssemble = "log(" + getArgument(args, 0) + ")";
                        break;

                    case EXP:
                        // exp (number)
                        checkArgCount(args, 1, "EXP");
                        argsToAssemble = "exp(" + getArgument(args, 0) + ")";
                        break;

                    case DEGREES:
                        // conversion only
                        checkArgCount(args, 1, "DEGREES");
                        argsToAssemble = "deg(" + getArgument(args, 0) + ")";
                        break;

                    case COT:
                        // trigon.
                        checkArgCount(args, 1, "COT");
                        argsToAssemble = "cot(" + getArgument(args, 0) + ")";
                        break;

                    case CEILING:
                        // ceil(number)
                        checkArgCount(args, 1, "CEILING");
                        argsToAssemble = "ceil(" + getArgument(args, 0) + ")";
                        break;

                    case FLOOR:
                        // floor(number)
                        checkArgCount(args, 1, "FLOOR");
                        argsToAssemble = "floor(" + getArgument(args, 0) + ")";
                        break;

                    case ABS:
                        // abs(number)
                        checkArgCount(args, 1, "ABS");
                        argsToAssemble = "ABS(" + getArgument(args, 0) + ")";
                        break;

                    case ACOS:
                        // trigon.
                        checkArgCount(args, 1, "ACOS");
                        argsToAssemble = "acos(" + getArgument(args, 0) + ")";
                        break;

                    case ASIN:
                        // trigon.
                        checkArgCount(args, 1, "ASIN");
                        argsToAssemble = "asin(" + getArgument(args, 0) + ")";
                        break;

                    case ATAN:
                        // trigon.
                        checkArgCount(args, 1, "ATAN");
                        argsToAssemble = "atan(" + getArgument(args, 0) + ")";
                        break;

                    case ATAN2:
                        // trigon.
                        checkArgCount(args, 2, "ATAN2");
                        argsToAssemble = "atan2(" + getArgument(args, 0) + "," + getArgument(args, 1) + ")";
                        break;

                    case POWER:
                        // pow(base, exponent)
                        checkArgCount(args, 2, "POWER");
                        argsToAssemble = "pow(" + getArgument(args, 0) + "," + getArgument(args, 1) + ")";
                        break;

                    case RADIANS:
                        // conversion only
                        checkArgCount(args, 1, "RADIANS");
                        argsToAssemble = "rad(" + getArgument(args, 0) + ")";
                        break;

                    case SQRT:
                        // sqrt(number)
                        checkArgCount(args, 1, "SQRT");
                        argsToAssemble = "sqrt(" + getArgument(args, 0) + ")";
                        break;

                    // datetime

                    case CURDATE:
                        // '{fn CURDATE()}'
                        checkArgCount(args, 0, "CURDATE");
                        // The current date is cast with the [YY:DD] qualifier here; CURTIME below
                        // casts the same value with [HH:SS], and NOW emits it uncast.
                        argsToAssemble =
                            "("
                                + "CURRENTDATE"
                                + " CAST DATETIME [YY:DD])";
                        break;

                    case CURTIME:
                        // '{fn CURTIME()}'
                        checkArgCount(args, 0, "CURTIME");
                        argsToAssemble =
                            "("
                                + "CURRENTDATE"
                                + " CAST DATETIME [HH:SS])";
                        break;

                    case NOW:
                        // '{fn NOW()}'
                        checkArgCount(args, 0, "NOW");
                        argsToAssemble = "CURRENTDATE";
                        break;

                    case YEAR:
                        {
                            // '{fn YEAR([argument1])}'
                            checkArgCount(args, 1, "YEAR");
                            String arg1 = getArgument(args, 0);
                            // The date-part cases share the form PART OF (expr), with the argument
                            // in parentheses so that an expression argument stays whole.
                            argsToAssemble = "YY OF (" + arg1 + ")";
                            break;
                        }

                    case QUARTER:
                        {
                            // '{fn QUARTER([argument1])}'
                            checkArgCount(args, 1, "QUARTER");
                            String arg1 = getArgument(args, 0);
                            // The month expression is built once and repeated in each WHEN, so the
                            // argument appears four times in the output. A month of 5 falls in 4
                            // to 6 and yields 2; a value outside 1 to 12, or null, yields null.
                            String month = "(" + monthOf(arg1) + ")";
                            argsToAssemble =
                                "(CASE "
                                    + "WHEN "
                                    + month
                                    + " between 1 and 3 THEN 1 "
                                    + "WHEN "
                                    + month
                                    + " between 4 and 6 THEN 2 "
                                    + "WHEN "
                                    + month
                                    + " between 7 and 9 THEN 3 "
                                    + "WHEN "
                                    + month
                                    + " between 10 and 12 THEN 4 "
                                    + "ELSE null END)";
                            break;
                        }

                    case MONTH:
                        // '{fn MONTH([argument1])}'
                        checkArgCount(args, 1, "MONTH");
                        argsToAssemble = monthOf(getArgument(args, 0));
                        break;

                    case MONTHNAME:
                        {
                            // '{fn MONTHNAME([argument1])}'
                            checkArgCount(args, 1, "MONTHNAME");
                            String arg1 = getArgument(args, 0);
                            // Months 1 to 12 map to English names; any other value gives null.
                            String month = "(" + monthOf(arg1) + ")";
                            argsToAssemble =
                                "(CASE "
                                    + month
                                    + " WHEN 1 THEN 'January' "
                                    + " WHEN 2 THEN 'February' "
                                    + " WHEN 3 THEN 'March' "
                                    + " WHEN 4 THEN 'April' "
                                    + " WHEN 5 THEN 'May' "
                                    + " WHEN 6 THEN 'June' "
                                    + " WHEN 7 THEN 'July' "
                                    + " WHEN 8 THEN 'August' "
                                    + " WHEN 9 THEN 'September' "
                                    + " WHEN 10 THEN 'October' "
                                    + " WHEN 11 THEN 'November' "
                                    + " WHEN 12 THEN 'December' "
                                    + " ELSE null END)";
                            break;
                        }

                    case DAYOFMONTH:
                        {
                            // '{fn DAYOFMONTH([argument1])}'
                            checkArgCount(args, 1, "DAYOFMONTH");
                            String arg1 = getArgument(args, 0);
                            argsToAssemble = "DD OF (" + arg1 + ")";
                            break;
                        }

                    case DAYOFWEEK:
                        {
                            // '{fn DAYOFWEEK([argument1])}'
                            checkArgCount(args, 1, "DAYOFWEEK");
                            String arg1 = getArgument(args, 0);
                            // One is added to the weekday, which DAYNAME below reads as 0 for
                            // Sunday, so under that mapping this returns 1 for Sunday through 7
                            // for Saturday.
                            argsToAssemble = "((" + weekdayOf(arg1) + ") + 1)";
                            break;
                        }

                    case DAYNAME:
                        {
                            // '{fn DAYNAME([argument1])}'
                            checkArgCount(args, 1, "DAYNAME");
                            String arg1 = getArgument(args, 0);
                            String wd = "(" + weekdayOf(arg1) + ")";
                            argsToAssemble =
                                "(CASE "
                                    + wd
                                    + " WHEN 0 THEN 'Sunday' "
                                    + " WHEN 1 THEN 'Monday' "
                                    + " WHEN 2 THEN 'Tuesday' "
                                    + " WHEN 3 THEN 'Wednesday' "
                                    + " WHEN 4 THEN 'Thursday' "
                                    + " WHEN 5 THEN 'Friday' "
                                    + " WHEN 6 THEN 'Saturday' "
                                    + " ELSE null END)";
                            break;
                        }

                    case HOUR:
                        {
                            // '{fn HOUR([argument1])}'
                            checkArgCount(args, 1, "HOUR");
                            String arg1 = getArgument(args, 0);
                            // HH, MI and SS use the same PART OF form as YY and DD;
                            // timestampArithmetic uses the same qualifiers for the hour, minute
                            // and second intervals.
                            argsToAssemble = "HH OF (" + arg1 + ")";
                            break;
                        }

                    case MINUTE:
                        {
                            // '{fn MINUTE([argument1])}'
                            checkArgCount(args, 1, "MINUTE");
                            String arg1 = getArgument(args, 0);
                            argsToAssemble = "MI OF (" + arg1 + ")";
                            break;
                        }

                    case SECOND:
                        {
                            // '{fn SECOND([argument1])}'
                            checkArgCount(args, 1, "SECOND");
                            String arg1 = getArgument(args, 0);
                            argsToAssemble = "SS OF (" + arg1 + ")";
                            break;
                        }

                    case TIMESTAMPADD:
                        // '{fn TIMESTAMPADD(interval, count, timestamp)}
                        checkArgCount(args, 3, "TIMESTAMPADD");
                        // The arguments are interval, count and timestamp, in that order;
                        // TIMESTAMPADD adds the span, and TIMESTAMPDIFF below subtracts it through
                        // the same builder.
                        argsToAssemble =
                            timestampArithmetic(getArgument(args, 0), getArgument(args, 1), getArgument(args, 2), true);
                        break;

                    case TIMESTAMPDIFF:
                        // '{fn TIMESTAMPDIFF(interval, count, timestamp)}
                        checkArgCount(args, 3, "TIMESTAMPDIFF");
                        argsToAssemble =
                            timestampArithmetic(getArgument(args, 0), getArgument(args, 1), getArgument(args, 2), false);
                        break;

                    // string

                    case REPEAT:
                        // '{fn REPEAT(s, count)}'
                        checkArgCount(args, 2, "REPEAT");
                        // REPEAT is passed through as REPEAT (s, count); SPACE reuses it with a
                        // one-blank literal, so SPACE(3) becomes REPEAT (' ', 3).
                        argsToAssemble = repeat(getArgument(args, 0), getArgument(args, 1));
                        break;

                    case SPACE:
                        // '{fn SPACE(count)}'
                        checkArgCount(args, 1, "SPACE");
                        argsToAssemble = repeat("' '", getArgument(args, 0));
                        break;

                    case CONCAT:
                        {
                            // '{fn CONCAT(argument1, argument2)}'
                            checkArgCount(args, 2, "CONCAT");
                            String arg1 = getArgument(args, 0);
                            String arg2 = getArgument(args, 1);

                            // The two arguments are joined with + and no extra parentheses; INSERT
                            // uses the same operator to join its pieces.
                            argsToAssemble = arg1 + " + " + arg2;
                            break;
                        }

                    case UCASE:
                        {
                            // '{fn UCASE(argument1)}'
                            checkArgCount(args, 1, "UPPER");
                            String arg1 = getArgument(args, 0);
                            // UCASE and LCASE become UPPER and LOWER, and their count errors carry
                            // those names.
                            argsToAssemble = "UPPER (" + arg1 + ")";
                            break;
                        }

                    case LCASE:
                        {
                            // '{fn LCASE(argument1)}'
                            checkArgCount(args, 1, "LOWER");
                            String arg1 = getArgument(args, 0);
                            argsToAssemble = "LOWER (" + arg1 + ")";
                            break;
                        }

                    case LENGTH:
                        // '{LENGTH(argument1)}'
                        checkArgCount(args, 1, "LENGTH");
                        argsToAssemble = sizeOf(getArgument(args, 0));
                        break;

                    case SUBSTRING:
                        // '{SUBSTRING(argument1,start, length)}'
                        checkArgCount(args, 3, "SUBSTRING");
                        // SUBSTRING keeps the JDBC start and length as FROM and FOR. LEFT below is
                        // the same with a start of 1, so LEFT(s, 3) gives SUBSTRING (s FROM 1 FOR
                        // 3).
                        argsToAssemble =
                            substringFromFor(getArgument(args, 0), getArgument(args, 1), getArgument(args, 2));
                        break;

                    case LEFT:
                        // '{LEFT(string, counter)}'
                        checkArgCount(args, 2, "LEFT");
                        argsToAssemble = substringFromFor(getArgument(args, 0), "1", getArgument(args, 1));
                        break;

                    case RIGHT:
                        // '{RIGHT(string, counter)}'
                        checkArgCount(args, 2, "RIGHT");
                        // The start is the size minus the count plus one: for 'hello' and 2 that
                        // is 5 - 2 + 1 = 4, which gives 'lo'. The string argument appears twice in
                        // the output.
                        argsToAssemble =
                            substringFrom(
                                getArgument(args, 0),
                                "(" + sizeOf(getArgument(args, 0)) + ") - (" + getArgument(args, 1) + ") + 1");
                        break;

                    case LTRIM:
                        // '{ltrim(string)}'
                        checkArgCount(args, 1, "LTRIM");
                        // LTRIM and RTRIM both become TRIM; the flag picks the side, with true
                        // meaning TRAILING and false meaning LEADING.
                        argsToAssemble = trimSide(getArgument(args, 0), false);
                        break;

                    case RTRIM:
                        // '{RTRIM(string)}'
                        checkArgCount(args, 1, "RTRIM");
                        argsToAssemble = trimSide(getArgument(args, 0), true);
                        break;

                    case LOCATE:
                        // '{LOCATE(s, str, st)}'
                        if (args.size() == 3) {
                            // Searches the substring that starts at st, then adds st - 1 to
                            // convert back to a position in the whole string. For 'l' in 'hello'
                            // from 4 the substring is 'lo', the position there is 1, and 1 + 3 =
                            // 4. Not found stays 0.
                            String found = position(
                                        getArgument(args, 0),
                                        substringFrom(getArgument(args, 1), getArgument(args, 2)));
                            argsToAssemble =
                                "(case " + found + " when 0 then 0 else "
                                    + found
                                    + " + (("
                                    + getArgument(args, 2)
                                    + ")-1) end)";

                        }
                        else {
                            checkArgCount(args, 2, "LOCATE");
                            // With two arguments the first is searched for inside the second,
                            // written as POSITION (s IN str).
                            argsToAssemble = position(getArgument(args, 0), getArgument(args, 1));
                        }
                        break;

                    case REPLACE:
                        {
                            // '{REPLACE(s, match, newText)}'
                            checkArgCount(args, 3, "REPLACE");
                            String arg1 = getArgument(args, 0);
                            String match = getArgument(args, 1);
                            String newText = getArgument(args, 2);
                            // The argument order changes: REPLACE(s, match, newText) becomes
                            // REPLACE (match BY newText IN s).
                            argsToAssemble = "REPLACE (" + match + " BY " + newText + " IN " + arg1 + ")";
                            break;
                        }

                    case INSERT:
                        // '{INSERT(string, startIndex, count, insertion)}'
                        checkArgCount(args, 4, "INSERT");
                        // The result is the part before startIndex, then the insertion, then the
                        // rest after the replaced count. For INSERT('hello', 2, 3, 'XY'), FROM 1
                        // FOR (2)-1 gives 'h', then comes 'XY', then FROM (2) + (3) gives 'o', for
                        // 'hXYo'. The string argument is written twice.
                        argsToAssemble =
                            "("
                                + substringFromFor(getArgument(args, 0), "1", "(" + getArgument(args, 1) + ")-1")
                                + ") + ("
                                + getArgument(args, 3)
                                + ") + ("
                                + substringFrom(
                                    getArgument(args, 0),
                                    "(" + getArgument(args, 1) + ") + (" + getArgument(args, 2) + ")")
                                + ")";
                        break;

                    // others
                    case IFNULL:
                        {
                            // '{ifnull(argument1, argument2)}'
                            checkArgCount(args, 2, "IFNULL");
                            String arg1 = getArgument(args, 0);
                            String arg2 = getArgument(args, 1);
                            // IFNULL maps onto COALESCE with both arguments in the same order.
                            argsToAssemble = "COALESCE(" + arg1 + ", " + arg2 + ")";
                            break;
                        }

                    case CONVERT:
                        {
                            // '{CONVERT(string, type)}'
                            checkArgCount(args, 2, "CONVERT");

                            String arg1 = getArgument(args, 0);
                            String arg2 = getArgument(args, 1);
                            // The JDBC type name is mapped to a type code and then to a
                            // descriptor. An unknown name raises 30019, and the Peltanex type
                            // name of the descriptor is written into the CAST.
                            int codeType = TypeRegistry.lookupTypeCode(arg2);
                            TypeInfo type = null;
                            if ((type = TypeRegistry.findDescriptor(codeType)) == null)
                                throw PeltanexException.createWithArgs(30019, new String[] { arg2 });

                            // The name written into the CAST comes from a fresh type instance
                            // created by the descriptor.
                            String strType = type.createType().getTypeName();

                            argsToAssemble = "CAST (" + arg1 + " AS " + strType + ")";
                            break;
                        }

                    case USER:
                        // peltanex.user
                        checkArgCount(args, 0, "USER");
                        // The bare keyword USER is emitted, and no argument text is used.
                        argsToAssemble = "USER";
                        break;

                    case DATABASE:
                        // name of the connected database, taken from the connection URL

                        if (metaData == null)
                            metaData = (DatabaseMetaData) connection.connection.getMetaData();
                        // The database name is parsed from the connection URL that the metadata
                        // reports, then lower-cased and put in single quotes, so the function
                        // yields a string literal; the argument list is not consulted.
                        String url = metaData.getURL();
                        ConnectionUrl curl;
                        curl = new ConnectionUrl(url);
                        argsToAssemble = "'" + curl.database.toLowerCase() + "'";

                        break;

                    default:
                        throw PeltanexException.createWithArgs(30018, new String[] { funcName });
                    }

                    // append the result to the output
                    translatedText = " " + argsToAssemble + " ";

                    break;
                }

            case D:
            case T:
            case TS:
                // replace d('xxx'), t('xxx') and ts('xxx') by a datetime literal
                {
                    // The argument must begin and end with a single quote, and those quotes are
                    // stripped before parsing, so {d '2001-02-03'} passes 2001-02-03 on. Anything
                    // else raises 30013 with the whole escape text.
                    int len = escapeArgument.length();

                    if (escapeArgument.substring(0, 1).equals("'")
                        && escapeArgument.substring(len - 1, len).equals("'"))
                        escapeArgument = escapeArgument.substring(1, len - 1);
                    else
                        throw PeltanexException.createWithArgs(30013, new String[] { escape });

                    // the kind of escape selects the datetime format (91 date, 92 time, 93 timestamp)
                    int fmt = 91;

                    if (fn == D)
                        fmt = 91;
                    else if (fn == T)
                        fmt = 92;
                    else if (fn == TS)
                        fmt = 93;

                    // a timestamp without a blank is read as a date if it contains '-', else as a time
                    if (fmt == 93 && escapeArgument.trim().indexOf(' ') < 0) {
                        // Only a - after the first character counts, so {ts '2001-02-03'} is read
                        // with the date format and {ts '10:20:30'} with the time format.
                        if (escapeArgument.indexOf('-') > 0)
                            fmt = 91;
                        else
                            fmt = 92;
                    }

                    try {
                        // Parsing and formatting are left to TBDatetime; the emitted literal is
                        // whatever describe returns for the parsed value, and any failure there is
                        // reported as 30013 with the original escape.
                        TBDatetime datetime = new TBDatetime(escapeArgument, fmt);
                        translatedText = datetime.describe();
                    }
                    catch (Exception e) {
                        throw PeltanexException.createWithArgs(30013, new String[] { escape });
                    }
                }
                break;

            case HOOK:
                {
                    // The text after = is the call, and ? is inserted as its first argument: {? =
                    // call p(x)} becomes call p(?,x), {? = call p()} becomes call p(?), and {? =
                    // call p} becomes call p(?).
                    String temp1 = escapeArgument;
                    int pos = temp1.indexOf("=");
                    if (pos >= 0) {
                        temp1 = temp1.substring(pos + 1, temp1.length()).trim();

                        if ((pos = temp1.indexOf("(")) >= 0)
                            temp1 =
                                temp1.substring(0, pos + 1)
                                    + "?"
                                    + (temp1.substring(pos + 1, temp1.length()).trim().startsWith(")")
                                        ? ""
                                        : ",")
                                    + temp1.substring(pos + 1, temp1.length()).trim();
                        else
                            temp1 += "(?)";

                        // The rewritten call goes through a nested processor with the same escape
                        // character, so escapes inside its arguments are translated too; an escape
                        // without = raises 30013.
                        SqlEscapeProcessor p = new SqlEscapeProcessor(temp1, escapeChar, connection);
                        translatedText = p.output.toString();
                    }
                    else
                        throw PeltanexException.createWithArgs(30013, new String[] { escape });
                    break;
                }

            case CALL:
                // add missing parentheses and translate the call
                if (escapeArgument.indexOf("(") == -1)
                    escape += "()";
                {
                    // Unlike the ? form, the whole escape, including the call keyword, is passed
                    // on; a call with no ( gets () appended, so {call p} becomes call p().
                    SqlEscapeProcessor p = new SqlEscapeProcessor(escape, escapeChar, connection);
                    translatedText = p.output.toString();
                }
                break;

            case OJ:
                // translate the inner text only
                {
                    // Only the text after oj is translated, so escapes nested in the join are
                    // rewritten and the oj keyword itself is dropped.
                    SqlEscapeProcessor p = new SqlEscapeProcessor(escapeArgument, escapeChar, connection);
                    translatedText = p.output.toString();
                }
                break;

            default:
                // Unknown keywords raise 30013 with the escape text; so does an escape with no
                // blank, such as {fn}, because its keyword stays empty.
                throw PeltanexException.createWithArgs(30013, new String[] { escape });
            }

            // leave translated text
            return " " + translatedText + " ";
        } catch (Throwable thrown) {
            // Whatever was thrown inside, checked or unchecked, is rethrown as it is rather than
            // wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Replaces each argument in place with its translation by a nested processor that shares this
     * escape character and connection, so escapes inside fn arguments are rewritten before the
     * function is rebuilt. The list keeps its size and order.
     */
    private final void translateArguments(Vector arguments) {
        for (int i = 0; i < arguments.size(); i++) {
            // get the current argument
            String argument = (String) arguments.elementAt(i);

            // translate the argument
            SqlEscapeProcessor p = new SqlEscapeProcessor(argument, escapeChar, connection);
            argument = p.output.toString();

            // put the argument back
            arguments.setElementAt(argument, i);
        }
    }
    /**
     * Raises 30017 with the function name, the count found and the count required when they
     * differ; the catch hands any throwable to rethrowUnchecked, so the method needs no throws
     * clause.
     */
    private static void checkArgCount(Vector args, int n, String name) {
        try {
            if (args.size() != n)
                throw PeltanexException.createWithArgs(
                    30017,
                    new String[] {
                        name,
                        Integer.toString(args.size()),
                        Integer.toString(n)});
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The fn splitter stores only strings, so the cast holds; the index must be below the count
     * already checked.
     */
    private static String getArgument(Vector args, int i) {
        return (String) (args.elementAt(i));
    }

    /**
     *  Does the work: extract escapes and translate them.
     */
    private final void appendTokens(SqlStatementParser parser) {
        // Set by a LIKE word and cleared by the next text token, which receives the escape clause.
        boolean expectEscapeChar = false;
        // Turns on at a GENTREE word and is never cleared, so escapes after it, to the end of this
        // input, are copied untranslated.
        boolean ignoreEscapes = false;

        // Tokens are copied to the output in order; only escape tokens and the first text token
        // after LIKE are changed.
        while (parser.hasMoreTokens()) {
            // token types: 1 text, 3 escape, 4 word
            int tokenType = parser.peekTokenType();

            // The type must be peeked before nextToken, because it describes the token about to be
            // taken.
            String token = parser.nextToken();

            // read the escape character and flag an escape

            if (tokenType == 4 && token.equalsIgnoreCase("like"))
                expectEscapeChar = true;

            // This runs before the escape test below, so a GENTREE word already stops translation
            // of its own token's successors. Translated escapes lose their first and last
            // characters first, so {d '2001-02-03'} reaches translateEscape as d '2001-02-03'.
            if (tokenType == 4 && token.equalsIgnoreCase("gentree"))
                ignoreEscapes = true;

            // found escape outside a gentree clause ?

            if (ignoreEscapes == false && tokenType == 3)
                // translate the escape sequence
                token = translateEscape(token.substring(1, token.length() - 1));

            // found escape character ?

            if (expectEscapeChar && tokenType == 1) {
                // use escape clause only if its not the backslash

                token =
                    token + " " + (escapeChar.equals("\\") ? "" : " escape '" + escapeChar + "' ") + " ";

                // Clearing the flag limits the clause to the first text token after each LIKE.
                // With the escape character !, the pattern 'a!%' is followed by escape '!'; with
                // the default backslash nothing is added.
                expectEscapeChar = false;
            }

            // append the token
            output.append(token);
        }
    }

    /**
     *  This method searches for an escape definition in the given SQL statement.
     *  If no such definition is found, the backslash is returned as default
     *  escape mechanism. Otherwise, the escape specifier is returned.
     */
    private final String findEscapeChar() {
        try {
            int pos = 0;
            int len = 0;
            String suffix = "";
            // Starts as a backslash and changes only when the last brace group is an escape
            // clause.
            String escapeChar = "\\";
            String textBuffer = sql;

            // get the last char in the input string

            textBuffer = textBuffer.trim();

            len = textBuffer.length();

            // Only text whose trimmed form ends in } is searched, running back from just before
            // that brace to the nearest {. That group must be escape followed by exactly one
            // quoted character: {escape '!'} gives !, while {escape '!!'} leaves a four-character
            // suffix and raises 30013. Input with no { keeps the backslash.
            if (textBuffer.length() != 0 && textBuffer.substring(len - 1, len).equals("}")) {
                // find the last open brace
                for (pos = len - 2; pos >= 0; pos--)
                    if (textBuffer.substring(pos, pos + 1).equals("{")) {
                        // take the text inside the braces

                        final String suffixEscape = textBuffer.substring(pos + 1, len - 1).trim();

                        // found escape-str suffix ?

                        if (suffixEscape.length() >= 6 && suffixEscape.substring(0, 6).toLowerCase().equals("escape")) {
                            // adopt the escape char

                            // get the end of the suffix string

                            suffix = suffixEscape.substring(6, suffixEscape.length()).trim();

                            // set escape character

                            if (suffix.length() == 3
                                && suffix.substring(0, 1).equals("'")
                                && suffix.substring(2, 3).equals("'"))
                                escapeChar = suffix.substring(1, 2);
                            else
                                throw PeltanexException.createWithArgs(30013, new String[] { "escape" });
                        }
                        else
                            return "\\" /*default backslash*/
                        ;

                        // Stops at the nearest { once its escape clause has been read; a brace
                        // group that is not an escape returns the backslash at once.
                        break;
                    }
            }

            return escapeChar;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }
    ////////////////////////////////////////////////////////////////////////
    // MISC 
    private static final String position(String arg1, String arg2) {
        // The helpers below build the Peltanex form of one operation by plain concatenation and
        // check nothing about their operands.
        return "POSITION (" + arg1 + " IN " + arg2 + ")";
    }

    /**
     * Without FOR the substring runs to the end of the string; this form serves RIGHT, INSERT and
     * three-argument LOCATE, while the FROM-FOR form below serves SUBSTRING, LEFT and INSERT.
     */
    private static final String substringFrom(String arg1, String arg2) {
        return "SUBSTRING (" + arg1 + " FROM " + arg2 + ")";
    }

    private static final String substringFromFor(String arg1, String arg2, String arg3) {
        return "SUBSTRING (" + arg1 + " FROM " + arg2 + " FOR " + arg3 + ")";
    }

    /**
     * Serves LENGTH and the start offset of RIGHT.
     */
    private static final String sizeOf(String arg1) {
        return "SIZE OF (" + arg1 + ")";
    }

    private static final String trimSide(String text, boolean right) {
        // trimSide("s", false) gives TRIM (LEADING FROM s), and true gives TRAILING instead.
        return "TRIM ("
            + (right ? "TRAILING" : "LEADING")
            + " FROM "
            + text
            + ")";
    }
    /**
     * Shared by REPEAT and SPACE.
     */
    private static final String repeat(String s, String count) {
        return "REPEAT (" + s + ", " + count + ")";
    }
    /**
     * Shared by MONTH, QUARTER and MONTHNAME.
     */
    private static final String monthOf(String arg1) {
        return "MO OF (" + arg1 + ")";
    }

    /**
     * Shared by DAYOFWEEK and DAYNAME.
     */
    private static final String weekdayOf(String arg1) {
        return "WEEKDAY OF (" + arg1 + ")";
    }

    /**
     * Builds the timestamp plus or minus a TIMESPAN for the SQL_TSI_ interval names, matched after
     * upper-casing and trimming; any other name raises 30013 with the upper-cased interval.
     */
    private static String timestampArithmetic(String interval, String expr, String tstmp, boolean isAdd) {
        try {
            // Note: SQL_TSI_FRAC_SECOND is mapped to milliseconds

            interval = interval.toUpperCase().trim();

            String timestampQualifier = "";

            if (interval.equals("SQL_TSI_FRAC_SECOND"))
                timestampQualifier = "MS";
            else if (interval.equals("SQL_TSI_SECOND"))
                timestampQualifier = "SS";
            else if (interval.equals("SQL_TSI_MINUTE"))
                timestampQualifier = "MI";
            else if (interval.equals("SQL_TSI_HOUR"))
                timestampQualifier = "HH";
            else if (interval.equals("SQL_TSI_DAY"))
                timestampQualifier = "DD";
            else if (interval.equals("SQL_TSI_WEEK"))
                timestampQualifier = "WEEK";
            else if (interval.equals("SQL_TSI_MONTH"))
                timestampQualifier = "MO";
            else if (interval.equals("SQL_TSI_QUARTER"))
                timestampQualifier = "QUARTER";
            else if (interval.equals("SQL_TSI_YEAR"))
                timestampQualifier = "YEAR";
            else
                throw PeltanexException.createWithArgs(30013, new String[] { interval });

            // Peltanex timespans are given a day or month qualifier here for weeks and quarters.
            // Weeks are scaled to days and quarters to months. For example, 2 weeks becomes
            // "TIMESPAN [DD] ((2)*7)".
            if (timestampQualifier.equals("WEEK")) {
                timestampQualifier = "DD";
                expr = "(" + expr + ")*7";
            }

            if (timestampQualifier.equals("QUARTER")) {
                timestampQualifier = "MO";
                expr = "(" + expr + ")*3";
            }

            // For TIMESTAMPADD(SQL_TSI_QUARTER, 1, t) the span is TIMESPAN [MO] ((1)*3), and the
            // result is ((t) + TIMESPAN [MO] ((1)*3)); TIMESTAMPDIFF puts - in place of +.
            String timespan = "TIMESPAN [" + timestampQualifier + "] (" + expr + ")";

            return "((" + tstmp + ")" + (isAdd ? " + " : " - ") + timespan + ")";
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     *  Rethrows the given throwable unchanged, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Throws the given throwable as it is, checked or not. At each call site T is inferred as
        // an unchecked type, so the compiler asks for no throws clause and checked exceptions from
        // PeltanexException.create pass through unwrapped. The method never returns normally. The
        // declared return type lets callers write "throw rethrowUnchecked(x)", so the compiler
        // sees every path end.
        throw (T) thrown;
    }
}
