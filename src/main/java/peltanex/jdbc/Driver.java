package peltanex.jdbc;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import peltanex.ProtocolFactory;
import peltanex.ComanConnectionFactory;
import peltanex.JavaConnectionFactory;
import peltanex.DriverPropertiesHelper;
import peltanex.VersionInfo;
import peltanex.PeltanexException;
import peltanex.ConnectionUrl;

/** This class represents a JDBC Driver implementation for Peltanex. */
public final class Driver implements java.sql.Driver {

	static {
		// Registering in the static initializer makes loading this class enough to make it visible
		// to DriverManager. A failure is only printed, and the class still loads.
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) { e.printStackTrace();
		}
	}

	public final boolean acceptsURL(String url) {
		return new ConnectionUrl(url).valid;
	} 

	private static void throwError(String tbxType, String details) throws SQLException { 
		throw PeltanexException.createWithArgs(30030, new String[] { tbxType, details });
	}

	/**
	 * Attempt to establish a connection to the given URL.
	 * 
	 * @param url
	 *          a database url
	 * @param props
	 *          a list of arbitrary string tag/value pairs as connection
	 *          arguments
	 * @return a Connection to the URL, or null if the URL is not accepted
	 * @throws SQLException
	 *           if the connection cannot be established
	 */
	public final java.sql.Connection connect(String url, Properties props)
			throws SQLException {
		// Returning null for URLs that are not accepted lets DriverManager try other registered
		// drivers.
		if (!DriverPropertiesHelper.acceptsUrl(url, props))
			return null;

		// The value "JAVA" selects the pure Java factory; every other value selects
		// ComanConnectionFactory. Given properties win over the URL's (jdbc:default:connection sets
		// COMAN); an unset value gives the helper's default "JAVA".
		Properties given = new Properties(new ConnectionUrl(url).properties);
		if (props != null)
			given.putAll(props);
		String tbxLayer = (String) DriverPropertiesHelper.getValue(given, 3);
		// Create the layer object and pass it to the connection
		ProtocolFactory layer = null;
		
		try {
			if (tbxLayer.equals("JAVA")) {
				layer = new JavaConnectionFactory();
			} else {
				layer = new ComanConnectionFactory();
			}
		} catch (ClassCastException e) {
			// Any failure while creating the factory is rethrown as SQLException 30030 together
			// with the layer name.
			throwError(tbxLayer, "this is not a valid tbx layer");
		} catch (Exception e) {
			throwError(tbxLayer, e.toString());
		}

		// The original props are passed on, so the connection itself merges them over the URL
		// properties.
		return (new peltanex.jdbc.Connection(url, props, layer));

	}

	public final int getMajorVersion() {
		return (3);
	}

	public final int getMinorVersion() {
		return (0);
	}

	public final DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return (DriverPropertiesHelper.getPropertyInfo(url, info));
	}

	public final boolean jdbcCompliant() {
		return (true);
	}

	/**
	 * Shows the release string in a dialog. Where no dialog can be shown, any Throwable falls back
	 * to printing it on standard output.
	 */
	public static final void main(String[] args) {
		try {
			javax.swing.JOptionPane.showMessageDialog(null,
					"<html><center>Peltanex JDBC/JDBCX Driver<br>"
							+ VersionInfo.getReleaseString().replaceFirst("\n", "<br>")
							+ "</center></html>", "Peltanex JDBC/JDBCX Driver",
					javax.swing.JOptionPane.INFORMATION_MESSAGE);
		} catch (Throwable t) {
			System.out.println("Peltanex JDBC/JDBCX Driver" + "\n"
					+ VersionInfo.getReleaseString());
		}
		// The JVM is terminated explicitly, so a dialog thread cannot keep it alive.
		System.exit(0);
	}

	// JDBC 4 and later: features this driver does not support (error 30226)
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException(peltanex.PeltanexException.create(30226, "getParentLogger").getMessage(), "", 30226); }
}
