/*
 * Wraps a JDBC Statement so that each operation first confirms that the logical connection is open
 * and then runs on the wrapped statement inside a synchronized block on a lock object obtained
 * from that connection. Failures from the wrapped statement, checked or unchecked, pass through
 * the connection's translateException and are rethrown as SQLException. Result sets from
 * executeQuery and getResultSet come back wrapped in SynchronizedResultSet, built with this
 * connection and this wrapper. The JDBC 4 methods at the end throw a driver exception with code
 * 30226 and never touch the wrapped statement.
 */
package peltanex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The class <code>StatementWrapper</code> forwards every call to the wrapped statement
 * while holding the connection lock, after checking that the connection is open.
 */
public class StatementWrapper implements Statement {
  /**
   * Monitor for every synchronized method here, taken from the connection's getRegistry in the
   * constructor, so any other code synchronizing on that same object is serialized with these
   * calls. Being final, it cannot change while a thread holds it.
   */
  protected final StatementState lock;
  /**
   * Logical connection whose checkOpen guards each call and whose translateException maps
   * failures; getConnection hands it back.
   */
  protected final LogicalConnection connection;
  /**
   * Underlying statement that receives the forwarded calls; it is set once in the constructor and
   * never reassigned in this class.
   */
  private Statement statement;

  /**
   * The constructor calls getRegistry on _connection, so a null connection makes construction fail
   * with NullPointerException. _statement is not checked, so a null one fails only at the first
   * call that touches it, and that failure comes back translated.
   */
  public StatementWrapper(LogicalConnection _connection, Statement _statement) {
    connection = _connection;
    statement = _statement;
    // Read once here, so later calls keep using this object whatever getRegistry might return
    // afterwards.
    lock = connection.getRegistry();
  }

  /**
   * Keeps all error mapping in the connection. It returns the exception rather than throwing it,
   * so callers write throw translateException(e) and the compiler sees that branch end.
   */
  private final SQLException translateException(Exception e) {
    return connection.translateException(e);
  }

  /**
   * checkOpen sits outside the try, so a closed-connection SQLException propagates unchanged,
   * while anything the wrapped executeQuery throws, including runtime exceptions, is translated.
   */
  public final ResultSet executeQuery(String sql) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return new SynchronizedResultSet(connection, this, statement.executeQuery(sql)); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int executeUpdate(String sql) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.executeUpdate(sql); } catch (Exception e) { throw translateException(e); }
    }
  }

  /**
   * Closing still requires an open connection: once the logical connection is closed, this method
   * throws from checkOpen and does not close the wrapped statement.
   */
  public final void close() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.close(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getMaxFieldSize() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getMaxFieldSize(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void setMaxFieldSize(int max) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.setMaxFieldSize(max); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getMaxRows() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getMaxRows(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void setMaxRows(int max) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.setMaxRows(max); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void setEscapeProcessing(boolean enable) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.setEscapeProcessing(enable); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getQueryTimeout() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getQueryTimeout(); } catch (Exception e) { throw translateException(e); }
    }
   }

  /**
   * The timeout is in seconds under JDBC and is forwarded without a range check, so only the
   * wrapped statement decides whether a negative value is rejected.
   */
  public final void setQueryTimeout(int timeout) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.setQueryTimeout(timeout); } catch (Exception e) { throw translateException(e); }
    }
  }

  /**
   * cancel does not take the lock, so it reaches the wrapped statement while an execute running
   * in another thread on this wrapper still holds the lock.
   */
  public final void cancel() throws SQLException {
    // The connection is still checked first, so a cancel on a closed logical connection throws
    // instead of reaching the wrapped statement.
    connection.checkOpen();
    try { statement.cancel(); } catch (Exception e) { throw translateException(e); }
  }

  public final SQLWarning getWarnings() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getWarnings(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void clearWarnings() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.clearWarnings(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void setCursorName(String name) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.setCursorName(name); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final boolean execute(String sql) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.execute(sql); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final ResultSet getResultSet() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try {
        ResultSet rs = statement.getResultSet();
        // JDBC returns null when the current result is an update count or there are no more
        // results; null is passed through unwrapped so callers can still test for it.
        return rs == null ? null : new SynchronizedResultSet(connection, this, rs);
      } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getUpdateCount() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getUpdateCount(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final boolean getMoreResults() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getMoreResults(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void setFetchDirection(int direction) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.setFetchDirection(direction); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getFetchDirection() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getFetchDirection(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void setFetchSize(int fetchSize) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.setFetchSize(fetchSize); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getFetchSize() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getFetchSize(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getResultSetConcurrency() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getResultSetConcurrency(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getResultSetType() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getResultSetType(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void addBatch(String sql) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.addBatch(sql); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final void clearBatch() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { statement.clearBatch(); } catch (Exception e) { throw translateException(e); }
    }
  }

  /**
   * The lock is held for the whole batch, so other locked calls sharing this lock wait until every
   * queued command has run. The per-command counts come straight from the wrapped statement.
   */
  public final int[] executeBatch() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.executeBatch(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final Connection getConnection() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      // Returns the logical connection rather than the wrapped statement's own connection. Nothing
      // in the try can throw, so the catch only mirrors the other methods.
      try { return connection; } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int getResultSetHoldability() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getResultSetHoldability(); } catch (Exception e) { throw translateException(e); }
    }
  }

  /**
   * current is one of the Statement constants such as CLOSE_CURRENT_RESULT and is forwarded
   * without checks, so any rejection comes from the wrapped statement and arrives translated.
   */
  public final boolean getMoreResults(int current) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getMoreResults(current); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.executeUpdate(sql, autoGeneratedKeys); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.execute(sql, autoGeneratedKeys); } catch (Exception e) { throw translateException(e); }
    }
  }

  /**
   * columnIndexes name the columns whose generated values should be made available. The array is
   * handed over as is, so an empty or out-of-range array is judged only by the wrapped statement.
   */
  public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.executeUpdate(sql, columnIndexes); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final boolean execute(String sql, int[] columnIndexes) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.execute(sql, columnIndexes); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final ResultSet getGeneratedKeys() throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.getGeneratedKeys(); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.executeUpdate(sql, columnNames); } catch (Exception e) { throw translateException(e); }
    }
  }

  public final boolean execute(String sql, String[] columnNames) throws SQLException {
    synchronized(lock) {
      connection.checkOpen();
      try { return statement.execute(sql, columnNames); } catch (Exception e) { throw translateException(e); }
    }
  }

	// JDBC 4 and later: features this driver does not support (error 30226)
	public boolean isClosed() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isClosed"); }
	/**
	 * These methods neither check the connection nor take the lock; they throw at once, so
	 * isPoolable, isCloseOnCompletion and isWrapperFor never return a value.
	 */
	public void setPoolable(boolean p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "setPoolable"); }
	public boolean isPoolable() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isPoolable"); }
	public void closeOnCompletion() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "closeOnCompletion"); }
	public boolean isCloseOnCompletion() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isCloseOnCompletion"); }
	/**
	 * unwrap throws for every class, including Statement and StatementWrapper itself, so the
	 * wrapped statement cannot be reached through the JDBC wrapper interface.
	 */
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
