/*
 * Checks SqlscriptExecuter.executeScript on a TestDatabase connection with auto-commit off,
 * collecting everything it logs in a Log. The first test expects false and committed rows after a
 * script full of comments and quoted semicolons. The second expects true and nothing committed
 * once a statement fails.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlscriptExecuterTest {

    /** Collects what the executer logs; result sets are read out as "a|b" lines. */
    static class Log implements LogWriter {
        /**
         * Messages and result rows are kept in the order they arrive.
         */
        final List<String> lines = new ArrayList<>();

        @Override
        public void writeLog(String message) {
            lines.add(message);
        }

        @Override
        public void writeLog(String message, Exception exc) {
            // An error is kept as one line: the message, a space, then the exception's message.
            lines.add(message + " " + exc.getMessage());
        }

        @Override
        public void displayResultSet(ResultSet rs, long start) throws SQLException {
            // Reads only the first two columns and ignores start; each SELECT in these tests has
            // exactly two columns.
            while (rs.next()) {
                lines.add(rs.getString(1) + "|" + rs.getString(2));
            }
        }
    }

    @Test
    void runsScriptWithCommentsAndQuotedSemicolonsAndCommits() throws Exception {
        // The table is dropped first so that a rerun starts empty.
        TestDatabase.execute("DROP TABLE IF EXISTS sse_person");
        String script = "/* people */\nCREATE TABLE sse_person (id INTEGER, name VARCHAR(40));\n"
            + "-- a comment line; with a semicolon\n"
            + "INSERT INTO sse_person VALUES (1, 'O''Brien; Pat');\n"
            + "INSERT INTO sse_person VALUES (2, 'Smith');\n"
            + "SELECT id, name FROM sse_person ORDER BY id;\n"
            + "SELECT name, id FROM sse_person\n-- a comment line inside a statement\nWHERE id = 2;\n";
        Log log = new Log();
        try (Connection con = TestDatabase.connect()) {
            // With auto-commit off, the count read later from a second connection proves that
            // executeScript committed.
            con.setAutoCommit(false);
            assertFalse(SqlscriptExecuter.executeScript(con, script, log, false));
        }
        // The statement is logged in angle brackets without its closing semicolon. The semicolon
        // inside the quoted text did not split it.
        assertTrue(log.lines.contains("<INSERT INTO sse_person VALUES (1, 'O''Brien; Pat')>"), log.lines.toString());
        assertTrue(log.lines.contains("1|O'Brien; Pat"), log.lines.toString());
        assertTrue(log.lines.contains("2|Smith"), log.lines.toString());
        // The reversed column order proves that the last SELECT ran in full despite the comment
        // line inside it.
        assertTrue(log.lines.contains("Smith|2"), log.lines.toString());
        // committed: visible to another connection
        try (Connection c = TestDatabase.connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM sse_person")) {
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    void wrongStatementStopsTheScriptWithoutCommit() throws Exception {
        // The table is re-created empty so the count below starts at 0.
        TestDatabase.execute("DROP TABLE IF EXISTS sse_stop", "CREATE TABLE sse_stop (id INTEGER)");
        Log log = new Log();
        try (Connection con = TestDatabase.connect()) {
            con.setAutoCommit(false);
            assertTrue(SqlscriptExecuter.executeScript(con,
                "INSERT INTO sse_stop VALUES (1);\nSELEC * FROM sse_stop;\nINSERT INTO sse_stop VALUES (2);", log, true));
        }
        // silent mode logs the failing statement and the error
        assertTrue(log.lines.contains("<SELEC * FROM sse_stop>"), log.lines.toString());
        assertTrue(log.lines.stream().anyMatch(l -> l.startsWith("*** Error while executing script!")), log.lines.toString());
        try (Connection c = TestDatabase.connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM sse_stop")) {
            rs.next();
            // A count of 0 means not even the first INSERT, which succeeded, was committed after
            // the failure.
            assertEquals(0, rs.getInt(1));
        }
    }
}
