/*
 * Tests the console front end from end to end. Each test gets a fresh table and a two-statement
 * script, plus a config file in a temporary home with two entries that point at one database. The
 * test then starts DBScriptExecuter in a child JVM with the config name, the script path and an
 * output level, and writes menu answers to its stdin. Finally it checks the printed text and the
 * number of rows the script left in the table.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the console program in its own JVM (it ends with System.exit) and answers its menu on stdin.
 */
class DBScriptExecuterTest {

    /**
     * This per-test folder holds the script and executer.xml, and the child JVM receives it as its
     * home through -Duser.home.
     */
    @TempDir
    Path home;

    private Path script;

    @BeforeEach
    void prepare() throws Exception {
        // Dropping and creating the table leaves zero rows, so the counts checked later count only
        // the script's inserts.
        TestDatabase.execute("DROP TABLE IF EXISTS exe_item", "CREATE TABLE exe_item (id INTEGER, name VARCHAR(20))");
        script = home.resolve("items.sql");
        Files.writeString(script, "INSERT INTO exe_item VALUES (1, 'one');\nSELECT id, name FROM exe_item;\n");
        // config file in the home directory: two entries for the same database
        String old = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            // The core is built while user.home points at the temporary folder, so executer.xml is
            // written there; the finally block restores the property even if storing throws.
            DBScriptCoreTest.Core core = new DBScriptCoreTest.Core("executer.xml");
            // Both entries use the same database, so running the script on all of them inserts its
            // row twice.
            core.setConnections(List.of(TestDatabase.connectionData("First"), TestDatabase.connectionData("Second")));
            core.storeProperties(false, false, false, false, 0, 0, 0, 0);
        } finally {
            System.setProperty("user.home", old);
        }
    }

    /**
     * The level is the third program argument, after the config name and the script path, and
     * decides how much the program prints.
     */
    private String run(String level, String input) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child inherits the test's class path so it finds the program and the JDBC driver;
        // stderr is merged into stdout so error text appears in failure messages.
        Process p = new ProcessBuilder(java, "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
            DBScriptExecuter.class.getName(), "executer.xml", script.toString(), level).redirectErrorStream(true).start();
        // Closing stdin after the answers gives the program end of input, so it cannot block
        // waiting for more.
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor so the child cannot stall on a full pipe; readAllBytes
        // returns once the child closes its output.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // The output serves as the failure message, so a non-zero exit shows what the program
        // printed.
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    /**
     * Counts over a separate connection, so it sees only what the child JVM committed.
     */
    private static int rows() throws Exception {
        try (Connection c = TestDatabase.connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM exe_item")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void menuListsDatabasesAndRunsTheScriptOnOne() throws Exception {
        // 1 list, 3 run on one (id 1, confirm), an unknown key, q quit
        String out = run("verbose", "1\n3\n1\ny\nx\nq\n");
        // The listing numbers entries from 0 as index|description|driver|url, so the answer 1 to
        // the run-on-one prompt picks Second, which the disconnect message confirms.
        assertTrue(out.contains("0|First|org.mariadb.jdbc.Driver|" + TestDatabase.URL), out);
        assertTrue(out.contains("1|Second|"), out);
        assertTrue(out.contains("<INSERT INTO exe_item VALUES (1, 'one')>"), out);
        assertTrue(out.contains("| 1 "), out);
        assertTrue(out.contains("row count: 1"), out);
        assertTrue(out.contains("Unknown operation"), out);
        assertTrue(out.contains("'Second' disconnected."), out);
        // One run of the script inserts exactly one row.
        assertEquals(1, rows());
    }

    @Test
    void batchOnAllShowsResultsButNoStatementsAtAdditional() throws Exception {
        // Menu 2 runs the script on all entries once y confirms; at this level results are printed
        // but single statements are not.
        String out = run("additional", "2\ny\nq\n");
        assertTrue(out.contains("Selected databases:\nFirst\nSecond\n"), out);
        // The run on the second entry also sees the first run's insert, because both entries share
        // one database, so its SELECT reports 2 rows.
        assertTrue(out.contains("row count: 2"), out);
        assertFalse(out.contains("<INSERT"), out);
        assertEquals(2, rows());
    }
}
