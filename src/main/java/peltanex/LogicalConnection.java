/*
 * Presents one client-facing java.sql.Connection handle over a pooled physical
 * peltanex.jdbc.Connection and forwards each call to that delegate. Every forwarding method locks
 * the shared StatementState and reaches the delegate through getDelegate. getDelegate rejects the
 * call once this handle is closed, or once the state's count no longer equals this handle's id.
 * Any failure goes through translateException, which decides whether the pool hears a connection
 * error event; when it does, this handle is dropped from the pool's idPool cache. Closing ends the
 * current transaction on the physical connection, removes the handle from that same cache and
 * raises the pool's closed event, without closing the delegate.
 */
package peltanex;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import peltanex.jdbcx.PooledConnection;

/**
 * Where both locks are needed, translateException and close take registryLock first and
 * pooledConnection.idPool second. New code that needs both should keep that order so two threads
 * never hold the pair in opposite order.
 */
public final class LogicalConnection
	implements Connection {
	// pooled physical connection to the database
	private final PooledConnection pooledConnection;
	// physical connection to the database
	private final peltanex.jdbc.Connection delegate;

	// global statement state information
	private final StatementState registryLock;

	// local handle of this logical connection
	private final int handleId;

	/**
	 * Set only at the end of close, after the commit or rollback and the closed event have
	 * succeeded. It is written under registryLock, but isClosed reads it without taking that lock.
	 */
	private boolean closed = false; // whether the connection has been closed
	
	/**
	 * Error codes that raise the pool's connection error event; other SQL exceptions do not.
	 */
	private final static HashSet connectionErrorCodes = new HashSet();;
	static {
		// This set holds a single code, so every other SQLException passes through
		// translateException without notifying the pool. Codes are stored boxed as Integer because
		// the set is raw and every lookup boxes the same way.
		connectionErrorCodes.add(new Integer(30209));
	}

	/**
	 * 
	 */
	public LogicalConnection(
		PooledConnection pool,
		peltanex.jdbc.Connection delegate,
		StatementState registry,
		int connectionHandle) {
		// No argument is checked for null. A null registry would only fail later, when the first
		// method synchronizes on it, and a null pool would fail only when close or an error event
		// touches it.
		this.pooledConnection = pool;
		this.delegate = delegate;
		this.registryLock = registry;
		// checkOpen compares handleId with the registry's count on every call, so this handle
		// works only while that shared count still equals the value passed here.
		this.handleId = connectionHandle;
	}
	
	protected final void checkOpen() throws SQLException {
		// closed is tested first, so a handle ended by close reports 30020 even if the shared
		// count has also changed.
		if (closed)
			throw new PeltanexException(30020);
		// Once the shared count differs from the id this handle was built with, every call through
		// this object fails here with 30208 even though closed is still false. For example, id 3
		// against count 4 gives that result.
		if (!(this.registryLock.count == this.handleId))
			throw new PeltanexException(30208);
	}

	/**
	 * An SQLException raises the pool's connection error event only if its code is in
	 * connectionErrorCodes; every other exception raises it and is wrapped with its message
	 * only. Raising the event also removes this handle from the open handles.
	 */
	protected final SQLException translateException(Exception ex) {
		// the connection error event is raised for non-SQL exceptions and for the listed error codes
		boolean ignoreEvent = (ex instanceof SQLException && 
				!connectionErrorCodes.contains(new Integer(((SQLException)ex).getErrorCode())));
		
		// An SQLException sets ignoreEvent to true unless its code is listed. Code 30209 gives
		// false and the pool is notified, while any other code returns the very same exception
		// object with no side effects.
		SQLException sqlEx = ex instanceof SQLException ? (SQLException)ex : new SQLException(ex.getMessage());
		
		if (!ignoreEvent) {
			// Both locks are held while the handle is removed and the event fires, so no other
			// call locking this registry can run between the two steps.
			synchronized (this.registryLock) {
				synchronized (pooledConnection.idPool) {
					StatementState state = pooledConnection.idPool;
					// The entry keyed by this handle's id is removed only if present. A second
					// listed error on the same handle therefore fires the event again but leaves
					// the cache unchanged.
					if (state.cache.containsKey(new Integer(handleId))) {
						state.cache.remove(new Integer(handleId));
					}
					// The event fires while both locks are still held, so listeners run inside
					// them. A listener that waits on another thread needing registryLock stalls
					// every call on this handle.
					pooledConnection.fireConnectionErrorOccurred(sqlEx);
				}
			}
		}
		
		// The exception is returned rather than thrown, so each caller writes throw
		// translateException(e). An exception that was already an SQLException keeps its own type
		// and code.
		return sqlEx;
	}

	protected final StatementState getRegistry() {
		// Returns the same object every method here synchronizes on, so code holding this
		// connection can lock against it as well.
		return this.registryLock;
	}

	private final peltanex.jdbc.Connection getDelegate() throws SQLException {
		// Every forwarding method reaches the delegate only through here, so the closed and count
		// checks run before any physical call. The exception checkOpen throws then goes through
		// the caller's translateException like any other failure.
		checkOpen();
		return delegate;
	}

	/**
	 * Interface implementation
	 */

	public final Statement createStatement() throws SQLException {
		// The lock is held across the delegate call and the translation. Calls on any objects that
		// lock this same StatementState therefore run one at a time.
		synchronized (this.registryLock) {
			try {
				// The delegate's statement is wrapped in a StatementWrapper that receives this
				// connection.
				return new StatementWrapper(this, this.getDelegate().createStatement());
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final PreparedStatement prepareStatement(String sql) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// The delegate's prepared statement is wrapped in a PreparedStatementWrapper that
				// receives this connection.
				return new PreparedStatementWrapper(this, this.getDelegate().prepareStatement(sql));
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final CallableStatement prepareCall(String sql) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// The callable statement comes straight from the delegate, without a wrapper.
				return this.getDelegate().prepareCall(sql);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final String nativeSQL(String sql) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().nativeSQL(sql);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void setAutoCommit(boolean autoCommit) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setAutoCommit(autoCommit);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final boolean getAutoCommit() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getAutoCommit();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void commit() throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().commit();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void rollback() throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().rollback();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void close() throws SQLException {
		// The whole close runs under registryLock, so it cannot interleave with another forwarded
		// call on the same state. A second close finds closed already true and does nothing.
		synchronized (this.registryLock) {
			try {
                // close only once
                if (!this.closed) {
                    // required since the physical connection is
                    // not closed
                    if (this.getAutoCommit()) {
                        // With auto-commit on, pending work is committed; otherwise it is rolled
                        // back. Either way, this handle leaves no open transaction on the physical
                        // connection. getAutoCommit, commit and rollback all pass through
                        // getDelegate, so a handle whose id no longer matches the count fails
                        // here.
                        this.commit();
                    }
                    else {
                        this.rollback();
                    }
    
                    // The handle's cache entry is removed under the same registry-then-idPool lock
                    // order that translateException uses.
                    synchronized (pooledConnection.idPool) {
                        StatementState state = pooledConnection.idPool;
                        if (state.cache.containsKey(new Integer(this.handleId))) {
                            state.cache.remove(new Integer(this.handleId));
                        }
                        // The pool is told the handle has closed. The delegate connection itself
                        // is never closed by this class.
                        pooledConnection.fireConnectionClosed();
                    }
                    // closed is set last. If the commit, rollback or event throws, the flag stays
                    // false and the cache entry may remain, so a later close runs the whole
                    // sequence again.
                    this.closed = true;
                }
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final boolean isClosed() throws SQLException {
		try {
			// Neither the lock nor checkOpen is used here. A handle made unusable by a changed
			// count still reports false until close succeeds, and close itself fails on such a
			// handle.
			return this.closed;
		} catch (Exception e) {
			throw translateException(e);
		}
	}

	public final DatabaseMetaData getMetaData() throws SQLException {
		synchronized (this.registryLock) {
			try {
				// The metadata is wrapped in SynchronizedDatabaseMetaData together with this
				// connection rather than returned directly.
				return new SynchronizedDatabaseMetaData(this, this.getDelegate().getMetaData());
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void setReadOnly(boolean readOnly) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setReadOnly(readOnly);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final boolean isReadOnly() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().isReadOnly();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void setCatalog(String catalog) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setCatalog(catalog);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final String getCatalog() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getCatalog();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void setTransactionIsolation(int level) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setTransactionIsolation(level);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final int getTransactionIsolation() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getTransactionIsolation();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final SQLWarning getWarnings() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getWarnings();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void clearWarnings() throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().clearWarnings();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// Same wrapping as the no-argument createStatement, with the result set type and
				// concurrency passed to the delegate.
				return new StatementWrapper(this,
						this.getDelegate().createStatement(resultSetType, resultSetConcurrency));
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final PreparedStatement prepareStatement(
		String sql,
		int resultSetType,
		int resultSetConcurrency) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// Same wrapping as the single-argument prepareStatement.
				return new PreparedStatementWrapper(this, 
						this.getDelegate().prepareStatement(sql, resultSetType, resultSetConcurrency));
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final CallableStatement prepareCall(
		String sql,
		int resultSetType,
		int resultSetConcurrency) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().prepareCall(sql, resultSetType, resultSetConcurrency);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final Map getTypeMap() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getTypeMap();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void setTypeMap(Map map) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setTypeMap(map);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final int getHoldability() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getHoldability();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void setHoldability(int holdability) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setHoldability(holdability);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final Savepoint setSavepoint() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().setSavepoint();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().releaseSavepoint(savepoint);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final void rollback(Savepoint savepoint) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().rollback(savepoint);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final Statement createStatement(
		int resultSetType,
		int resultSetConcurrency,
		int resultSetHoldability) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// This three-argument form returns the delegate's statement without a
				// StatementWrapper.
				return this.getDelegate().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final CallableStatement prepareCall(
		String sql,
		int resultSetType,
		int resultSetConcurrency,
		int resultSetHoldability) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().prepareCall(
					sql,
					resultSetType,
					resultSetConcurrency,
					resultSetHoldability);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// The delegate's prepared statement is returned as is, with no
				// PreparedStatementWrapper.
				return this.getDelegate().prepareStatement(sql, autoGeneratedKeys);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final PreparedStatement prepareStatement(
		String sql,
		int resultSetType,
		int resultSetConcurrency,
		int resultSetHoldability) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().prepareStatement(
					sql,
					resultSetType,
					resultSetConcurrency,
					resultSetHoldability);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().prepareStatement(sql, columnIndexes);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final Savepoint setSavepoint(String name) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().setSavepoint(name);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().prepareStatement(sql, columnNames);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#createArrayOf(java.lang.String, java.lang.Object[])
	 */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().createArrayOf(typeName, elements);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#createBlob()
	 */
	public Blob createBlob() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().createBlob();
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#createClob()
	 */
	public Clob createClob() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().createClob();
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#createNClob()
	 */
	public NClob createNClob() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().createNClob();
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#createSQLXML()
	 */
	public SQLXML createSQLXML() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().createSQLXML();
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#createStruct(java.lang.String, java.lang.Object[])
	 */
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().createStruct(typeName, attributes);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#isValid(int)
	 */
	public boolean isValid(int timeout) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// Even a validity probe goes through checkOpen, so a closed or no-longer-current
				// handle throws instead of returning false.
				return this.getDelegate().isValid(timeout);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#setClientInfo(java.lang.String, java.lang.String)
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setClientInfo(name, value);
			} catch (Exception e) {
				// setClientInfo may only throw SQLClientInfoException, so the translated exception
				// becomes its cause with a null map of failed properties. translateException still
				// runs first, so a listed code still reaches the pool and clears this handle from
				// the cache.
				throw new SQLClientInfoException(null, this.translateException(e));
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#setClientInfo(java.util.Properties)
	 */
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setClientInfo(properties);
			} catch (Exception e) {
				// Same conversion as the single-property overload, so pool notification follows
				// the same rule.
				throw new SQLClientInfoException(null, this.translateException(e));
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#getClientInfo(java.lang.String)
	 */
	public String getClientInfo(String name) throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getClientInfo(name);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#getClientInfo()
	 */
	public Properties getClientInfo() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getClientInfo();
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#setSchema(java.lang.String)
	 */
	public void setSchema(String schema) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setSchema(schema);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#getSchema()
	 */
	public String getSchema() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getSchema();
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#abort(java.util.concurrent.Executor)
	 */
	public void abort(Executor executor) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// abort is forwarded under the same lock and open checks as every other call. It
				// does not set closed or touch the pool's cache.
				this.getDelegate().abort(executor);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#setNetworkTimeout(java.util.concurrent.Executor, int)
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		synchronized (this.registryLock) {
			try {
				this.getDelegate().setNetworkTimeout(executor, milliseconds);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Connection#getNetworkTimeout()
	 */
	public int getNetworkTimeout() throws SQLException {
		synchronized (this.registryLock) {
			try {
				return this.getDelegate().getNetworkTimeout();
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public Object unwrap(Class iface) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// The answer comes from the delegate, not from this handle, so a request for
				// LogicalConnection itself is decided by the delegate's own rules.
				return this.getDelegate().unwrap(iface);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		synchronized (this.registryLock) {
			try {
				// This call also needs an open, current handle, since it passes through
				// getDelegate like every other method here.
				return this.getDelegate().isWrapperFor(iface);
			} catch (Exception e) {
				throw this.translateException(e);
			}
		}
	}
}
