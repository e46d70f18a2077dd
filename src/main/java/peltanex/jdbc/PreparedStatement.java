/*
 * Turns one SQL text into a server-side statement handle (paramSet) and exposes it through the
 * JDBC prepared-statement API. The constructor escape-processes the text for the handle and parses
 * the raw text to detect positioned statements and their cursor name. Each setter builds a typed
 * TBObject through TypeRegistry, fills it from the Java value and stores it in the handle by
 * parameter index; each name-based overload first turns the name into an index with resolvePath.
 * Execution either opens a cursor or runs an update while holding the connection's lock, and
 * records the outcome in the result fields inherited from Statement so that getResultSet and
 * hasResultSet can report it. Parameters must be set before execute, and close clears the batch
 * and marks the handle as gone.
 */
package peltanex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

import peltanex.CursorManager;
import peltanex.Cursor2;
import peltanex.SqlStatement;
import peltanex.PeltanexStatement;
import peltanex.FetchSizeMessage;
import peltanex.CursorResultSet;
import peltanex.SqlStatementParser;
import peltanex.SqlValue;
import peltanex.LobValue;
import peltanex.NullValue;
import peltanex.NumericValue;
import peltanex.BlobInputStream;
import peltanex.SqlEscapeProcessor;
import peltanex.TypeInfo;
import peltanex.TypeRegistry;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.PeltanexException;

/**
 * Implementation of java.sql.PreparedStatement.
 */
public class PreparedStatement extends Statement implements java.sql.PreparedStatement {
    /** Escape processed SQL statement */
    private final String sql;

    /** Statement handle */
    protected final PeltanexStatement paramSet;
    /** True for statements that work on the current row of a named cursor */
    private final boolean fastPath; 
    /** True if the current row of the cursor is deleted instead of updated */
    private final boolean batchable;
    /**
     * When true, setObject(int, Object) skips asking the statement metadata for the parameter's
     * column type and picks the SQL type from the Java value alone.
     */
    protected boolean	typesResolved	= false;
    /** Name of the cursor the statement refers to */
	private final String	statementName;

    /**
     * Constructor.
     * 
     * @param context
     *            the connection that created this statement
     * @param s
     *            the SQL statement
     * @param rsType
     *            the result set type
     * @param concurrency
     *            the result set concurrency
     * @param holdability
     *            the result set holdability
     * @throws SQLException
     *             if an error occurs
     */
    protected PreparedStatement(final CursorManager context, final String s, final int rsType, final int concurrency, final int holdability) throws SQLException {
        // The superclass is initialised first because escapeProcessing, session and the connection
        // state read below are inherited from Statement.
        super(context, rsType, concurrency, holdability);
        // Only the text handed to the handle is escape-processed; the parser below reads the
        // caller's raw text s, so detecting the statement kind and cursor name works on the
        // original wording.
        if (escapeProcessing)
            sql = new SqlEscapeProcessor(s, context).getResult();
        else
        	sql = s;
        final SqlStatementParser parser = new SqlStatementParser(s);
        // A statement that keeps cursors open across commits may not be an INSERT; such a
        // combination is refused with error 30303 before any handle is created.
        if (holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT && parser.isInsert)
        	throw new PeltanexException(30303);
        // These three parser results steer executeUpdate: a statement on a cursor's current row
        // bypasses server execution, and the delete flag chooses deleteRow over updateRow on the
        // cursor named by statementName.
        fastPath = parser.hasCurrent;
        batchable = parser.isDelete;
        statementName = parser.cursorName;
        paramSet = new PeltanexStatement(sql, context.context, session);
    }

    /** Closes this statement. */
    @lombok.SneakyThrows
    public final void close() {
        // The superclass is closed first, then any rows queued by addBatch are discarded.
        super.close();
        paramSet.clearBatch();
        // A handle value of -1 marks a statement with no live server handle, so the message object
        // is built only for a live one; resetting the handle to -1 afterwards keeps a second close
        // from building it again.
        if (paramSet.handle != -1) new FetchSizeMessage(paramSet.connection, paramSet.handle);
        paramSet.handle = -1;
    }

