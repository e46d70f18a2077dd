/*
 * Presents the rows of a server-side cursor through the JDBC ResultSet interface, keeping row
 * navigation state in the shared cursor object. That state is position (0 is before the first row,
 * rowCount+1 is after the last), currentRow, and rowCount, which stays negative until the end of
 * the result has been seen. Movement methods look the target row up in the cursor's cache and
 * fetch from the server on a miss, applying the statement's query timeout first. An empty tuple is
 * the end marker that fixes rowCount. Column getters read only currentRow, each passing through
 * fetchNull first so wasNull reports on the latest read. Forward-only results release and
 * unregister the cursor as soon as next runs off the end, scrolling calls require a scrollable
 * type, and update calls run only the read-only check.
 */
package peltanex;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

import peltanex.jdbc.Statement;

/**
 * Instances come either from the public constructor, which is bound to a statement and registers
 * the cursor with the connection, or from of(), which gives an empty result with no cursor at all.
 */
public final class CursorResultSet implements ResultSet
{
	/**
	 * Registry the cursor is registered with on construction; the cursor is unregistered whenever
	 * this result set closes it. Its context also decides whether findColumn retries with
	 * upper-cased names.
	 */
	private CursorManager connection;
	/**
	 * Holds the navigation state shared by all movement and getter methods. It is null for the
	 * empty result built by of(), and close and finalize set it to null again after releasing it.
	 */
	private Cursor2 cursor;
	/**
	 * Null flag of the column read most recently through fetchNull, which is the value wasNull
	 * returns.
	 */
	private boolean lastNull = false;
	/**
	 * Streams handed out by the ascii, unicode and binary stream getters. closeStreams closes and
	 * drops them at the start of each movement call, so a stream is not kept past the row it was
	 * read from.
	 */
	private Vector openStreams = new Vector();
	/**
	 * Set once the cursor has been released (end of a forward-only result, a failed fetch, close)
	 * and from the start for the empty result. next then returns false without touching the
	 * cursor.
	 */
	private boolean exhausted = false;
	/**
	 * Makes close idempotent and lets getMetaData and finalize tell a closed result set apart from
	 * an open one.
	 */
	private boolean closed = false;
	private final WarningChain warnings = new WarningChain();
	/**
	 * Creating statement, returned by getStatement; null for the empty result.
	 */
	private final Statement statement;
	/**
	 * Last direction given to setFetchDirection, reported back unchanged by getFetchDirection.
	 */
	private int fetchDirection;
	private int fetchSize;
	/**
	 * Type and concurrency are fixed at construction. isScrollable and checkUpdatable read them
	 * through getType and getConcurrency, which gates every scroll and update method.
	 */
	private final int type;
	private final int concurrency;
	/**
	 * Passed to the cursor session before fetches in next, relative and previous, and to moveTo in
	 * absolute and afterLast. It stays 0 for the empty result.
	 */
	private int queryTimeout;
	
	
	//----------------------------------------------------------------------------------
	
	private CursorResultSet(CursorManager connection)
	{
		// Builds a result with no rows: no cursor, no statement, forward-only and read-only.
		this.connection = connection;
		this.cursor = null;
		this.statement = null;
		this.fetchDirection = 1;
		this.fetchSize = 0;
		this.type = ResultSet.TYPE_FORWARD_ONLY;
		this.concurrency = ResultSet.CONCUR_READ_ONLY;
		// Starting exhausted is what lets next return false at once; without it next would go on
		// to use the null cursor.
		this.exhausted = true;
	}

	/**
	 * Factory for the empty result, so callers can hand out a result set that reports no rows
	 * without holding any server cursor.
	 */
	public static final CursorResultSet of(CursorManager p_connection)
	{
		return new CursorResultSet(p_connection);
	}

	/**
	 * Lombok's SneakyThrows lets checked exceptions from the statement getters pass without being
	 * declared. The cursor field must be assigned before setFetchDirection runs, because that call
	 * writes the cursor's rowsOverride.
	 */
	@lombok.SneakyThrows
	public CursorResultSet(CursorManager	p_connection, 
						   Cursor2			p_cursor,
						   String			p_cursorName,
						   Statement		p_statement)	throws PeltanexException
	{
		connection = p_connection;
		cursor = p_cursor;
		// Registering under the given name pairs with the unregisterCursor calls in next, close
		// and finalize, which undo it when the cursor is released.
		connection.registerCursor( cursor, p_cursorName );				
		statement = p_statement;

		// The statement's direction goes through setFetchDirection rather than a plain assignment
		// so that the cursor's rowsOverride is set as well.
		setFetchDirection(p_statement.getFetchDirection());
		this.fetchSize = p_statement.getFetchSize();
		this.type = p_statement.getResultSetType();
		this.concurrency = p_statement.getResultSetConcurrency();
		this.queryTimeout = p_statement.getQueryTimeout();
	}

	//----------------------------------------------------------------------------------

	private final boolean fetchNull(int p_colref) throws PeltanexException
	{
		// Precondition for every column getter: the cursor must be on a row and the column index
		// valid. If either check throws, lastNull keeps its previous value, so wasNull still
		// reports the earlier read.
		cursor.ensureOnRow();
		cursor.checkColumn( p_colref );
		lastNull = cursor.currentRow.get( p_colref ).isNull();
		return lastNull;
	}

	//----------------------------------------------------------------------------------

	private final void closeStreams()
	{
		// Walks from the end so that removeElementAt never shifts an element not yet visited.
		// Close failures are swallowed so one failing stream cannot stop the rest from being
		// closed and dropped.
		for ( int i = openStreams.size()-1; i >= 0; i-- ) {
			try { ((InputStream) openStreams.elementAt( i )).close(); } catch ( Exception e ) {}
			openStreams.removeElementAt( i );
		}
	}

