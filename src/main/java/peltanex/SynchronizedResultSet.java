/*
 * Wraps a driver ResultSet so that cursor moves, column reads and row updates made through it run
 * one at a time on a lock taken from the owning LogicalConnection. Each wrapped call enters that
 * lock, asks the connection to check it is open, forwards to the delegate, and hands any exception
 * to the connection's translateException, throwing the SQLException it returns. Lombok's
 * @SneakyThrows lets these methods throw that checked exception without a throws clause. Metadata
 * comes back wrapped in ResultSetMetaDataWrapper with the same connection, and getStatement
 * returns the statement given to the constructor instead of asking the delegate. The newer JDBC
 * methods at the end skip the lock and the open check and fail at once.
 */
package peltanex;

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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * The class is final, so no subclass can add a call path that skips the lock, the open check or
 * the exception translation that every wrapped method here applies.
 */
public final class SynchronizedResultSet implements ResultSet {

	/**
	 * Supplies the lock, the open check and exception translation, and is also handed to the
	 * metadata wrapper, so one connection object governs all of this wrapper's behaviour.
	 */
	private final LogicalConnection connection;
	/**
	 * Delegate that does the real work; it is set once and never replaced, so every wrapped call
	 * reaches the same driver object.
	 */
	private final ResultSet resultSet;
	// Shared lock obtained from the connection; all calls are serialized on it.
	private final StatementState lock;
	/**
	 * Kept only so getStatement can return it; the delegate's own getStatement is never called.
	 */
	private final Statement statement;

	/**
	 * No argument is checked here: a null connection fails at once on getRegistry, while a null
	 * result set fails only on the first forwarded call, inside the try, and is then translated.
	 */
	public SynchronizedResultSet(LogicalConnection connection, Statement statement,
			ResultSet resultSet) {
		this.connection = connection;
		this.resultSet = resultSet;
		// The registry object is fetched once and kept, so every later call synchronizes on this
		// same object for the wrapper's whole life.
		this.lock = this.connection.getRegistry();
		this.statement = statement;
	}

	/**
	 * The wrappers throw whatever this returns; if the connection's translation itself throws,
	 * that exception reaches the caller in place of the translated one.
	 */
	private final SQLException translateException(Exception ex) {
		return connection.translateException(ex);
	}

	/**
	 * Each call holds the lock for itself alone: a next followed by getInt is two separate holds,
	 * so two threads sharing this object can still interleave a move of one with a read of the
	 * other.
	 */
	@SneakyThrows
	public final boolean next() {
		// Taken before checkOpen so that the open check and the forwarded call happen in one hold
		// of the lock.
		synchronized (this.lock) {
			// Sits outside the try block, so whatever checkOpen throws reaches the caller as it
			// is, while failures from the delegate below are translated.
			connection.checkOpen();
			try {
				return resultSet.next();
			} catch (Exception ex) {
				// Catches Exception, not only SQLException, so runtime exceptions from the driver
				// are translated too; Errors are not caught and pass through unchanged.
				throw translateException(ex);
			}
		}
	}

