/*
 * Runs DBScript's window end to end against a local peltanex server, so a script typed into the
 * editor must reach the database through the default connection. Before each test, a DBScriptCore
 * with silenced logging loads the sample entries and points the peltanex entry at the server's
 * actual port. It makes that entry the only default and stores the list under a temporary
 * user.home. The test then opens the GUI under the same home, clicks connect, and runs a
 * three-statement script. It checks the inserted rows over a separate JDBC connection.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltanex.server.StandInServer;

/**
 * DBScript's peltanex connection (the sample entry on D__DISK) against the stand-in server, from the
 * DBScript window. Needs a display (CI runs the tests under xvfb-run).
 */
class PeltanexConnectionTest {

    @TempDir
    Path home;

    private StandInServer server;
    /**
     * Set only when the sample peltanex entry is found; otherwise it stays null and rows() has no
     * URL to use.
     */
    private String url;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(0);
        // user.home is JVM-wide, so it is swapped only around the code that reads or writes the
        // connection entries and always restored in finally, even when setup throws.
        String old = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            // no connection file: DBScript starts with its sample entries; the peltanex one points at
            // the stand-in's port and becomes the default
            DBScriptCore core = new DBScriptCore(null) {
                public void writeLog(String message) {
                }

                public void writeLog(String message, Exception exc) {
                }

                public void displayResultSet(ResultSet rs, long start) {
                }
            };
            for (ConnectionData data : core.getConnections()) {
                // Exact match on the sample URL; any other entry keeps its URL.
                boolean peltanex = data.getConnectionUrl().equals("jdbc:peltanex://localhost/D__DISK");
                if (peltanex) {
                    url = "jdbc:peltanex://localhost:" + server.getPort() + "/D__DISK";
                    data.setConnectionUrl(url);
                }
                // Runs for every entry, so the peltanex one ends up as the sole default.
                data.setDefaultConnection(peltanex);
            }
            // Runs while user.home still points at the temporary directory, so the edited entries
            // land where the GUI in the test will look.
            core.storeProperties(false, false, false, false, 700, 1000, 0, 0);
        } finally {
            System.setProperty("user.home", old);
        }
    }

    @AfterEach
    void stop() throws Exception {
        server.close();
    }

    /**
     * Joins column 1 of every row with commas, e.g. "one,two"; no rows gives "".
     */
    private String rows(String sql) throws Exception {
        StringBuilder b = new StringBuilder();
        try (Connection c = DriverManager.getConnection(url, "NDAT", ""); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                b.append(b.length() == 0 ? "" : ",").append(rs.getString(1));
            }
        }
        return b.toString();
    }

    @Test
    void dbscriptRunsAScriptOnTheDefaultConnection() throws Exception {
        String old = System.getProperty("user.home");
        // Same temporary home as in setup, so the window sees the stored entries.
        System.setProperty("user.home", home.toString());
        DBScript gui;
        try {
            gui = new DBScript(null);
        } finally {
            System.setProperty("user.home", old);
        }
        JTextArea script = DBScriptTest.find(gui.getMainframe(), JTextArea.class, a -> true).get(0);
        // invokeAndWait runs the click on the Swing event thread and blocks until it returns.
        SwingUtilities.invokeAndWait(() -> DBScriptTest.button(gui.getMainframe(), "connect to default url").doClick());
        SwingUtilities.invokeAndWait(() -> {
            script.setText("CREATE TABLE gui_item (id INTEGER PRIMARY KEY, name VARCHAR(20));\n"
                + "INSERT INTO gui_item VALUES (1, 'one');\nINSERT INTO gui_item VALUES (2, 'two');\n");
            DBScriptTest.button(gui.getMainframe(), "execute current script").doClick();
        });
        AbstractButton execute = DBScriptTest.button(gui.getMainframe(), "execute current script");
        // The execute button is re-enabled once the script has run; this polls up to 100 times at
        // 100 ms (about 10 s) and then goes on to the assertion either way.
        for (int i = 0; i < 100 && !execute.isEnabled(); i++) {
            Thread.sleep(100);
        }
        // A fresh connection shows that the script's rows are visible outside the GUI's own
        // connection.
        assertEquals("one,two", rows("SELECT name FROM gui_item ORDER BY id"));
        SwingUtilities.invokeAndWait(() -> {
            gui.disconnect();
            gui.getMainframe().dispose();
        });
    }
}