	//----------------------------------------------------------------------------------

	public final synchronized boolean next() throws SQLException
	{
		boolean ok;

		// Streams read from the row being left are closed before the cursor moves on.
		closeStreams();

		// An exhausted result never fetches again and simply falls through to return false.
		if ( !exhausted ) {
			try {
				cursor.ensureOpen();
				// Already past the end, so no fetch is made. With a known rowCount of 5, position
				// 6 is after last. With limit 10, position 10 means the last row allowed by the
				// limit has already been returned.
				if ( (cursor.rowCount >= 0 && cursor.position > cursor.rowCount) ||
					 (cursor.limit > 0 && cursor.position >= cursor.limit) )
					ok = false;
				else {
					// Rows are numbered from 1 and position holds the current row, so the next row
					// is position+1. A null here means that row is not cached yet.
					Tuple t = cursor.getRow( cursor.position+1 );
					if ( t == null ) {
						// The timeout is set before the round trip so the fetch runs under the
						// statement's query timeout.
						cursor.session.setTimeout( this.queryTimeout );
						// fetchMode 0 calls fetchMoreRows with no row number. Other modes ask for
						// rows starting at position+1, with a size resolved from 1, the value
						// setFetchDirection stores for FETCH_FORWARD.
						if ( cursor.fetchMode == 0 )
							cursor.fetchMoreRows();
						else
							cursor.fetchRows( cursor.position+1, cursor.resolveFetchSize( (short)1 ) );
						// Re-read from the cache; the value is still null if the fetch brought
						// nothing back for that row.
						t = cursor.getRow( cursor.position+1 );
					}

					// an empty tuple marks the end of the result
					if ( t != null && t.isEmpty() ) {
						t = null;
						// The current position becomes the row count. For example, on row 3 with
						// row 4 arriving empty, rowCount is 3, and the check below then moves
						// position to 4, which is after last.
						cursor.rowCount = cursor.position;
					}
					// currentRow is null whenever no row was found, so the getters have no row to
					// read.
					cursor.currentRow = t;

					// Also catches a rowCount learned in an earlier call. Position is pinned to
					// rowCount+1 so isAfterLast and later next calls both see the end.
					if ( cursor.rowCount >= 0 && cursor.position >= cursor.rowCount ) {
						cursor.position = cursor.rowCount+1;
						ok = false;
					}
					else {
						cursor.position++;
						ok = true;
					}
				}
			}
			catch ( SQLException e ) {
				// A fetch failure releases and unregisters the cursor and marks the result
				// exhausted before rethrowing. Later next calls then return false instead of
				// retrying.
				cursor.close(true, true);
				connection.unregisterCursor( cursor );
				exhausted = true;
				throw e;
			}
		}
		else {
			ok = false;
		}

		// Forward-only results cannot return to earlier rows, so reaching the end releases the
		// server cursor at once; scrollable ones keep it for later movement. The exhausted check
		// stops this from running a second time.
		if ( !ok && !isScrollable() && !exhausted ) {
			cursor.close(true, true);
			connection.unregisterCursor( cursor );
			exhausted = true;
		}

		return ok;
	}

	//----------------------------------------------------------------------------------

	public final synchronized void close() throws SQLException
	{
		// The closed flag makes repeated close calls harmless. A cursor that already reports
		// itself closed, as after next ends a forward-only result, is not closed or unregistered
		// again.
		if ( !closed ) {
			if ( cursor != null && !cursor.isClosed() ) {
				cursor.close(true, false);
				connection.unregisterCursor( cursor );
				// Dropping the reference lets finalize skip the release.
				cursor = null;
			}
			closed = true;
			exhausted = true;
		}
	}

	//----------------------------------------------------------------------------------
	// Additional JDBC methods

	public final boolean wasNull()	{ return lastNull; }

	//----------------------------------------------------------------------------------

