/*
 * Connects through `FirebirdDriverWrapper` to a running Firebird server, with user, password and
 * character set written into the URL after `?` and separated by `;`. It then reads the session's
 * user and character set from the monitoring tables to prove the settings were applied.
 */
package de.selnotec.sql.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * Connects to the local Firebird server (localhost:3050, /tmp/testdb/test.fdb) with the
 * properties written into the URL.
 */
class FirebirdDriverWrapperTest {

	private static final String URL = "jdbc:firebirdsql:localhost/3050:/tmp/testdb/test.fdb";

	@Test
	void connectsWithPropertiesInTheUrl() throws Exception {
		FirebirdDriverWrapper wrapper = new FirebirdDriverWrapper();
		assertTrue(wrapper.acceptsURL(URL + "?user=SYSDBA;password=masterkey"));
		// The properties argument is null, so every setting has to come from the URL.
		try (Connection con = wrapper.connect(URL + "?user=SYSDBA;password=masterkey;lc_ctype=UTF8", null);
			ResultSet rs = con.createStatement().executeQuery("select current_user, c.rdb$character_set_name from mon$attachments a"
				+ " join rdb$character_sets c on c.rdb$character_set_id = a.mon$character_set_id where a.mon$attachment_id = current_connection")) {
			rs.next();
			// CHAR columns are padded with blanks, hence the `trim`.
			assertEquals("SYSDBA", rs.getString(1).trim());
			assertEquals("UTF8", rs.getString(2).trim());
		}
	}
}
