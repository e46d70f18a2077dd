/*
 * Gives the tests connections to dbscript_i4 and a default connection entry for it. Each connect
 * first creates the database through the dbscript schema if needed.
 */
package tools.dbscript2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The MariaDB test database dbscript_i4 (created on first use) and a connection entry for it.
 */
final class TestDatabase {
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/dbscript_i4";

    private TestDatabase() {
    }

    static Connection connect() throws SQLException {
        // Runs on every call, so callers never depend on setup order.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dbscript", "dbscript", "dbscript");
             Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE IF NOT EXISTS dbscript_i4");
        }
        return DriverManager.getConnection(URL, "dbscript", "dbscript");
    }

    /**
     * Runs the statements in order on one auto-committing connection; the first failure throws and
     * skips the rest.
     */
    static void execute(String... sql) throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            for (String q : sql) {
                s.execute(q);
            }
        }
    }

    static ConnectionData connectionData(String description) {
        ConnectionData data = new ConnectionData(description, "org.mariadb.jdbc.Driver", URL, "dbscript", "dbscript", "", "", "");
        // Marked default, so code picking the default entry chooses this one.
        data.setDefaultConnection(true);
        return data;
    }
}
