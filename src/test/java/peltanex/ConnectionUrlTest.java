/*
 * Checks how the driver parses its connection URLs and how DriverPropertiesHelper turns connection
 * properties into values with defaults and error codes. It also checks that a connection through
 * DriverManager reaches the default network layer. The last test connects to a port with no
 * listener, so no server needs to run.
 */
package peltanex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import de.selnotec.sql.driver.PeltanexDriverWrapper;

class ConnectionUrlTest {

	@Test
	void parsesTheUrlForms() {
		// Without a port the URL uses 2024, and the data port is one above it.
		ConnectionUrl url = new ConnectionUrl("jdbc:peltanex://localhost/D__DISK");
		assertTrue(url.valid);
		assertEquals("localhost", url.host);
		assertEquals("D__DISK", url.database);
		assertEquals(2024, url.getPort());
		assertEquals(2025, url.dataPort);

		// host:port:port sets both ports. The semicolon-separated pairs after the database become
		// properties.
		url = new ConnectionUrl("jdbc:peltanex://db.example:3000:3005/sales;user=anna;tbxlayer=COMAN");
		assertEquals(3000, url.getPort());
		assertEquals(3005, url.dataPort);
		assertEquals("anna", url.properties.getProperty("user"));
		assertEquals("COMAN", url.properties.getProperty("tbxlayer"));
		// With only one port given, dataPort is that port plus one.
		assertEquals(3001, new ConnectionUrl("jdbc:peltanex://h:3000/db").dataPort);

		// The short form is database@host, with properties after a semicolon.
		url = new ConnectionUrl("jdbc:peltanex:sales@db.example;password=x");
		assertEquals("sales", url.database);
		assertEquals("db.example", url.host);
		assertEquals("x", url.properties.getProperty("password"));

		// This URL form is valid and gets COMAN as its tbxlayer.
		url = new ConnectionUrl("jdbc:default:connection");
		assertTrue(url.valid);
		assertEquals("COMAN", url.properties.getProperty("tbxlayer"));

		// Another subprotocol, a missing database and a non-numeric port each make the URL
		// invalid.
		assertFalse(new ConnectionUrl("jdbc:mariadb://localhost/db").valid);
		assertFalse(new ConnectionUrl("jdbc:peltanex://localhost").valid);
		assertFalse(new ConnectionUrl("jdbc:peltanex://localhost:port/db").valid);
	}

	@Test
	void propertiesHaveTheirDefaults() throws SQLException {
		Properties props = new Properties();
		props.setProperty("user", "anna");
		// getValue takes a property index: 0 is the user, and 1 gives an empty string when not
		// set.
		assertEquals("anna", DriverPropertiesHelper.getValue(props, 0));
		assertEquals("", DriverPropertiesHelper.getValue(props, 1));
		// the data source's defaults: STRICT auto-commit (mode 1), escapes ENABLED, the JAVA layer
		assertEquals(1, DriverPropertiesHelper.getValue(props, 2));
		assertEquals("JAVA", DriverPropertiesHelper.getValue(props, 3));
		assertEquals(1, DriverPropertiesHelper.getValue(props, 4));
		// Values are words: disabled gives 0 for index 4, and OFF gives mode 3 for index 2.
		props.setProperty("escapesyntax", "disabled");
		assertEquals(0, DriverPropertiesHelper.getValue(props, 4));
		props.setProperty("autocommitmode", "OFF");
		assertEquals(3, DriverPropertiesHelper.getValue(props, 2));
		props.setProperty("autocommitmode", "zero");
		// An unknown word raises 30029 with a message naming both the value and the property.
		PeltanexException e = assertThrows(PeltanexException.class, () -> DriverPropertiesHelper.getValue(props, 2));
		assertEquals(30029, e.getErrorCode());
		assertTrue(e.getMessage().contains("invalid property value 'zero' for property 'autocommitmode'"));
	}

	/** Through DriverManager and the wrapper, as DBScript connects: no server answers, so the
	 * JAVA layer, the default, reports the socket error. */
	@Test
	void driverConnectsThroughTheJavaLayer() throws Exception {
		// Loading the wrapper class lets DriverManager find a driver for the URL.
		Class.forName(PeltanexDriverWrapper.class.getName());
		int port;
		// The port is freed again at once, so the connection attempt finds no listener.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String url = "jdbc:peltanex://127.0.0.1:" + port + "/D__DISK";
		assertTrue(DriverManager.getDriver(url).acceptsURL(url));
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "anna", "secret"));
		assertEquals(30209, e.getErrorCode());
		assertTrue(e.getMessage().contains("IO exception on socket"), e.getMessage());
		// connect returns null for another subprotocol, as the JDBC Driver contract expects so
		// DriverManager can try other drivers.
		assertNull(new peltanex.jdbc.Driver().connect("jdbc:mariadb://localhost/db", new Properties()));
	}
}
