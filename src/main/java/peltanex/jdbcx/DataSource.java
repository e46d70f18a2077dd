/*
 * Builds JDBC connections on demand. Each getConnection call creates a new peltanex.jdbc.Driver
 * and connects it to the URL from AbstractDataSource. The connection properties come from the user
 * name and password passed in or, in the no-argument form, from the inherited user and password
 * fields.
 */
package peltanex.jdbcx;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Properties;

import javax.naming.Referenceable;

import peltanex.AbstractDataSource;

/**
 * Peltanex DataSource: a factory for Connection objects to the database
 * given by the configured URL.
 */
public final class DataSource
        extends AbstractDataSource implements Serializable, Referenceable,
        javax.sql.DataSource {

    private static final long serialVersionUID = 7102568493732988625L ;

    public final Connection getConnection() {
        return getConnection(user, password) ;
    }

    @lombok.SneakyThrows
    public final Connection getConnection(String inputUserName,
                                          String inputPassword) {

        String connectURL = getUrl();

        peltanex.jdbc.Driver jdbcDriver = new peltanex.jdbc.Driver();

        Properties propConnArgs = getConnectionProperties(inputUserName,
                inputPassword);

        // Returns whatever the driver's connect gives for this URL and properties. Nothing is kept
        // between calls, so each call yields a separate connection object.
        return jdbcDriver.connect(connectURL,  propConnArgs);
    }

	// JDBC 4 and later: features this driver does not support (error 30226)
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException(peltanex.PeltanexException.create(30226, "getParentLogger").getMessage(), "", 30226); }
	/**
	 * Wrapper lookups are not offered: both methods throw a PeltanexException with error 30226
	 * instead of answering.
	 */
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
