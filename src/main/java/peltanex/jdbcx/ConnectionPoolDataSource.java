package peltanex.jdbcx;

import java.io.Serializable;
import java.util.Properties;

import javax.naming.Referenceable;

import peltanex.AbstractDataSource;
import peltanex.jdbc.Connection;

/**
 * Peltanex ConnectionPoolDataSource that may be passed to a connection pool.
 */
public final class ConnectionPoolDataSource
    extends AbstractDataSource implements Serializable, Referenceable,
                                          javax.sql.ConnectionPoolDataSource {

    private static final long serialVersionUID =  4135371591876314934L ;

    public final javax.sql.PooledConnection getPooledConnection() {

        // The no-argument form uses the user and password stored on this data source.
        return getPooledConnection(user, password) ;
    }

    // getPooledConnection

    @lombok.SneakyThrows
    public final javax.sql.PooledConnection getPooledConnection(
            String inputUserName, String inputPassword) {

        // Each call opens a new physical connection through a fresh Driver; nothing here reuses an
        // earlier one.
        String connectURL = getUrl();
        peltanex.jdbc.Driver jdbcDriver;

        jdbcDriver = new peltanex.jdbc.Driver();

        Properties propConnArgs;

        propConnArgs = getConnectionProperties(inputUserName, inputPassword);

        // The cast holds only while connect returns a peltanex.jdbc.Connection for this URL.
        return new PooledConnection((Connection) jdbcDriver.connect(
            connectURL, propConnArgs));
    }

    // getPooledConnection

	// JDBC 4 and later: features this driver does not support (error 30226)
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException(peltanex.PeltanexException.create(30226, "getParentLogger").getMessage(), "", 30226); }
}