    /**
     * Executes this statement and returns its result set.
     * 
     * @return ResultSet
     * @throws java.sql.SQLException
     */
    public ResultSet executeQuery() throws SQLException {
        // The order of steps matters: warnings are cleared, any previous result set is closed and
        // the open check runs before result is reset, so a failed call leaves no stale result
        // behind.
        warnings.clearWarnings();
        closeCurrentResultSet();
        ensureOpen();
        result = null;
        connection.releaseIfIdle(2);
        // Opening the cursor and wrapping it are done under the connection's lock, so other
        // statements sharing the connection cannot interleave with this exchange.
        synchronized (connection) {
            Cursor2 cursor;
			try {
				int flags = 0;
				// Only TYPE_SCROLL_INSENSITIVE changes the flags; forward-only and
				// scroll-sensitive statements open the cursor with flags 0.
				if (getResultSetType() == ResultSet.TYPE_SCROLL_INSENSITIVE)
					flags = 3; // scrollable cursor
				cursor = paramSet.openCursor(connection.state, flags, maxRows);
			} catch (SQLException e) {
				// On failure releaseIfIdle(3) is attempted, and anything it throws is swallowed so
				// that the caller sees the original SQLException.
				try {
					connection.releaseIfIdle(3);
				} catch (Throwable ignored) {
				}
				throw e;
			}
			// create a result set and return it
			currentResultSet = new CursorResultSet(
				connection,
				cursor,
				cursorName,
				this);
        }
        // kept as the current result too, so getResultSet returns it
        result = currentResultSet;
        return currentResultSet;
    }

    /**
     * Executes this statement as an update.
     * 
     * @return int, the number of rows affected.
     * @throws java.sql.SQLException
     *             , with error code
     *             <p>.
     */
    public int executeUpdate() throws SQLException {
    	// Kept as Object because the handle's execute returns an Object; only an Integer counts as
    	// an update count.
    	Object updateCount = null;
        warnings.clearWarnings();
        closeCurrentResultSet();
        ensureOpen();
        result = null;
        // A statement whose command type produces rows is rejected with 30009 before any cursor or
        // server call is made.
        if (SqlStatement.isQueryType(paramSet.getCommandType()))
        	throw new PeltanexException(30009); // statement returns data
        if (fastPath) {
        	// The parsed cursor name is upper-cased before the connection looks it up, and the
        	// update or delete is then applied to that cursor's current row with this statement's
        	// parameters.
        	Cursor2 cursor = connection.getCursor(statementName.toUpperCase());
        	if (batchable)
        		cursor.deleteRow(paramSet);
        	else
        		cursor.updateRow(paramSet);
        	// A positioned update or delete always reports exactly one affected row.
        	updateCount = new Integer(1);
        } else {
        // releaseIfIdle(3) runs before the locked execute, after it succeeds, and again on
        // failure, where any error it throws is swallowed so the original exception propagates.
        connection.releaseIfIdle(3);
        try {
        synchronized (connection) {
            updateCount = paramSet.execute(connection.state, maxRows);
            // The result text from the handle is stored in planText while the lock is still held,
            // so it belongs to this execution.
            planText = paramSet.getResultText();
        }
        } catch (SQLException e)
        {
        	try {
        		connection.releaseIfIdle(3);
        	} catch (Throwable ignored) {
        	}
        	throw e;
        }
        connection.releaseIfIdle(3);
        }
		// A null result gives 0; a non-Integer result means the statement returned data, and the
		// resulting ClassCastException is turned into error 30009.
		int ret = 0;
		if (updateCount != null) {
			try {
				ret = ((Integer) updateCount).intValue();
			} catch (ClassCastException ce) {
				throw new PeltanexException(30009); // statement returns data
			}
		}
		return ret;
    }

