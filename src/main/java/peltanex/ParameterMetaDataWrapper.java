/*
 * Wraps a driver ParameterMetaData so each call is serialized on the same StatementState lock as
 * its LogicalConnection and first checks that this connection is still usable. Calls that pass are
 * forwarded to the delegate, and any exception from the delegate goes through the connection's
 * translateException, so it can fire the pool's connection error event.
 */
package peltanex;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public final class ParameterMetaDataWrapper implements ParameterMetaData {

	private final LogicalConnection connection;
	private final StatementState registryLock;
	private final ParameterMetaData delegate;

	/**
	 * 
	 */
	public ParameterMetaDataWrapper(
		LogicalConnection connection,
		ParameterMetaData meta) {
		super();
		this.connection = connection;
		// The lock is fetched from the connection, not passed in, so it is always the same object
		// the connection itself synchronizes on.
		this.registryLock = connection.getRegistry();
		this.delegate = meta;
	}

	private final SQLException translateException(Exception ex) {
		return connection.translateException(ex);
	}

	/**
	 * Interface implementation of java.sql.ParameterMetaData
	 */

	public final int getParameterCount() throws SQLException {
		synchronized (registryLock) {
			// checkOpen runs outside the try, so its failure reaches the caller directly and never
			// triggers translateException or the pool's error event.
			connection.checkOpen();
			try {
				return this.delegate.getParameterCount();
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final int getParameterMode(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.getParameterMode(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final int getParameterType(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.getParameterType(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final int getPrecision(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.getPrecision(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final int getScale(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.getScale(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final int isNullable(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.isNullable(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	public final boolean isSigned(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.isSigned(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.ParameterMetaData#getParameterClassName(int)
	 */
	public final String getParameterClassName(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.getParameterClassName(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.ParameterMetaData#getParameterTypeName(int)
	 */
	public final String getParameterTypeName(int param) throws SQLException {
		synchronized (registryLock) {
			connection.checkOpen();
			try {
				return this.delegate.getParameterTypeName(param);
			} catch (Exception e) {
				throw translateException(e);
			}
		}
	}

	// JDBC 4 and later: features this driver does not support (error 30226)
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	/**
	 * These two throw instead of forwarding to the delegate, unlike LogicalConnection, which
	 * forwards unwrap and isWrapperFor.
	 */
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