	public final String getString( int p_colref )	throws PeltanexException
	{
		String value = null;
		// Pattern shared by the typed getters: fetchNull validates the row and column and records
		// the null flag. A SQL NULL returns the type's default (null here, false or 0 for
		// primitives) without reading the value.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getString();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final boolean getBoolean( int p_colref )	throws PeltanexException
	{
		boolean value = false;
		// A SQL NULL reads as false; only wasNull tells it apart from a stored false.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getBoolean();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final byte getByte( int p_colref )	throws PeltanexException
	{
		byte value = 0;
		// A SQL NULL reads as 0; wasNull separates it from a stored 0.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getByte();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final short getShort( int p_colref ) throws PeltanexException 
	{
		short value = 0;
		// Same rule as the other numeric getters: NULL yields 0.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getShort();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final int getInt( int p_colref )	throws PeltanexException
	{
		int value = 0;
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getInt();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final long getLong( int p_colref ) throws PeltanexException 
	{
		long value = 0;
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getLong();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final float getFloat( int p_colref )	throws PeltanexException
	{
		float value = 0;
		// NULL yields 0.0f; the value object does any conversion.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getFloat();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final double getDouble( int p_colref ) throws PeltanexException 
	{
		double value = 0;
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getDouble();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final BigDecimal getBigDecimal( int p_colref, int scale ) throws PeltanexException 
	{
		// Reuses the one-argument getter so null handling stays in one place. ROUND_DOWN truncates
		// toward zero, so 12.3456 at scale 2 gives 12.34 and -12.3456 gives -12.34. A larger scale
		// pads the value, so 12.3 at scale 3 gives 12.300.
		BigDecimal value = getBigDecimal( p_colref );
		if ( value != null )
			value = value.setScale( scale, BigDecimal.ROUND_DOWN );
		return value;
	}

	//----------------------------------------------------------------------------------

	public final byte[] getBytes( int p_colref ) throws PeltanexException 
	{
		byte[] value = null;
		// A SQL NULL yields a null array, not an empty one.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getBytes();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Date getDate( int p_colref ) throws PeltanexException 
	{
		java.sql.Date value = null;
		// No Calendar is involved here; the value object converts with its own default.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getDate();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Time getTime( int p_colref ) throws PeltanexException 
	{
		java.sql.Time value = null;
		if ( !fetchNull( p_colref) )
			value = cursor.getValue( p_colref ).getTime();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Timestamp getTimestamp( int p_colref ) throws PeltanexException 
	{
		java.sql.Timestamp value = null;
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getTimestamp();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final InputStream getAsciiStream( int p_colref ) throws PeltanexException 
	{
		InputStream in = null;
		if ( !fetchNull( p_colref) )
			in = cursor.getValue( p_colref ).getAsciiStream();
		// Registered so the next movement call closes it; callers must finish reading before
		// moving the cursor.
		openStreams.addElement( in );
		return in;
	}

	//----------------------------------------------------------------------------------

	public final InputStream getUnicodeStream( int p_colref ) throws PeltanexException 
	{
		InputStream in = null;
		if ( !fetchNull( p_colref ) )
			in = cursor.getValue( p_colref ).getUnicodeStream();
		// Tracked like the other streams and closed on the next movement.
		openStreams.addElement( in );
		return in;
	}

	//----------------------------------------------------------------------------------

	public final InputStream getBinaryStream( int p_colref ) throws PeltanexException 
	{
		InputStream in = null;
		if ( !fetchNull( p_colref ) )
			in = cursor.getValue( p_colref ).getBinaryStream();
		// Tracked like the other streams and closed on the next movement.
		openStreams.addElement( in );
		return in;
	}

	//----------------------------------------------------------------------------------

	public final String getString( String p_colname )	throws PeltanexException
	{
		// Name-based getters resolve the name to a 1-based index through findColumn first, so an
		// unknown name fails with error 30007 before any row check.
		return getString( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final boolean getBoolean( String p_colname )	throws PeltanexException
	{
		return getBoolean( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final byte getByte( String p_colname )	throws PeltanexException
	{
		return getByte( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final short getShort( String p_colname )	throws PeltanexException 
	{
		return getShort( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final int getInt( String p_colname ) throws PeltanexException 
	{
		return getInt( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final long getLong( String p_colname ) throws PeltanexException 
	{
		return getLong( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final float getFloat( String p_colname )	throws PeltanexException
	{
		return getFloat( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final double getDouble( String p_colname ) throws PeltanexException 
	{
		return getDouble( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final BigDecimal getBigDecimal( String p_colname, int scale ) throws PeltanexException 
	{
		// The scale passes through unchanged once the name is resolved.
		return getBigDecimal( findColumn( p_colname ), scale );
	}

	//----------------------------------------------------------------------------------

	public final byte[] getBytes( String p_colname ) throws PeltanexException 
	{
		return getBytes( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Date getDate( String p_colname ) throws PeltanexException 
	{
		return getDate( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Time getTime( String p_colname ) throws PeltanexException 
	{
		return getTime( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Timestamp getTimestamp( String p_colname ) throws PeltanexException 
	{
		return getTimestamp( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final InputStream getAsciiStream( String p_colname ) throws PeltanexException 
	{
		return getAsciiStream( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final InputStream getUnicodeStream( String p_colname ) throws PeltanexException 
	{
		return getUnicodeStream( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final InputStream getBinaryStream( String p_colname ) throws PeltanexException 
	{
		return getBinaryStream( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final SQLWarning getWarnings() throws PeltanexException 
	{
		// Warnings come from this result set's own chain, not from the statement.
		return warnings.getWarnings();
	}

	//----------------------------------------------------------------------------------

	public final void clearWarnings() throws PeltanexException 
	{
		warnings.clearWarnings();
	}

	//----------------------------------------------------------------------------------

	public final String getCursorName() throws PeltanexException 
	{
		return cursor.cursorName;
	}

	//----------------------------------------------------------------------------------

	public final ResultSetMetaData getMetaData() throws PeltanexException 
	{
		// A closed result set fails with error 30004. Otherwise the metadata is built over the
		// cursor's column descriptor.
		if ( closed ) throw new PeltanexException( 30004 );

		return new peltanex.jdbc.ResultSetMetaData(cursor.descriptor);
	}

	//----------------------------------------------------------------------------------

	public final Object getObject( int p_colref ) throws PeltanexException
	{
		Object value = null;
		// A NULL column returns null before any type lookup and leaves lastNull true.
		if ( !fetchNull( p_colref ) ) {
			TypeInfo info;
			// The column's type properties select a registered TypeInfo. An unregistered type
			// yields the raw value object from the cursor.
			info = TypeRegistry.findDescriptorByProperties( cursor.descriptor.getColumnType( p_colref ) );
			if ( info == null ) {
				value = cursor.getValue( p_colref );
			}
			else {
				// Each mapped SQL type is routed to its typed getter. TINYINT and SMALLINT are
				// widened to Integer, and FLOAT is returned as Double. A registered type not
				// listed here yields the raw column value object.
				switch ( info.sqlType ) {
				case Types.BIT:
					// Each typed getter runs fetchNull again on the same column, which leaves
					// lastNull false, as set above.
					value = new Boolean( getBoolean( p_colref ) );
					break;

				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					value = new Integer( getInt( p_colref ) );
					break;

				case Types.BIGINT:
					value = new Long( getLong( p_colref ) );
					break;

				case Types.REAL:
					value = new Float( getFloat( p_colref ) );
					break;

				case Types.FLOAT:
				case Types.DOUBLE:
					value = new Double( getDouble( p_colref ) );
					break;

				case Types.NUMERIC:
				case Types.DECIMAL:
					value = getBigDecimal( p_colref );
					break;

				case Types.DATE:
					value = getDate( p_colref );
					break;

				case Types.TIME:
					value = getTime( p_colref );
					break;

				case Types.TIMESTAMP:
					value = getTimestamp( p_colref );
					break;

				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
					value = getBytes( p_colref );
					break;

				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					value = getString( p_colref );
					break;

				default:
					value = cursor.getValue( p_colref );
				}
			}
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final Object getObject( String p_colname ) throws PeltanexException 
	{
		return getObject( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	public final int findColumn( String p_colname ) throws PeltanexException 
	{
		// Column numbers run from 1 to columnCount. The exact, case-sensitive match is tried
		// first, and when names repeat the first matching column wins.
		for ( int i = 1; i <= cursor.descriptor.columnCount; i++ )
			if ( cursor.getColumnName( i ).equals( p_colname ) )
				return i;

		// The second pass runs only when the connection context asks for upper-case names. For
		// example, 'amount' then matches a column stored as AMOUNT. In that case the upper-cased
		// name is also what the 30007 error carries.
		if ( connection.context.isUpperCaseNames() ) {
			p_colname = p_colname.toUpperCase();
			for ( int i = 1; i <= cursor.descriptor.columnCount; i++ )
				if ( cursor.getColumnName( i ).equals( p_colname ) )
					return i;
		}

		throw PeltanexException.create( 30007, p_colname );
	}

	//----------------------------------------------------------------------------------

	protected final void finalize() 
	{
		// Performs the same release as close for a result set dropped without being closed. The
		// checks skip cursors that were already released.
		if ( !closed && cursor != null && !cursor.isClosed() ) {
			cursor.close(true, false);
			connection.unregisterCursor( cursor );
			cursor = null;
		}
	}

	//----------------------------------------------------------------------------------

	public final java.io.Reader getCharacterStream( int columnIndex ) throws PeltanexException 
	{
		java.io.Reader value = null;
		// Unlike the byte stream getters, the Reader is not added to openStreams, so cursor
		// movement does not close it.
		if ( !fetchNull( columnIndex ) ) {
			value = cursor.getValue( columnIndex ).getCharacterStream();
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final java.io.Reader getCharacterStream( String columnName ) throws PeltanexException 
	{
		return getCharacterStream( findColumn( columnName ) );
	}

	//----------------------------------------------------------------------------------

	public final BigDecimal getBigDecimal( int p_colref ) throws PeltanexException 
	{
		BigDecimal value = null;
		// Shared by the scaled overload, the name-based overloads and getObject's NUMERIC and
		// DECIMAL case.
		if ( !fetchNull( p_colref ) )
			value = cursor.getValue( p_colref ).getBigDecimal();
		return value;
	}

	//----------------------------------------------------------------------------------

	public final BigDecimal getBigDecimal( String p_colname ) throws PeltanexException 
	{
		return getBigDecimal( findColumn( p_colname ) );
	}

	//----------------------------------------------------------------------------------

	@lombok.SneakyThrows
	public final boolean isBeforeFirst() throws PeltanexException 
	{
		boolean result;

		// Only scrollable results answer position queries; forward-only ones fail with 30204.
		checkScrollable();
		cursor.ensureOpen();

		// Only position 0 can be before the first row; any other position answers false at once.
		if ( cursor.position == 0 ) {
			boolean empty;
			// wasFetched caches whether the result has any row. Once it is set, later calls reuse
			// it instead of probing the server.
			if ( cursor.wasFetched != null )
				empty = !cursor.wasFetched.booleanValue();
			else {
				empty = false;
				// With rowCount 0 or unknown, row 1 is looked up and fetched if needed. A missing
				// or empty tuple means there are no rows, and rowCount is pinned to 0. A known
				// positive rowCount skips the probe and counts as not empty.
				if ( cursor.position == 0 && cursor.rowCount <= 0 ) {
					Tuple t = cursor.getRow( 1 );
					if ( t == null ) {
						if ( cursor.fetchMode == 0 )
							cursor.fetchMoreRows();
						else
							cursor.fetchRows( 1, (short)1 );
						t = cursor.getRow( 1 );
					}

					if ( t == null || t.isEmpty() ) {
						empty = true;
						cursor.rowCount = 0;
					}
				}
				// Caching the probe result means repeated calls before the first next do not go
				// back to the server.
				cursor.wasFetched = new Boolean( !empty );
			}
			// before the first row only if the result has rows
			result = !empty;
		}
		else {
			result = false;
		}
		return result;
	}

	//----------------------------------------------------------------------------------

	public final boolean isAfterLast() throws PeltanexException 
	{
		boolean result;

		checkScrollable();
		cursor.ensureOpen();

		// Being past the limit or past a known rowCount counts as after last; with limit 5,
		// position 6 answers true. While rowCount is unknown and no limit applies, the answer is
		// false without any fetch.
		if ( (cursor.limit > 0 && cursor.position > cursor.limit) ||
			 (cursor.rowCount >= 0 && cursor.position > cursor.rowCount) )
			result = true;
		else
			result = false;

		return result;
	}

	//----------------------------------------------------------------------------------

	public final boolean isFirst() throws PeltanexException 
	{
		boolean result;

		checkScrollable();
		cursor.ensureOpen();
		
		// Decided from the position alone, with no fetch to confirm that row 1 exists.
		if ( cursor.position == 1 )
			result = true;
		else
			result = false;
		return result;
	}

	//----------------------------------------------------------------------------------

	@lombok.SneakyThrows
	public final boolean isLast() throws PeltanexException 
	{
		boolean result;

		checkScrollable();
		cursor.ensureOpen();
		if ( cursor.isPositioned() ) {
			// A limit or a known rowCount decides the answer without a fetch. With rowCount known
			// but not equal to the position, the answer is false.
			if ( cursor.limit > 0 && cursor.position == cursor.limit )
				result = true;
			else if ( cursor.rowCount >= 0 && cursor.position == cursor.rowCount )
				result = true;
			else {
				result = false;
				// When rowCount is unknown, the next row is peeked at and fetched if needed;
				// position and currentRow stay unchanged. An absent or empty tuple proves the
				// current row is last and records rowCount. On row 7 with row 8 empty, rowCount
				// becomes 7 and the answer is true.
				if ( cursor.rowCount < 0 ) {
					Tuple t = cursor.getRow( cursor.position+1 );
					if ( t == null ) {
						if ( cursor.fetchMode == 0 )
							cursor.fetchMoreRows();
						else
							cursor.fetchRows( cursor.position+1, (short)1 );
						t = cursor.getRow( cursor.position+1 );
					}

					if ( t == null || t.isEmpty() ) {
						cursor.rowCount = cursor.position;
						result = true;
					}
				}
			}
		}
		else
			result = false;

		return result;
	}

	//----------------------------------------------------------------------------------

	public final void beforeFirst() throws PeltanexException
	{
		checkScrollable();
		closeStreams();

		cursor.ensureOpen();
		cursor.ensureScrollable();

		// Resets only local state: no server call is made, and rowCount and cached rows are kept.
		cursor.currentRow = null;
		cursor.position = 0;

	}

	//----------------------------------------------------------------------------------

	public final void afterLast() throws PeltanexException 
	{
		checkScrollable();
		closeStreams();

		cursor.ensureOpen();
		cursor.ensureScrollable();

		// With a limit, after last is the row just past it, reached through moveTo with the query
		// timeout.
		if ( cursor.limit > 0 ) {
			cursor.moveTo( cursor.limit+1, this.queryTimeout );
		}
		else {
			if ( cursor.rowCount < 0 ) {
				// An unknown rowCount is resolved first by moving to the last row (-1), because
				// the position set below is computed from rowCount.
				cursor.moveTo( -1, this.queryTimeout );
			}
			cursor.currentRow = null;
			// An empty result keeps position 0, so before first and after last coincide; otherwise
			// rowCount 12 gives position 13.
			if ( cursor.rowCount == 0 ) {
				cursor.position = 0;
			}
			else {
				cursor.position = cursor.rowCount+1;
			}
		}
	}

	//----------------------------------------------------------------------------------

	public final boolean first() throws PeltanexException 
	{
		checkScrollable();

		// first maps to absolute(1) and last to absolute(-1); absolute runs the scroll check
		// again.
		return absolute( 1 );
	}

	//----------------------------------------------------------------------------------

	public final boolean last() throws PeltanexException 
	{
		checkScrollable();

		return absolute( -1 );
	}

	//----------------------------------------------------------------------------------

	public final int getRow() throws PeltanexException 
	{
		int ret = 0;
		
		// Returns 0 when off a row or past a limit; with limit 5, position 6 gives 0.
		if ( cursor.isPositioned() && (cursor.limit <= 0 || cursor.position <= cursor.limit) )
			ret = cursor.position;
	
		return ret;
	}

	//----------------------------------------------------------------------------------

	public final boolean absolute( int row ) throws PeltanexException
	{
		checkScrollable();
		closeStreams();

		// The row arithmetic, fetching and negative row numbers (-1 for the last row) are handled
		// inside cursor.moveTo, which also receives the query timeout.
		return cursor.moveTo( row, this.queryTimeout );
	}

	//----------------------------------------------------------------------------------

	@lombok.SneakyThrows
	public final boolean relative( int rows) throws PeltanexException 
	{
		boolean moved;

		checkScrollable();
		closeStreams();
		
		cursor.ensureOpen();
		cursor.ensureScrollable();

		// relative needs a current row, because the target is the current position plus rows.
		cursor.ensureOnRow();

		// Targets are clamped in order: beyond the limit to limit+1, then beyond a known rowCount
		// to rowCount+1, then at or below 0 to before first. Each clamp clears currentRow and
		// returns false.
		if ( cursor.limit > 0 && cursor.position+rows > cursor.limit ) {
			cursor.position = cursor.limit+1;
			cursor.currentRow = null;
			moved = false;
		}
		else if ( cursor.rowCount >= 0 && cursor.position+rows > cursor.rowCount ) {
			cursor.position = cursor.rowCount+1;
			cursor.currentRow = null;
			moved = false;
		}
		else if ( cursor.position+rows <= 0 ) {
			cursor.position = 0;
			cursor.currentRow = null;
			moved = false;
		}
		else {
			// Only in-range targets reach the cache; on a miss, rows are fetched starting at the
			// target.
			Tuple t = cursor.getRow( cursor.position+rows );
			if ( t == null ) {
				short fetchSize;
				// The size code follows the direction of travel: 1 for forward moves and 0 for
				// backward ones, the values setFetchDirection stores for FETCH_FORWARD and
				// FETCH_REVERSE. relative(0) takes the backward code.
				if ( rows > 0 ) {
					fetchSize = cursor.resolveFetchSize((short)1);
				}
				else {
					fetchSize = cursor.resolveFetchSize((short)0);
				}

				cursor.session.setTimeout(this.queryTimeout);
				cursor.fetchRows( cursor.position+rows, cursor.resolveFetchSize( fetchSize ) );

				t = cursor.getRow( cursor.position+rows );
			}

			// An empty tuple marks the end, so rowCount becomes target-1. On row 4, relative(3)
			// finding row 7 empty sets rowCount to 6, and the branch below leaves position at 7,
			// which is after last.
			if ( t != null && t.isEmpty() ) {
				t = null;
				cursor.rowCount = cursor.position+rows-1;
			}
			cursor.currentRow = t;

			// A missing row sends backward moves to before first and forward moves to after last.
			if ( cursor.currentRow == null ) {
				if ( rows < 0 )
					cursor.position = 0;
				else
					cursor.position = cursor.rowCount+1;
				moved = false;
			}
			else {
				// The position comes from the tuple's own id rather than from position+rows.
				cursor.position = cursor.currentRow.getTupleId();
				moved = true;
			}
		}

		return moved;
	}

	//----------------------------------------------------------------------------------

	@lombok.SneakyThrows
	public final synchronized boolean previous() throws PeltanexException 
	{
		boolean moved;

		checkScrollable();
		closeStreams();

		cursor.ensureOpen();
		cursor.ensureScrollable();

		// Already before the first row, so there is nothing to step back to.
		if ( cursor.position <= 0 )
			moved = false;
		else if ( cursor.position == 1 ) {
			cursor.position = 0;
			cursor.currentRow = null;
			moved = false;
		}
		else {
			// From after last (rowCount+1) this reaches the last row; with rowCount 10, position
			// 11 moves to row 10.
			Tuple t = cursor.getRow( cursor.position-1 );
			if ( t == null ) {
				cursor.session.setTimeout(this.queryTimeout);
				// The backward fetch resolves its size from 0, the FETCH_REVERSE value, and starts
				// at position-1.
				if ( cursor.fetchMode == 0 )
					cursor.fetchMoreRows();
				else
					cursor.fetchRows( cursor.position-1, cursor.resolveFetchSize( (short)0 ) );
				t = cursor.getRow( cursor.position-1 );
			}

			cursor.currentRow = t;

			if ( cursor.position <= 1 ) {
				cursor.position = 0;
				moved = false;
			}
			else {
				// Position steps down by one, so row 5 becomes row 4, matching the tuple just
				// loaded.
				cursor.position--;
				moved = true;
			}
		}

		return moved;
	}

	//----------------------------------------------------------------------------------

	public final void setFetchDirection( int direction ) throws PeltanexException 
	{
		// Maps the JDBC direction onto the cursor's rowsOverride: FETCH_FORWARD becomes 1,
		// FETCH_REVERSE becomes 0, and any other value, such as FETCH_UNKNOWN, becomes -1. A
		// non-null cursor is required.
		this.fetchDirection = direction;
		short rowsOverride;
		switch ( direction ) {
		case ResultSet.FETCH_FORWARD:	rowsOverride = 1; break;
		case ResultSet.FETCH_REVERSE:	rowsOverride = 0; break;
		default:						rowsOverride = -1; break;
		}
		this.cursor.rowsOverride = rowsOverride;
	}

	//----------------------------------------------------------------------------------

	public final int getFetchDirection() throws PeltanexException 
	{
		return fetchDirection;
	}

	//----------------------------------------------------------------------------------

	public final void setFetchSize( int rows ) throws PeltanexException 
	{
		int limit = cursor.limit;
		// The allowed range is 0 to limit when a limit is set, and any non-negative value
		// otherwise. With limit 100, setFetchSize(150) fails with 30202 carrying "150".
		if ( rows < 0 || (limit > 0 && rows > limit) )
			throw PeltanexException.createWithArgs( 30202, new String[] { Integer.toString( rows ) } );
		this.fetchSize = rows;
	}

	//----------------------------------------------------------------------------------

	public final int getFetchSize() throws PeltanexException 
	{
		return fetchSize;
	}

	//----------------------------------------------------------------------------------

	public final int getType() throws PeltanexException 
	{
		return type;
	}

	//----------------------------------------------------------------------------------

	public final int getConcurrency() throws PeltanexException 
	{
		return concurrency;
	}

	//----------------------------------------------------------------------------------

	public final boolean rowUpdated() throws PeltanexException 
	{
		// rowUpdated, rowInserted and rowDeleted each return a constant false.
		return false;
	}

	//----------------------------------------------------------------------------------

	public final boolean rowInserted() throws PeltanexException 
	{
		return false;
	}

	//----------------------------------------------------------------------------------

	public final boolean rowDeleted() throws PeltanexException 
	{
		return false;
	}

	//----------------------------------------------------------------------------------

	public final void updateNull( int columnIndex ) throws PeltanexException 
	{
		// Update calls run only checkUpdatable: a read-only result set fails with 30207, and the
		// method makes no other change.
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBoolean( int columnIndex, boolean x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateByte( int columnIndex, byte x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateShort( int columnIndex, short x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateInt( int columnIndex, int x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateLong( int columnIndex, long x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateFloat( int columnIndex, float x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateDouble( int columnIndex, double x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBigDecimal( int columnIndex, BigDecimal x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateString( int columnIndex, String x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBytes( int columnIndex, byte[] x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateDate( int columnIndex, java.sql.Date x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateTime( int columnIndex, java.sql.Time x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateTimestamp( int columnIndex, java.sql.Timestamp x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateAsciiStream( int columnIndex, 
										 InputStream x, 
										 int length ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBinaryStream( int columnIndex, 
										  InputStream x, 
										  int length ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateCharacterStream( int columnIndex, 
											 java.io.Reader x, 
											 int length ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateObject( int columnIndex, 
									Object x, 
									int scale ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateObject( int columnIndex, Object x ) throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateNull( String columnName ) throws PeltanexException 
	{
		// Name-based updates resolve the name first. An unknown column therefore fails with 30007
		// before the read-only check can report 30207.
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBoolean( String columnName, boolean x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateByte( String columnName, byte x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateShort( String columnName, short x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateInt( String columnName, int x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateLong( String columnName, long x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateFloat( String columnName, float x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateDouble( String columnName, double x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBigDecimal( String columnName, BigDecimal x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateString( String columnName, String x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBytes( String columnName, byte[] x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateDate( String columnName, java.sql.Date x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}
	
	//----------------------------------------------------------------------------------

	public final void updateTime( String columnName, java.sql.Time x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateTimestamp( String columnName, java.sql.Timestamp x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateAsciiStream(String columnName, 
										InputStream x, 
										int length ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateBinaryStream( String columnName, 
										  InputStream x, 
										  int length ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateCharacterStream( String columnName, 
											 java.io.Reader x, 
											 int length ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateObject( String columnName, 
									Object x, 
									int scale ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateObject(String columnName, Object x ) throws PeltanexException 
	{
		findColumn( columnName );
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void insertRow() throws PeltanexException 
	{
		// Row-level update operations share the same single concurrency check.
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void updateRow() throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void deleteRow() throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void refreshRow() throws PeltanexException 
	{ }

	//----------------------------------------------------------------------------------

	public final void cancelRowUpdates() throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void moveToInsertRow()	throws PeltanexException 
	{
		checkUpdatable();
	}

	//----------------------------------------------------------------------------------

	public final void moveToCurrentRow() throws PeltanexException 
	{
		// Only verifies that the result is scrollable; forward-only results fail with 30204.
		checkScrollable();
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Statement getStatement() throws PeltanexException 
	{
		// Null for the empty result built by of().
		return statement;
	}

	//----------------------------------------------------------------------------------

	public final Object getObject( int columnIndex, Map map ) throws PeltanexException 
	{
		return null;
	}

	//----------------------------------------------------------------------------------

	public final Ref getRef( int columnIndex ) throws PeltanexException 
	{
		Ref value = null;
		if ( !fetchNull( columnIndex ) ) {
			// Ref, Blob, Clob and Array follow the same null rule, returning null for SQL NULL and
			// otherwise the value object's conversion.
			value = cursor.getValue( columnIndex ).getRef();
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final Blob getBlob( int columnIndex ) throws PeltanexException 
	{
		Blob value = null;
		if ( !fetchNull( columnIndex ) ) {
			value = cursor.getValue( columnIndex ).getBlob();
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final Clob getClob( int columnIndex ) throws PeltanexException 
	{
		Clob value = null;
		if ( !fetchNull( columnIndex ) ) {
			value = cursor.getValue( columnIndex ).getClob();
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final Array getArray(int columnIndex) throws PeltanexException 
	{
		Array value = null;
		if ( !fetchNull( columnIndex ) ) {
			value = cursor.getValue( columnIndex ).getArray();
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final Object getObject( String columnName, Map map ) throws PeltanexException 
	{
		// The name is resolved first, so an unknown name still fails with 30007.
		return getObject( findColumn( columnName ), map );
	}

	//----------------------------------------------------------------------------------

	public final Ref getRef( String columnName ) throws PeltanexException 
	{
		return getRef( findColumn( columnName ) );
	}

	//----------------------------------------------------------------------------------

	public final Blob getBlob( String columnName ) throws PeltanexException 
	{
		return getBlob( findColumn( columnName ) );
	}

	//----------------------------------------------------------------------------------

	public final Clob getClob( String columnName ) throws PeltanexException 
	{
		return getClob( findColumn( columnName) );
	}

	//----------------------------------------------------------------------------------

	public final Array getArray( String colName ) throws PeltanexException 
	{
		return getArray( findColumn( colName ) );
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Date getDate( int columnIndex, Calendar cal) throws PeltanexException 
	{
		java.sql.Date value = null;
		if ( !fetchNull( columnIndex ) ) {
			// The Calendar is handed to the value object's own conversion; a NULL column never
			// reaches it.
			value = cursor.getValue( columnIndex ).getDate( cal );
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Date getDate( String columnName, Calendar cal ) 
	throws PeltanexException 
	{
		return getDate( findColumn( columnName ), cal );
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Time getTime( int columnIndex, Calendar cal) throws PeltanexException 
	{
		java.sql.Time value = null;
		if ( !fetchNull( columnIndex ) ) {
			value = cursor.getValue( columnIndex ).getTime( cal );
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Time getTime( String columnName, Calendar cal) throws PeltanexException 
	{
		return getTime( findColumn( columnName ), cal );
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Timestamp getTimestamp( int columnIndex, Calendar cal) throws PeltanexException
	{
		java.sql.Timestamp value = null;
		if ( !fetchNull( columnIndex ) ) {
			value = cursor.getValue( columnIndex ).getTimestamp( cal );
		}
		return value;
	}

	//----------------------------------------------------------------------------------

	public final java.sql.Timestamp getTimestamp( String columnName, Calendar cal) throws PeltanexException 
	{
		return getTimestamp( findColumn( columnName ), cal );
	}

	//----------------------------------------------------------------------------------

	private final void checkUpdatable() throws PeltanexException 
	{
		// Concurrency is read through getConcurrency, and only CONCUR_READ_ONLY is rejected.
		if ( getConcurrency() == ResultSet.CONCUR_READ_ONLY )
			throw new PeltanexException( 30207 );
	}

	//----------------------------------------------------------------------------------

	private final boolean isScrollable() throws PeltanexException 
	{
		int type = getType();
		// Both scroll types count as scrollable. Every movement method other than next, and every
		// position query, requires one of them.
		return type == ResultSet.TYPE_SCROLL_INSENSITIVE || type == ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	//----------------------------------------------------------------------------------

	private final void checkScrollable() throws PeltanexException 
	{
		if ( !isScrollable() )
			throw new PeltanexException( 30204 );
	}

	//----------------------------------------------------------------------------------

	public static final String typeName( int type ) 
	{
		String name;

		// Readable names for messages, quoted. An unrecognised value falls back to its number, so
		// 42 becomes the plain string 42.
		switch ( type ) {
		case ResultSet.TYPE_FORWARD_ONLY:		name = "'forward only'"; break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:	name = "'scroll insensitive'"; break;
		case ResultSet.TYPE_SCROLL_SENSITIVE:	name = "'scroll sensitive'"; break;
		default:								name = Integer.toString( type ); break;
		}

		return name;
	}

	//----------------------------------------------------------------------------------

	public static final String concurrencyName( int concurrency ) 
	{
		String name;

		// Same scheme as typeName: known constants get quoted names, and anything else gets its
		// decimal form.
		switch ( concurrency ) {
		case ResultSet.CONCUR_READ_ONLY:		name = "'read only'"; break;
		case ResultSet.CONCUR_UPDATABLE:		name = "'updatable'"; break;
		default:								name = Integer.toString( concurrency ); break;
		}

		return name;
	}


	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(int)
	 */
	public final URL getURL(int columnIndex) throws SQLException {
		String spec = getString(columnIndex);
		// A SQL NULL yields null; otherwise the column string must parse as a URL.
		if (spec == null)
			return null;
		try {
			return new URL(spec);
		} catch (MalformedURLException e) {
			// MalformedURLException is rewrapped as SQLException carrying only its message.
			throw new SQLException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateArray(int, java.sql.Array)
	 */
	public final void updateArray(int columnIndex, Array x) throws PeltanexException {
		checkUpdatable();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(int, java.sql.Blob)
	 */
	public final void updateBlob(int columnIndex, Blob x) throws PeltanexException {
		checkUpdatable();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(int, java.sql.Clob)
	 */
	public final void updateClob(int columnIndex, Clob x) throws PeltanexException {
		checkUpdatable();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRef(int, java.sql.Ref)
	 */
	public final void updateRef(int columnIndex, Ref x) throws PeltanexException {
		checkUpdatable();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(java.lang.String)
	 */
	public final URL getURL(String columnName) throws SQLException {
		// Resolves the name, then parses through the index variant.
		return getURL(findColumn(columnName));
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateArray(java.lang.String, java.sql.Array)
	 */
	public final void updateArray(String columnName, Array x) throws PeltanexException {
		// Unlike the other name-based update methods, these four do not resolve the column name,
		// so only the read-only check applies.
		checkUpdatable();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.sql.Blob)
	 */
	public final void updateBlob(String columnName, Blob x) throws PeltanexException {
		checkUpdatable();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.sql.Clob)
	 */
	public final void updateClob(String columnName, Clob x) throws PeltanexException {
		checkUpdatable();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRef(java.lang.String, java.sql.Ref)
	 */
	public final void updateRef(String columnName, Ref x) throws PeltanexException {
		checkUpdatable();
	}

	// JDBC 4 and later: features this driver does not support (error 30226)
	public <T> T getObject(int p0, java.lang.Class<T> p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getObject"); }
	/**
	 * Every method in this block throws on each call, passing its own name as the error argument.
	 */
	public <T> T getObject(java.lang.String p0, java.lang.Class<T> p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getObject"); }
	public boolean isClosed() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isClosed"); }
	public int getHoldability() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getHoldability"); }
	public java.sql.RowId getRowId(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getRowId"); }
	public java.sql.RowId getRowId(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getRowId"); }
	public java.sql.NClob getNClob(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNClob"); }
	public java.sql.NClob getNClob(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNClob"); }
	public java.sql.SQLXML getSQLXML(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getSQLXML"); }
	public java.sql.SQLXML getSQLXML(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getSQLXML"); }
	public java.lang.String getNString(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNString"); }
	public java.lang.String getNString(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNString"); }
	public java.io.Reader getNCharacterStream(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNCharacterStream"); }
	public java.io.Reader getNCharacterStream(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNCharacterStream"); }
	public void updateAsciiStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	public void updateAsciiStream(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	public void updateAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	public void updateBinaryStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	public void updateBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	public void updateBinaryStream(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	public void updateCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	public void updateCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	public void updateCharacterStream(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	public void updateBlob(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	public void updateBlob(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	public void updateBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	public void updateClob(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	public void updateClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	public void updateClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	public void updateClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	public void updateRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateRowId"); }
	public void updateRowId(java.lang.String p0, java.sql.RowId p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateRowId"); }
	public void updateNString(int p0, java.lang.String p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNString"); }
	public void updateNString(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNString"); }
	public void updateNClob(java.lang.String p0, java.sql.NClob p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateSQLXML(java.lang.String p0, java.sql.SQLXML p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateSQLXML"); }
	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateSQLXML"); }
	public void updateNCharacterStream(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	public void updateNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	public void updateNCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