	/**
	 * The JDBC type is mapped through its descriptor to the internal type code; a JDBC type with
	 * no descriptor falls back to 15.
	 */
	public final void setNull(int col, int dataType) throws SQLException {
		TypeInfo cd = TypeRegistry.findDescriptor(dataType);
		int type = (cd == null) ? 15	: cd.dataType;
		PeltanexStatement p = paramSet;
		p.checkOpen();
        // Nulling a parameter of internal type 13 or 34 that already holds a value also drops its
        // LOB stream: the scan starts at lobSearchStart and removes the first stream equal to the
        // stored LobValue's data. If no stream matches, the loop runs to the end and nothing is
        // removed or renamed.
        if ((type == 13 || type == 34) && p.lobs != null && p.parameters.size() >= col && p.parameters.get(col) != null) { // remove a previously set lob
        	TBObject o = p.parameters.get(col);
        	int i;
        	for (i = p.lobSearchStart; i < p.lobs.size(); i++)
        		if (o instanceof LobValue && ((LobValue) o).data.equals(p.lobs.elementAt(i))) {
        			p.lobs.remove(i);
        			break;
        		}
        	// renumber the lobs that follow
        	for (; i < p.lobs.size(); i++)
        		((BlobInputStream)p.lobs.elementAt(i)).text = "B" + i;
        }
		// The null is written straight into the parameter list together with its internal type,
		// rather than going through setParameter.
		p.parameters.set(col, new NullValue(type));
	}

    /**
     * Each name-based overload resolves the name to an index with resolvePath and then delegates
     * to the index-based setter.
     */
    public void setNull(String name, int sqlType) throws SQLException {
    	setNull(paramSet.resolvePath(name), sqlType);
	}

