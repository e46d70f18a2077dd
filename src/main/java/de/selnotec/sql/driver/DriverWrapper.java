/*
 * Passes every JDBC Driver call to whatever getDriver returns at that moment and returns its
 * result unchanged. Exceptions from the wrapped driver are passed through as they are, since none
 * are caught here. A subclass supplies the driver and overrides the calls it wants to change.
 */
package de.selnotec.sql.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A JDBC driver that hands every call on to the driver it wraps; subclasses extend the URL syntax.
 */
public abstract class DriverWrapper implements Driver {

    /**
     * @return the wrapped driver
     */
    protected abstract Driver getDriver();

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return getDriver().acceptsURL(url);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // The URL and properties reach the wrapped driver unchanged. Under the JDBC contract, a
        // driver returns null for a URL it does not accept.
        return getDriver().connect(url, info);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return getDriver().getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() {
        return getDriver().getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return getDriver().getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return getDriver().jdbcCompliant();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // A SQLFeatureNotSupportedException from the wrapped driver passes straight through to the
        // caller.
        return getDriver().getParentLogger();
    }
}