	/**
	 * The open check runs before the delegate is closed, and the delegate is closed only if that
	 * check returns normally. No closed flag is kept here, so later calls still forward to the
	 * closed delegate and report whatever it throws, translated.
	 */
	@SneakyThrows
	public final void close() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.close();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Answers about the last column the delegate read; since each read and this call lock
	 * separately, a read by another thread in between changes the answer.
	 */
	@SneakyThrows
	public final boolean wasNull() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.wasNull();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Column numbers pass straight to the delegate, which counts from 1 as JDBC does; an index of
	 * 0 or past the last column fails there and comes back translated.
	 */
	@SneakyThrows
	public final String getString(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getString(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * JDBC getters of primitive types return false or 0 for SQL NULL, so this result alone cannot
	 * tell NULL from a stored false; wasNull must be called next.
	 */
	@SneakyThrows
	public final boolean getBoolean(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBoolean(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final byte getByte(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getByte(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Narrowing a stored value to short, and any error for values out of range, is the delegate's
	 * work; nothing is checked here.
	 */
	@SneakyThrows
	public final short getShort(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getShort(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Example: a NULL INT column yields 0 here, and a wasNull call straight after returns true; a
	 * stored 0 yields 0 with wasNull false.
	 */
	@SneakyThrows
	public final int getInt(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getInt(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final long getLong(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getLong(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final float getFloat(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getFloat(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Conversion of decimal or text columns to double is left to the delegate; no rounding happens
	 * in this class.
	 */
	@SneakyThrows
	public final double getDouble(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getDouble(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The scale is passed through unchanged; any rounding to it is done by the delegate.
	 */
	@SneakyThrows
	public final java.math.BigDecimal getBigDecimal(int columnIndex, int scale) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBigDecimal(columnIndex, scale);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The array is returned as the delegate gives it; no copy is made here.
	 */
	@SneakyThrows
	public final byte[] getBytes(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBytes(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * With no Calendar the delegate picks the time zone; the Calendar overloads further down pass
	 * one through instead.
	 */
	@SneakyThrows
	public final java.sql.Date getDate(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getDate(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Time getTime(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTime(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Timestamp getTimestamp(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTimestamp(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The stream is returned after the lock is released, so reading it later runs outside both the
	 * lock and the open check.
	 */
	@SneakyThrows
	public final java.io.InputStream getAsciiStream(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getAsciiStream(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Like the other stream getters, the result is the delegate's own stream, not wrapped, and
	 * reads from it are not serialized with calls on this object.
	 */
	@SneakyThrows
	public final java.io.InputStream getUnicodeStream(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getUnicodeStream(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Bytes are read from the returned stream only after this method has left the lock, so a slow
	 * reader here does not hold up other calls on the lock.
	 */
	@SneakyThrows
	public final java.io.InputStream getBinaryStream(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBinaryStream(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Label lookup is done entirely by the delegate; this class keeps no name-to-index cache, so
	 * each call by name pays the delegate's lookup cost.
	 */
	@SneakyThrows
	public final String getString(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getString(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final boolean getBoolean(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBoolean(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final byte getByte(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getByte(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final short getShort(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getShort(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Same as the index form but resolves the label through the delegate first; an unknown label
	 * fails there and is translated.
	 */
	@SneakyThrows
	public final int getInt(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getInt(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final long getLong(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getLong(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final float getFloat(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getFloat(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final double getDouble(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getDouble(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Label form of the scaled getter; label and scale both go to the delegate unchanged.
	 */
	@SneakyThrows
	public final java.math.BigDecimal getBigDecimal(String columnName,
			int scale) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBigDecimal(columnName, scale);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final byte[] getBytes(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBytes(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Label form of getDate; the zone choice is again the delegate's.
	 */
	@SneakyThrows
	public final java.sql.Date getDate(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getDate(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Time getTime(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTime(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Timestamp getTimestamp(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTimestamp(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The returned stream is the delegate's, read outside the lock like the index form.
	 */
	@SneakyThrows
	public final java.io.InputStream getAsciiStream(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getAsciiStream(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.io.InputStream getUnicodeStream(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getUnicodeStream(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.io.InputStream getBinaryStream(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBinaryStream(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The warning chain comes back unwrapped, so walking it with getNextWarning after this returns
	 * is not locked.
	 */
	@SneakyThrows
	public final SQLWarning getWarnings() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getWarnings();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Only the delegate's chain is cleared; this class keeps no warnings of its own.
	 */
	@SneakyThrows
	public final void clearWarnings() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.clearWarnings();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Forwarded as is; the name is whatever the delegate reports for its cursor.
	 */
	@SneakyThrows
	public final String getCursorName() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getCursorName();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Unlike the other getters, the result is wrapped so that it shares this connection; a new
	 * wrapper is built on each call, so two calls return two distinct objects.
	 */
	@SneakyThrows
	public final java.sql.ResultSetMetaData getMetaData() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				// If the delegate's getMetaData fails, no wrapper is built and the failure is
				// translated like any other.
				return new ResultSetMetaDataWrapper(this.connection, resultSet.getMetaData());
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The delegate's object is returned untouched, so values such as a Blob or Array come back
	 * unwrapped and their later use skips the lock.
	 */
	@SneakyThrows
	public final Object getObject(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getObject(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final Object getObject(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getObject(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Returns the 1-based index the delegate assigns to the label, ready for the index overloads;
	 * an unknown label fails as a translated exception.
	 */
	@SneakyThrows
	public final int findColumn(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.findColumn(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The Reader is the delegate's own and is read after the lock is released.
	 */
	@SneakyThrows
	public final java.io.Reader getCharacterStream(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getCharacterStream(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.io.Reader getCharacterStream(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getCharacterStream(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Unscaled form: the delegate returns the value at its stored scale.
	 */
	@SneakyThrows
	public final java.math.BigDecimal getBigDecimal(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBigDecimal(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.math.BigDecimal getBigDecimal(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBigDecimal(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Position queries take the lock too, so they never run while a move on this object is in
	 * progress, though the position may change as soon as they return.
	 */
	@SneakyThrows
	public final boolean isBeforeFirst() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.isBeforeFirst();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final boolean isAfterLast() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.isAfterLast();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * True only while the delegate is on its first row; the answer can go stale once the lock is
	 * released.
	 */
	@SneakyThrows
	public final boolean isFirst() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.isFirst();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final boolean isLast() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.isLast();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Scroll moves are forwarded without looking at the result set type; a forward-only delegate
	 * rejects them and the rejection comes back translated.
	 */
	@SneakyThrows
	public final void beforeFirst() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.beforeFirst();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void afterLast() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.afterLast();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Returns false when the delegate has no rows, as JDBC defines for first.
	 */
	@SneakyThrows
	public final boolean first() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.first();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Like first, reports false on an empty result.
	 */
	@SneakyThrows
	public final boolean last() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.last();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * JDBC returns 0 when there is no current row, for example before next is first called.
	 */
	@SneakyThrows
	public final int getRow() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getRow();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Example: absolute(1) moves to the first row and absolute(-1) to the last; counting from the
	 * end is done by the delegate.
	 */
	@SneakyThrows
	public final boolean absolute(int row) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.absolute(row);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Example: from row 5, relative(-2) moves to row 3, and relative(0) leaves the cursor where it
	 * is.
	 */
	@SneakyThrows
	public final boolean relative(int rows) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.relative(rows);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Backward move; forward-only delegates reject it, and that comes back translated like any
	 * other failure.
	 */
	@SneakyThrows
	public final boolean previous() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.previous();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Only a hint; the direction constant reaches the delegate unchecked.
	 */
	@SneakyThrows
	public final void setFetchDirection(int direction) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.setFetchDirection(direction);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final int getFetchDirection() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getFetchDirection();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The size reaches the delegate unchecked, so a negative value is left for the delegate to
	 * refuse.
	 */
	@SneakyThrows
	public final void setFetchSize(int size) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.setFetchSize(size);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final int getFetchSize() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getFetchSize();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Reports the delegate's type; this wrapper adds no scrolling of its own, so the scroll
	 * methods work only as far as this value allows.
	 */
	@SneakyThrows
	public final int getType() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getType();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Update methods work only when the delegate reports CONCUR_UPDATABLE here; this wrapper
	 * neither checks nor adds updatability.
	 */
	@SneakyThrows
	public final int getConcurrency() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getConcurrency();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Reflects the delegate's view of the current row, read under the lock but possibly stale once
	 * it is released.
	 */
	@SneakyThrows
	public final boolean rowUpdated() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.rowUpdated();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final boolean rowInserted() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.rowInserted();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final boolean rowDeleted() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.rowDeleted();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Updates change only the delegate's current or insert row; nothing is written until updateRow
	 * or insertRow, each of which is a separate hold of the lock.
	 */
	@SneakyThrows
	public final void updateNull(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateNull(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBoolean(int columnIndex, boolean x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBoolean(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateByte(int columnIndex, byte x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateByte(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateShort(int columnIndex, short x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateShort(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Sets the column on the pending row; another thread on this object can move the cursor before
	 * updateRow, and the pending value then belongs to wherever the delegate's rules put it.
	 */
	@SneakyThrows
	public final void updateInt(int columnIndex, int x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateInt(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateLong(int columnIndex, long x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateLong(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateFloat(int columnIndex, float x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateFloat(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateDouble(int columnIndex, double x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateDouble(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBigDecimal(int columnIndex, java.math.BigDecimal x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBigDecimal(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * A null string is forwarded as is; the delegate decides whether it means SQL NULL.
	 */
	@SneakyThrows
	public final void updateString(int columnIndex, String x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateString(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBytes(int columnIndex, byte[] x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBytes(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateDate(int columnIndex, java.sql.Date x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateDate(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateTime(int columnIndex, java.sql.Time x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateTime(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateTimestamp(int columnIndex, java.sql.Timestamp x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateTimestamp(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The stream is handed to the delegate while the lock is held; if the delegate reads it now, a
	 * slow stream keeps every other call waiting on this lock.
	 */
	@SneakyThrows
	public final void updateAsciiStream(int columnIndex,
			java.io.InputStream x, int length) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateAsciiStream(columnIndex, x, length);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The length goes to the delegate unchecked; a mismatch with the stream's real size is for the
	 * delegate to handle.
	 */
	@SneakyThrows
	public final void updateBinaryStream(int columnIndex,
			java.io.InputStream x, int length) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBinaryStream(columnIndex, x, length);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateCharacterStream(int columnIndex,
			java.io.Reader x, int length) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateCharacterStream(columnIndex, x, length);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Scale is forwarded unchanged; what it means for values that are not decimal is up to the
	 * delegate.
	 */
	@SneakyThrows
	public final void updateObject(int columnIndex, Object x, int scale) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateObject(columnIndex, x, scale);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateObject(int columnIndex, Object x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateObject(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Label forms of the update methods resolve the column through the delegate, one lookup per
	 * call.
	 */
	@SneakyThrows
	public final void updateNull(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateNull(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBoolean(String columnName, boolean x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBoolean(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateByte(String columnName, byte x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateByte(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateShort(String columnName, short x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateShort(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateInt(String columnName, int x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateInt(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateLong(String columnName, long x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateLong(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateFloat(String columnName, float x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateFloat(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateDouble(String columnName, double x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateDouble(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBigDecimal(String columnName,
			java.math.BigDecimal x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBigDecimal(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Label form of updateString; the value goes through unchanged.
	 */
	@SneakyThrows
	public final void updateString(String columnName, String x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateString(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBytes(String columnName, byte[] x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBytes(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateDate(String columnName, java.sql.Date x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateDate(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateTime(String columnName, java.sql.Time x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateTime(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateTimestamp(String columnName,
			java.sql.Timestamp x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateTimestamp(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * As with the index form, the stream is passed while the lock is held.
	 */
	@SneakyThrows
	public final void updateAsciiStream(String columnName,
			java.io.InputStream x, int length) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateAsciiStream(columnName, x, length);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBinaryStream(String columnName,
			java.io.InputStream x, int length) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBinaryStream(columnName, x, length);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The Reader goes to the delegate inside the lock; reading from it there keeps other callers
	 * waiting.
	 */
	@SneakyThrows
	public final void updateCharacterStream(String columnName,
			java.io.Reader reader, int length) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateCharacterStream(columnName, reader, length);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateObject(String columnName, Object x, int scale) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateObject(columnName, x, scale);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateObject(String columnName, Object x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateObject(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Valid only after moveToInsertRow; that order is enforced by the delegate, not here.
	 */
	@SneakyThrows
	public final void insertRow() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.insertRow();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Writes the pending column updates of the current row through the delegate.
	 */
	@SneakyThrows
	public final void updateRow() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateRow();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Removes the current row through the delegate; rowDeleted reports the effect afterwards.
	 */
	@SneakyThrows
	public final void deleteRow() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.deleteRow();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * JDBC discards pending column updates of the row when it is refreshed, so calling this before
	 * updateRow loses them.
	 */
	@SneakyThrows
	public final void refreshRow() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.refreshRow();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Drops pending updates on the current row; after updateRow has run there is nothing left to
	 * cancel.
	 */
	@SneakyThrows
	public final void cancelRowUpdates() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.cancelRowUpdates();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Adding a row takes moveToInsertRow, the update calls, insertRow, then moveToCurrentRow; each
	 * step locks on its own, so another thread on this object can interleave between them.
	 */
	@SneakyThrows
	public final void moveToInsertRow() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.moveToInsertRow();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Returns the cursor to the row it was on before moveToInsertRow.
	 */
	@SneakyThrows
	public final void moveToCurrentRow() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.moveToCurrentRow();
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Returns the constructor's statement without asking the delegate; if null was passed in, null
	 * comes back.
	 */
	@SneakyThrows
	public final Statement getStatement() {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return this.statement;
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The raw Map goes straight to the delegate as the type map for this call only.
	 */
	@SneakyThrows
	public final Object getObject(int i, java.util.Map map) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getObject(i, map);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The Ref is returned unwrapped, so its later use skips the lock and the open check.
	 */
	@SneakyThrows
	public final java.sql.Ref getRef(int i) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getRef(i);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Returned unwrapped: reading its bytes later runs outside the lock and without the open
	 * check.
	 */
	@SneakyThrows
	public final java.sql.Blob getBlob(int i) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBlob(i);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Like getBlob, the Clob's content is read outside the lock.
	 */
	@SneakyThrows
	public final java.sql.Clob getClob(int i) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getClob(i);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Returned unwrapped, so fetching the array's elements later is not serialized with calls on
	 * this object.
	 */
	@SneakyThrows
	public final java.sql.Array getArray(int i) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getArray(i);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Label form with a type map; both go to the delegate unchanged.
	 */
	@SneakyThrows
	public final Object getObject(String colName, java.util.Map map) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getObject(colName, map);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Ref getRef(String colName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getRef(colName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Blob getBlob(String colName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getBlob(colName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Clob getClob(String colName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getClob(colName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Array getArray(String colName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getArray(colName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The Calendar goes to the delegate unchanged and is only inside the lock for this call, so a
	 * Calendar shared between threads is not protected once it returns.
	 */
	@SneakyThrows
	public final java.sql.Date getDate(int columnIndex, java.util.Calendar cal) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getDate(columnIndex, cal);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Date getDate(String columnName, java.util.Calendar cal) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getDate(columnName, cal);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Time getTime(int columnIndex, java.util.Calendar cal) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTime(columnIndex, cal);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Time getTime(String columnName, java.util.Calendar cal) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTime(columnName, cal);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The zone of the Calendar decides how the stored value is read; with no Calendar the overload
	 * above leaves that to the delegate.
	 */
	@SneakyThrows
	public final java.sql.Timestamp getTimestamp(int columnIndex,
			java.util.Calendar cal) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTimestamp(columnIndex, cal);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.sql.Timestamp getTimestamp(String columnName,
			java.util.Calendar cal) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getTimestamp(columnName, cal);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * A value the delegate cannot make into a URL fails there and comes back translated.
	 */
	@SneakyThrows
	public final java.net.URL getURL(int columnIndex) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getURL(columnIndex);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * The Array object is passed through; its contents are read by the delegate while the lock is
	 * held.
	 */
	@SneakyThrows
	public final void updateArray(int columnIndex, java.sql.Array x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateArray(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Only Blob objects are accepted on this path; the stream forms of updateBlob further down
	 * always throw.
	 */
	@SneakyThrows
	public final void updateBlob(int columnIndex, java.sql.Blob x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBlob(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Only Clob objects are forwarded; the Reader forms below always throw.
	 */
	@SneakyThrows
	public final void updateClob(int columnIndex, java.sql.Clob x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateClob(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateRef(int columnIndex, java.sql.Ref x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateRef(columnIndex, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final java.net.URL getURL(String columnName) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				return resultSet.getURL(columnName);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateArray(String columnName, java.sql.Array x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateArray(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateBlob(String columnName, java.sql.Blob x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateBlob(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	@SneakyThrows
	public final void updateClob(String columnName, java.sql.Clob x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateClob(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	/**
	 * Last of the forwarded methods; everything after it fails at once.
	 */
	@SneakyThrows
	public final void updateRef(String columnName, java.sql.Ref x) {
		synchronized (this.lock) {
			connection.checkOpen();
			try {
				resultSet.updateRef(columnName, x);
			} catch (Exception ex) {
				throw translateException(ex);
			}
		}
	}

	// JDBC 4 and later: features this driver does not support (error 30226)
	public <T> T getObject(int p0, java.lang.Class<T> p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getObject"); }
	/**
	 * Unlike everything above, these methods take no lock and make no open check, and the
	 * exception built by PeltanexException.create is thrown directly, never passed through
	 * translateException.
	 */
	public <T> T getObject(java.lang.String p0, java.lang.Class<T> p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getObject"); }
	/**
	 * Always throws, so callers cannot learn from this object whether it is closed, even after
	 * close has run.
	 */
	public boolean isClosed() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isClosed"); }
	/**
	 * Always throws; holdability can only be learned through other objects.
	 */
	public int getHoldability() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getHoldability"); }
	/**
	 * Both getRowId forms throw, whatever column is asked for.
	 */
	public java.sql.RowId getRowId(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getRowId"); }
	public java.sql.RowId getRowId(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getRowId"); }
	public java.sql.NClob getNClob(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNClob"); }
	public java.sql.NClob getNClob(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNClob"); }
	public java.sql.SQLXML getSQLXML(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getSQLXML"); }
	public java.sql.SQLXML getSQLXML(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getSQLXML"); }
	/**
	 * The N forms throw for every column; getString above is the forwarded path for text.
	 */
	public java.lang.String getNString(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNString"); }
	public java.lang.String getNString(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNString"); }
	public java.io.Reader getNCharacterStream(java.lang.String p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNCharacterStream"); }
	public java.io.Reader getNCharacterStream(int p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getNCharacterStream"); }
	/**
	 * Only the int-length updateAsciiStream above is forwarded; the long-length and no-length
	 * forms all end up here.
	 */
	public void updateAsciiStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	public void updateAsciiStream(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	public void updateAsciiStream(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateAsciiStream"); }
	/**
	 * The same split as for ASCII streams: only the int-length updateBinaryStream is forwarded.
	 */
	public void updateBinaryStream(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	public void updateBinaryStream(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	public void updateBinaryStream(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBinaryStream"); }
	/**
	 * Character streams are forwarded only with an int length; these four forms always throw.
	 */
	public void updateCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	public void updateCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	public void updateCharacterStream(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateCharacterStream"); }
	/**
	 * Stream-fed Blob updates throw; pass a Blob object to the forwarded overload instead.
	 */
	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	public void updateBlob(java.lang.String p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	public void updateBlob(java.lang.String p0, java.io.InputStream p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	public void updateBlob(int p0, java.io.InputStream p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateBlob"); }
	/**
	 * Reader-fed Clob updates throw; the forwarded overload takes a Clob object.
	 */
	public void updateClob(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	public void updateClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	public void updateClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	public void updateClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateClob"); }
	/**
	 * Row ids can neither be read nor updated through this class.
	 */
	public void updateRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateRowId"); }
	public void updateRowId(java.lang.String p0, java.sql.RowId p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateRowId"); }
	public void updateNString(int p0, java.lang.String p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNString"); }
	public void updateNString(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNString"); }
	/**
	 * Every NClob update form throws, whether it takes an NClob or a Reader.
	 */
	public void updateNClob(java.lang.String p0, java.sql.NClob p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	public void updateNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNClob"); }
	/**
	 * SQLXML values can be neither read nor written through this class.
	 */
	public void updateSQLXML(java.lang.String p0, java.sql.SQLXML p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateSQLXML"); }
	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateSQLXML"); }
	/**
	 * All four updateNCharacterStream forms throw, with or without a length.
	 */
	public void updateNCharacterStream(java.lang.String p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	public void updateNCharacterStream(int p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	public void updateNCharacterStream(java.lang.String p0, java.io.Reader p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "updateNCharacterStream"); }
	/**
	 * Throws for every class, including this one, so the delegate cannot be reached through
	 * unwrap.
	 */
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	/**
	 * Throws instead of returning false, so callers probing for a wrapped type get an exception.
	 */
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