	/**
	 * Each fixed-type setter takes a fresh TBObject for its JDBC type from TypeRegistry, lets that
	 * object convert the Java value, and hands it to the handle with setParameter.
	 */
	public final void setBoolean(int col, boolean t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.BOOLEAN);
        o.setBoolean(t);
        paramSet.setParameter(col, o);
    }

    public void setBoolean(String name, boolean x) throws SQLException {
    	setBoolean(paramSet.resolvePath(name), x);
	}

	public final void setByte(int col, byte t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.TINYINT);
        o.setByte(t);
        paramSet.setParameter(col, o);
    }

    public void setByte(String name, byte x) throws SQLException {
    	setByte(paramSet.resolvePath(name), x);
	}

	public final void setShort(int col, short t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.SMALLINT);
        o.setShort(t);
        paramSet.setParameter(col, o);
    }

    public void setShort(String name, short x) throws SQLException {
    	setShort(paramSet.resolvePath(name), x);
	}

	public final void setInt(int col, int t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.INTEGER);
        o.setInt(t);
        paramSet.setParameter(col, o);
    }

    public void setInt(String name, int x) throws SQLException {
    	setInt(paramSet.resolvePath(name), x);
	}

	public final void setLong(int col, long t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.BIGINT);
        o.setLong(t);
        paramSet.setParameter(col, o);
    } 

    public void setLong(String name, long x) throws SQLException {
    	setLong(paramSet.resolvePath(name), x);
	}

	/**
	 * Floats are stored under Types.FLOAT here, whereas setObject without a type infers Types.REAL
	 * for a Float value.
	 */
	public final void setFloat(int col, float t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.FLOAT);
        o.setFloat(t);
        paramSet.setParameter(col, o);
    }  

    public void setFloat(String name, float x) throws SQLException {
    	setFloat(paramSet.resolvePath(name), x);
	}

	public final void setDouble(int col, double t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.DOUBLE);
        o.setDouble(t);
        paramSet.setParameter(col, o);
    } 

    public void setDouble(String name, double x) throws SQLException {
    	setDouble(paramSet.resolvePath(name), x);
	}

	public final void setBigDecimal(int col, BigDecimal t) throws SQLException { 
        TBObject o = TypeRegistry.getTypeObject(Types.NUMERIC);
        o.setBigDecimal(t);
        paramSet.setParameter(col, o);
    }

    public void setBigDecimal(String name, BigDecimal x) throws SQLException {
    	setBigDecimal(paramSet.resolvePath(name), x);
	}

	/**
	 * VARCHAR is probed first, and any failure of the probe is ignored. LONGVARCHAR is used when
	 * the probe gave no type or the string is longer than the VARCHAR maximum: with a maximum of
	 * 100, a 150-character string becomes LONGVARCHAR. A null string stays VARCHAR.
	 */
	public final void setString(int col, String t) throws SQLException {
        SqlValue testTypeName = null;
		TBObject o = null; 
		try {
			o = TypeRegistry.getTypeObject(Types.VARCHAR);
			testTypeName = SqlValue.create(o.getTBType(), null);
		} catch (SQLException e) {
		}
		if (t != null && (testTypeName == null || testTypeName.getMaximum() < t.length()))
        	o = TypeRegistry.getTypeObject(Types.LONGVARCHAR);
        // The connection's resources are passed so that the value object can convert the string.
        o.setString(t, connection.resources);
        paramSet.setParameter(col, o);
    }

    public void setString(String name, String x) throws SQLException {
    	setString(paramSet.resolvePath(name), x);
	}

	/**
	 * A parameter whose declared column type is 13 goes straight to LONGVARBINARY; otherwise the
	 * array length is compared with the VARBINARY maximum, in the same way setString compares
	 * string lengths.
	 */
	public final void setBytes(int col, byte[] t) throws SQLException {
        SqlValue testTypeName = null;
		TBObject o = null; 
		if (paramSet.getColumnType(col) == 13)
			o = TypeRegistry.getTypeObject(Types.LONGVARBINARY);
		else {
			try {
				o = TypeRegistry.getTypeObject(Types.VARBINARY);
				testTypeName = SqlValue.create(o.getTBType(), null);
			} catch (SQLException e) {
			}
			if (t != null && (testTypeName == null || testTypeName.getMaximum() < t.length) )
				o = TypeRegistry.getTypeObject(Types.LONGVARBINARY);
		}
        o.setBytes(t);
        paramSet.setParameter(col, o);
    }

    public void setBytes(String name, byte[] x) throws SQLException {
    	setBytes(paramSet.resolvePath(name), x);
	}

	public final void setDate(int col, Date t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.DATE);
        o.setDate(t);
        paramSet.setParameter(col, o);
    }

    public void setDate(String name, Date x) throws SQLException {
    	setDate(paramSet.resolvePath(name), x);
	}

	public final void setTime(int col, Time t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.TIME);
        o.setTime(t);
        paramSet.setParameter(col, o);
    }

    public void setTime(String name, Time x) throws SQLException {
    	setTime(paramSet.resolvePath(name), x);
	}

	public final void setTimestamp(int col, Timestamp t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.TIMESTAMP);
        o.setTimestamp(t);
        paramSet.setParameter(col, o);
    }

    public void setTimestamp(String name, Timestamp x) throws SQLException {
    	setTimestamp(paramSet.resolvePath(name), x);
	}

	/**
	 * The declared parameter type is tried first through SqlStatementParser.create; a failure or a
	 * null result falls back to VARCHAR, or to LONGVARCHAR when len exceeds the VARCHAR maximum.
	 * getParameterObject below follows the same steps.
	 */
	public final void setAsciiStream(int col, InputStream t, int len) throws SQLException {
    	int dataType = paramSet.getColumnType(col);
        TBObject o = null;
    	try {
    		o = SqlStatementParser.create(dataType);
    	} catch (SQLException e) {
		}
        if (o == null) {
        	SqlValue testTypeName = null;
            try {
            	o = TypeRegistry.getTypeObject(Types.VARCHAR);
            	testTypeName = SqlValue.create(o.getTBType(), null);
            } catch (SQLException e) {
			}
            if (testTypeName == null || testTypeName.getMaximum() < len)
            	o = TypeRegistry.getTypeObject(Types.LONGVARCHAR);
        }
        o.setAsciiStream(t, len, connection.resources);
        paramSet.setParameter(col, o);
    }

    public void setAsciiStream(String name, InputStream x, int length) throws SQLException {
    	setAsciiStream(paramSet.resolvePath(name), x, length);
	}

	/**
	 * Shared by setUnicodeStream and setCharacterStream, whose callers pass the length in
	 * characters. A null stream length is not possible here, so the fallback always compares len
	 * with the VARCHAR maximum.
	 */
	private final TBObject getParameterObject(int col, int len) throws SQLException {
        TBObject o = null;
        int dataType = paramSet.getColumnType(col);
    	try {
    		o = SqlStatementParser.create(dataType);
    	} catch (SQLException e) {
		}
        if (o == null) {
        	SqlValue testTypeName = null;
            try {
            	o = TypeRegistry.getTypeObject(Types.VARCHAR);
            	testTypeName = SqlValue.create(o.getTBType(), null);
            } catch (SQLException e) {
			}
            if (testTypeName == null || testTypeName.getMaximum() < len)
            	o = TypeRegistry.getTypeObject(Types.LONGVARCHAR);
        }
		return o;
	} 

	public final void setUnicodeStream(int col, InputStream t, int len) throws SQLException { 
		// JDBC Unicode streams count two bytes per character, so the byte length is halved for the
		// size check: 200 bytes are checked as 100 characters. The full byte length is still
		// passed on to the value object.
		TBObject o = getParameterObject(col, len / 2);
        o.setUnicodeStream(t, len, connection.resources);
        paramSet.setParameter(col, o);
    } 

    public final void setUnicodeStream(String name, InputStream x, int length) throws SQLException {
    	setUnicodeStream(paramSet.resolvePath(name), x, length);
	}

	/**
	 * When the declared type gives no value object, LONGVARBINARY is used with no size check,
	 * unlike the VARCHAR probe used for character streams.
	 */
	public final void setBinaryStream(int col, InputStream t, int len) throws SQLException {
        int dataType = paramSet.getColumnType(col);
        TBObject o = null;
    	try {
    		o = SqlStatementParser.create(dataType);
    	} catch (SQLException e) {
		}
        if (o == null) {
        	o = TypeRegistry.getTypeObject(Types.LONGVARBINARY);
        }
        o.setBinaryStream(t, len);
        paramSet.setParameter(col, o);
    }

   public void setBinaryStream(String name, InputStream x, int length) throws SQLException {
	   setBinaryStream(paramSet.resolvePath(name), x, length);
   }

   /**
    * The statement must be open; resetState on the handle then discards the parameters set so far.
    */
   public final void clearParameters() throws SQLException {
        ensureOpen();
        paramSet.resetState();
    }

	/**
	 * A null value becomes setNull with the target type. Types.OTHER accepts only an existing
	 * TBObject, which is stored unchanged; any other class fails with 30038. All other target
	 * types get a value object for that type, filled according to the category that getTypeOfValue
	 * reports for the Java value.
	 */
	public final void setObject(int col, Object o, int t, int scale) throws SQLException {
        if (o == null) {
            setNull(col, t);
            return;
        }
        if (t == Types.OTHER) {
        	if (o instanceof TBObject)
        		paramSet.setParameter(col, (TBObject) o);
        	else
        		throw new PeltanexException(30038, o.getClass().getName());
        } else 
        {
	        TBObject jo = TypeRegistry.getTypeObject(t);
	        int jt = TypeRegistry.getTypeOfValue(o);
	        switch (jt) {
	            case 1 :
	                jo.setString((String) o, connection.resources);
	                break;
	            case 2 :
	                BigDecimal bi = (BigDecimal) o;
	                // The scale is forced with ROUND_DOWN, which truncates: 3.789 with scale 2
	                // becomes 3.78, while 1.5 with scale 3 becomes 1.500. The scale argument is
	                // used only for BigDecimal values.
	                bi = bi.setScale(scale, BigDecimal.ROUND_DOWN);
	                jo.setBigDecimal(bi);
	                break;
	            case 3 :
	                jo.setBoolean(((Boolean) o).booleanValue());
	                break;
	            case 4 :
	                jo.setInt(((Integer) o).intValue());
	                break;
	            case 5 :
	                jo.setLong(((Long) o).longValue());
	                break;
	            case 6 :
	                jo.setFloat(((Float) o).floatValue());
	                break;
	            case 7 :
	                jo.setDouble(((Double) o).doubleValue());
	                break;
	            case 8 :
	                byte[] ba = (byte[]) o;
	                jo.setBytes(ba);
	                break;
	            case 9 :
	                Date Date = (Date) o;
	                jo.setDate(Date);
	                break;
	            case 10 :
	                Time time = (Time) o;
	                jo.setTime(time);
	                break;
	            case 11 :
	                Timestamp ts = (Timestamp) o;
	                jo.setTimestamp(ts);
	                break;
	            default :
	                // A Java class with no category known to the registry fails with 30027, which
	                // carries the class name.
	                throw PeltanexException.create(30027, o.getClass().getName());
	        }
	        paramSet.setParameter(col, jo);
        }
    }

    public void setObject(String name, Object x, int targetSqlType, int scale) throws SQLException {
    	setObject(paramSet.resolvePath(name), x, targetSqlType, scale);
	}

	public final void setObject(int col, Object o, int t) throws SQLException {
		// The BigDecimal's own scale is used, so the setScale in the four-argument overload never
		// truncates here; other values get 0, which they ignore.
		int scale = 0;
		if (o instanceof BigDecimal) {
			BigDecimal b = (BigDecimal) o;
			scale = b.scale();
		}
		setObject(col, o, t, scale);
	}

    public void setObject(String name, Object x, int targetSqlType) throws SQLException {
    	setObject(paramSet.resolvePath(name), x, targetSqlType);
	}

	public final void setObject(int col, Object o) throws SQLException {
		// A TBObject is passed through the Types.OTHER path of the four-argument overload and
		// stored unchanged.
		if (o instanceof TBObject) {
			int scale = 0;
			if (o instanceof NumericValue) {
				NumericValue n = (NumericValue) o;
				BigDecimal d = n.getBigDecimal();
				scale = d.scale();
			}
			setObject(col, o, Types.OTHER, scale);
			return;
		}
		int sqlType = Types.OTHER;
		int javaType = TypeRegistry.getTypeOfValue(o);
    	// Unless typesResolved is set, the column type at this index in the statement metadata is
    	// mapped through its descriptor to a JDBC type; a lookup failure leaves the type as OTHER
    	// so that it is inferred below.
    	if (!typesResolved) {
	        try {
				// access the column type for the given column number
	            TypeInfo cd;
	            if ((cd = TypeRegistry.findDescriptorByProperties(paramSet.getResultMeta().getColumnType(col))) != null)
	            	sqlType = cd.sqlType;
	        } catch (SQLException exc) {
	            // ignore: sqlType = OTHER
	        }
    	}
		// When no declared type is found, the Java category decides the type. A Float becomes
		// REAL. Strings and byte arrays longer than the VARCHAR or VARBINARY maximum, or with no
		// such descriptor, are moved to the LONG variants.
		if (sqlType == Types.OTHER) {
	        switch (javaType) {
	            case 4 :
	                sqlType = Types.INTEGER;
	                break;
	            case 5 :
	                sqlType = Types.BIGINT;
	                break;
	            case 6 :
	                sqlType = Types.REAL;
	                break;
	            case 7 :
	                sqlType = Types.DOUBLE;
	                break;
	            case 2 :
	                sqlType = Types.NUMERIC;
	                break;
	            case 3 :
	                sqlType = Types.BOOLEAN;
	                break;
	            case 1 :
	            	TypeInfo cd;
	                sqlType = Types.VARCHAR;
	                if ((cd = TypeRegistry.findDescriptor(Types.VARCHAR)) == null
	                		|| ((String) o).length() > cd.createType().getMaximum())
	                    sqlType = Types.LONGVARCHAR;
	                break;
	            case 8 :
	                sqlType = Types.VARBINARY;
	                if ((cd = TypeRegistry.findDescriptor(Types.VARBINARY)) == null
	                		|| ((byte[]) o).length > cd.createType().getMaximum())
		                sqlType = Types.LONGVARBINARY;
	                break;
	            case 9 :
	            	sqlType = Types.DATE;
	                break;
	            case 10 :
	            	sqlType = Types.TIME;
	                break;
	            case 11 :
	            	sqlType = Types.TIMESTAMP;
	                break;
	            default :
	                throw PeltanexException.create(30027, o.getClass().getName());
	        }
		}
        int scale = 0;
		if (o instanceof BigDecimal) {
			BigDecimal b = (BigDecimal) o;
			scale = b.scale();
		}
        // The type chosen above and the BigDecimal's own scale are passed to the four-argument
        // overload, which builds and stores the value.
        setObject(col, o, sqlType, scale);
    }

    public void setObject(String name, Object x) throws SQLException {
    	setObject(paramSet.resolvePath(name), x);
	}

	public boolean execute() throws SQLException {
		closeCurrentResultSet();
		result = null;
		ensureOpen();
		// The flags of the statement metadata decide the path; executeQuery and executeUpdate each
		// reset result themselves, so result is set only after they return. A query stores the
		// result set there and an update stores its boxed count.
		if (SqlStatement.isQueryType(paramSet.getResultMeta().flags)) {
			result = executeQuery();
		} else {
			result = new Integer(executeUpdate());
		}
		// hasResultSet then reports which of the two results was stored.
		return hasResultSet();
	}

	/**
	 * The SQL text is fixed at construction, so every overload that takes SQL text fails with
	 * 30041.
	 */
	public final boolean execute(String sql) throws SQLException {
		throw new PeltanexException(30041);
	}

	public final java.sql.ResultSet executeQuery(String sql) throws SQLException {
		throw new PeltanexException(30041);
	}

	public final int executeUpdate(String sql) throws SQLException {
		throw new PeltanexException(30041);
	}

	public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		throw new PeltanexException(30041);
	}

	public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw new PeltanexException(30041);
	}

	public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw new PeltanexException(30041);
	}

	/**
	 * Batch calls require an isolation level above 10 on the connection context; at 10 or below
	 * they fail with 30221.
	 */
	private final void checkBatchSupported() throws SQLException {
		if (connection.context.getIsolation() <= 10)
	        throw new PeltanexException(30221);
	}

	/**
	 * Adds a set of parameters to this <code>PreparedStatement</code> object's
	 * batch of commands.
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 * @see Statement#addBatch
	 */
	public final void addBatch() throws SQLException {
		// The isolation check comes before ensureOpen, so a closed statement at a low isolation
		// level reports 30221, not the closed-statement error.
		checkBatchSupported();
		ensureOpen();
		paramSet.addBatch();
	}

	/**
	 * Make the set of commands in the current batch empty. This method is
	 * optional.
	 * 
	 * @exception SQLException
	 *                if a database-access error occurs
	 */
	public final void clearBatch() throws SQLException {
		checkBatchSupported();
		ensureOpen();
		paramSet.clearBatch();
	}

	/**
	 * Submit a batch of commands to the database for execution. This method is
	 * optional.
	 * 
	 * @return an array of update counts containing one element for each command
	 *         in the batch. The elements of the array are ordered according to
	 *         the order in which commands were inserted into the batch.
	 * @exception SQLException
	 *                if a database-access error occurs or the driver does not
	 *                support batch statements
	 */
	public final int[] executeBatch() throws SQLException {
		checkBatchSupported();
		ensureOpen();
		// The batch runs under the connection's lock and returns the handle's array of counts, in
		// the order the parameter sets were added.
		synchronized (connection) {
			return paramSet.executeBatch(connection.state);
		}
	}

	public final void setCharacterStream(int col, java.io.Reader t, int len) throws SQLException {
        // Reader lengths are already in characters, so len is checked against the VARCHAR maximum
        // without conversion.
        TBObject o = getParameterObject(col, len);
        o.setCharacterStream(t, len, connection.resources);
        paramSet.setParameter(col, o);
    }

    public void setCharacterStream(String name, Reader x, int length) throws SQLException {
    	setCharacterStream(paramSet.resolvePath(name), x, length);
	}

	/**
	 * Refs, Blobs and Arrays are handed whole to a fresh value object of the matching JDBC type,
	 * with no size-based choice of type.
	 */
	public final void setRef(int col, Ref t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.REF);
        o.setRef(t);
        paramSet.setParameter(col, o);
    }

    public final void setRef(String name, Ref x) throws SQLException {
    	setRef(paramSet.resolvePath(name), x);
	}

	public final void setBlob(int col, Blob t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.BLOB);
        o.setBlob(t);
        paramSet.setParameter(col, o);
    }

    public final void setBlob(String name, Blob x) throws SQLException {
    	setBlob(paramSet.resolvePath(name), x);
	}

	public final void setClob(int col, Clob t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.CLOB);
        // A value built from its type code has no converter of its own; the connection's encodes.
        o.setCharacterStream(t.getCharacterStream(), (int) t.length(), connection.resources);
        paramSet.setParameter(col, o);
    }

    public final void setClob(String name, Clob x) throws SQLException {
    	setClob(paramSet.resolvePath(name), x);
	}

	public final void setArray(int col, Array t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.ARRAY);
        o.setArray(t);
        paramSet.setParameter(col, o);
    }

    public final void setArray(String name, Array x) throws SQLException {
    	setArray(paramSet.resolvePath(name), x);
	}

	/**
	 * Each call wraps the same statement metadata from the handle in a new ResultSetMetaData;
	 * getParameterMetaData below wraps that same metadata too.
	 */
	public final java.sql.ResultSetMetaData getMetaData() throws SQLException {
        ensureOpen();
        return new ResultSetMetaData(paramSet.getResultMeta());
    }

    /**
     * The Calendar is passed to the value object together with the date, and the Time and
     * Timestamp variants below do the same.
     */
    public final void setDate(int col, Date t, Calendar cal) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.DATE);
        o.setDate(t, cal);
        paramSet.setParameter(col, o);
    }

    public void setDate(String name, Date x, Calendar cal) throws SQLException {
    	setDate(paramSet.resolvePath(name), x, cal);
	}

	public final void setTime(int col, Time t, Calendar cal) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.TIME);
        o.setTime(t, cal);
        paramSet.setParameter(col, o);
    } 

    public void setTime(String name, Time x, Calendar cal) throws SQLException {
    	setTime(paramSet.resolvePath(name), x, cal);
	}

	public final void setTimestamp(int col, Timestamp t, Calendar cal) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.TIMESTAMP);
        o.setTimestamp(t, cal);
        paramSet.setParameter(col, o);
    }

    public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException {
    	setTimestamp(paramSet.resolvePath(name), x, cal);
	}

	/**
	 * The type name is ignored; only the JDBC type decides the stored null and any LOB clean-up.
	 */
	public final void setNull(int col, int dataType, String name) throws SQLException {
    	setNull(col, dataType);
	} 

    public void setNull(String name, int sqlType, String typeName) throws SQLException {
    	setNull(paramSet.resolvePath(name), sqlType);
	} 

	/**
	 * A URL is stored as a DATALINK value.
	 */
	public final void setURL(int col, URL t) throws SQLException {
        TBObject o = TypeRegistry.getTypeObject(Types.DATALINK);
        o.setURL(t);
        paramSet.setParameter(col, o);
    }

    public void setURL(String name, URL x) throws SQLException {
    	setURL(paramSet.resolvePath(name), x);
	} 

	public final java.sql.ParameterMetaData getParameterMetaData() throws SQLException {
        ensureOpen();
        return new ParameterMetaData(
            paramSet.getResultMeta());
    }

	// JDBC 4 and later: features this driver does not support (error 30226)
	public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setAsciiStream"); }
	/**
	 * The long-length and length-less stream and LOB variants all fail with 30226 instead of
	 * delegating, so callers must use the int-length overloads above.
	 */
	public void setAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setAsciiStream"); }
	public void setBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setBinaryStream"); }
	public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setBinaryStream"); }
	public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setCharacterStream"); }
	public void setCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setCharacterStream"); }
	public void setBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setBlob"); }
	public void setBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setBlob"); }
	public void setClob(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setClob"); }
	public void setClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setClob"); }
	public void setRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setRowId"); }
	public void setNString(int p0, java.lang.String p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setNString"); }
	public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setNCharacterStream"); }
	public void setNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setNCharacterStream"); }
	public void setNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setNClob"); }
	public void setNClob(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setNClob"); }
	public void setNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setNClob"); }
	public void setSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setSQLXML"); }
}
