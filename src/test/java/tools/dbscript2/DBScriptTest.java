/*
 * Drives the DBScript window through its Swing components to check the insert and copy statement
 * generators and the result dialog against a live MariaDB database. A single window is opened for
 * the whole class, with a temporary home that holds one default connection and a copy
 * configuration with one copy set, and the tables are created and filled once. Tests find
 * components by walking the container tree, click toolbar buttons, fill the dialog that opens and
 * wait for the generated text. They then run that text over a separate JDBC connection and compare
 * table contents. All Swing access goes through the event thread, while the test thread polls for
 * dialogs and results.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The statement generators and the result table, run from the DBScript window (needs a display;
 * CI runs the tests under xvfb-run).
 */
class DBScriptTest {

    @TempDir
    static Path home;

    private static String oldHome;
    private static DBScript gui;
    private static JTextArea script;

    @BeforeAll
    static void start() throws Exception {
        oldHome = System.getProperty("user.home");
        // Set before the core and the window are created, so both of them use the temporary
        // folder.
        System.setProperty("user.home", home.toString());
        DBScriptCoreTest.Core core = new DBScriptCoreTest.Core(".dbscript.xml");
        core.setConnections(List.of(TestDatabase.connectionData("Test")));
        core.storeProperties(false, false, false, false, 700, 1000, 0, 0);
        // Holds one copy set, Orders, over GEN_ORDERS with an empty where appendix; the copy test
        // selects it as the first list entry.
        Files.writeString(home.resolve("dbscript_copy_config.json"),
            "{\"copySets\":[{\"name\":\"Orders\",\"remarks\":\"\",\"tables\":[{\"name\":\"GEN_ORDERS\",\"whereAppendix\":\"\"}]}]}");
        // In gen_person, row 1 holds a quote, a datetime and a time, while row 2 holds NULLs, so
        // the generated inserts must escape quotes and write NULL. CLIENTS and
        // FIN_DOMAINS_ALLOCATION give clients 1 and 2 the same FIN_DOMAIN value 10, and GEN_ORDERS
        // has one order for client 1.
        TestDatabase.execute("DROP TABLE IF EXISTS gen_person",
            "CREATE TABLE gen_person (id INTEGER PRIMARY KEY, name VARCHAR(40), created DATETIME, alarm TIME)",
            "INSERT INTO gen_person VALUES (1, 'O''Brien', '2024-01-02 13:14:15', '07:30:00'), (2, NULL, NULL, NULL)",
            "DROP TABLE IF EXISTS GEN_ORDERS", "DROP TABLE IF EXISTS CLIENTS", "DROP TABLE IF EXISTS FIN_DOMAINS_ALLOCATION",
            "CREATE TABLE CLIENTS (CLIENT_ID INTEGER PRIMARY KEY)", "INSERT INTO CLIENTS VALUES (1), (2)",
            "CREATE TABLE FIN_DOMAINS_ALLOCATION (CLIENT_ID INTEGER, FIN_DOMAIN INTEGER)",
            "INSERT INTO FIN_DOMAINS_ALLOCATION VALUES (1, 10), (2, 10)",
            "CREATE TABLE GEN_ORDERS (ORDER_ID INTEGER, CLIENT_ID INTEGER, TEXT VARCHAR(20))",
            "INSERT INTO GEN_ORDERS VALUES (7, 1, 'first')");
        gui = new DBScript(null);
        // The first text area in tree order is taken as the editor that the generators write into.
        script = find(gui.getMainframe(), JTextArea.class, a -> true).get(0);
        // Clicked on the event thread and waited for, so the connection exists before any test
        // starts.
        SwingUtilities.invokeAndWait(() -> button(gui.getMainframe(), "connect to default url").doClick());
    }

    @AfterAll
    static void stop() throws Exception {
        // Disconnecting and disposing run on the event thread, like every other Swing call in this
        // class.
        SwingUtilities.invokeAndWait(() -> {
            gui.disconnect();
            gui.getMainframe().dispose();
        });
        System.setProperty("user.home", oldHome);
    }

    /**
     * Searches the component tree depth first and adds a match before searching its children, so
     * results come in tree order, nested matches included, and get(0) is the first of them.
     */
    static <T> List<T> find(Container c, Class<T> type, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && p.test(type.cast(k))) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                out.addAll(find((Container) k, type, p));
            }
        }
        return out;
    }

    /**
     * Matches a button by tooltip or by label, whichever it uses; get(0) throws
     * IndexOutOfBoundsException when nothing matches.
     */
    static AbstractButton button(Container c, String tipOrText) {
        return find(c, AbstractButton.class, b -> tipOrText.equals(b.getToolTipText()) || tipOrText.equals(b.getText())).get(0);
    }

    /** Waits for a shown dialog of the given class. */
    static <T extends Window> T dialog(Class<T> type) throws InterruptedException {
        // Polls up to 100 times with 100 ms pauses, about ten seconds, because the dialog is
        // opened by a click queued with invokeLater and may not be showing yet.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks a toolbar button, lets the test fill the dialog it opens, and returns the generated script. */
    private static String generate(String tooltip, Class<? extends Window> type, java.util.function.Consumer<Window> fill) throws Exception {
        // Clearing the editor first means the COMMIT; wait below can only be satisfied by the new
        // script.
        SwingUtilities.invokeAndWait(() -> script.setText(""));
        // Queued with invokeLater: if the dialog is modal, doClick does not return until the
        // dialog closes, and invokeAndWait would then block the test thread that has to fill it.
        SwingUtilities.invokeLater(() -> button(gui.getMainframe(), tooltip).doClick());
        Window dlg = dialog(type);
        // Filling the dialog and pressing OK run together as one step on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            fill.accept(dlg);
            button(dlg, "OK").doClick();
        });
        // Generation may end after OK returns, so the text is polled for up to ten seconds for
        // COMMIT;. After a timeout the current text is returned and the caller's assertion shows
        // it.
        for (int i = 0; i < 100 && !script.getText().contains("COMMIT;"); i++) {
            Thread.sleep(100);
        }
        return script.getText();
    }

    /**
     * Renders rows as columns joined by |, one line per row; a SQL NULL from getString is appended
     * as the word null.
     */
    private static String query(String sql) throws Exception {
        StringBuilder b = new StringBuilder();
        try (Connection c = TestDatabase.connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    b.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "|" : "\n");
                }
            }
        }
        return b.toString();
    }

    /**
     * Auto-commit is off, so the script runs as one transaction that it ends itself; the test
     * fails if executeScript returns true.
     */
    private static void runScript(String sql) throws Exception {
        try (Connection c = TestDatabase.connect()) {
            c.setAutoCommit(false);
            assertFalse(SqlscriptExecuter.executeScript(c, sql, new SqlscriptExecuterTest.Log(), true));
        }
    }

    @Test
    void insertStatementsRestoreQuotesAndTimes() throws Exception {
        // Captures the table as it is now, for comparison after the rows have been deleted and
        // re-inserted from the generated script.
        String before = query("SELECT * FROM gen_person ORDER BY id");
        String sql = generate("generate insert statements", TableDialog.class, d -> {
            // Picks the list whose model text mentions gen_person and selects that table in it.
            find(d, JList.class, l -> l.getModel().toString().contains("gen_person")).get(0).setSelectedValue("gen_person", false);
            button(d, "ISO Date").setSelected(true);
        });
        // The doubled quote and the ISO literals in one expected line check both the escaping and
        // the date format.
        assertTrue(sql.contains("VALUES (1, 'O''Brien', '2024-01-02 13:14:15', '07:30:00');"), sql);
        // Deleting first means the rows can only come back from the generated inserts.
        runScript("DELETE FROM gen_person;\n" + sql);
        assertEquals(before, query("SELECT * FROM gen_person ORDER BY id"));
    }

    @Test
    void copyStatementsCopyTheRowsOfOneClientToAnother() throws Exception {
        String sql = generate("generate copy statements", CopyTableDialog.class, d -> {
            // Orders is the only copy set, so it sits at index 0.
            find(d, JList.class, l -> true).get(0).setSelectedIndex(0);
            List<JTextField> clients = find(d, JTextField.class, f -> true);
            // The first field is the source client and the second the target, as the expected
            // DELETE for client 2 shows.
            clients.get(0).setText("1");
            clients.get(1).setText("2");
        });
        assertTrue(sql.contains("DELETE FROM GEN_ORDERS WHERE CLIENT_ID = 2;"), sql);
        runScript(sql);
        // Order 7 stays with client 1 and reappears with CLIENT_ID 2, its other values unchanged.
        assertEquals("7|1|first\n7|2|first\n", query("SELECT * FROM GEN_ORDERS ORDER BY CLIENT_ID"));
    }

    @Test
    void resultTableKeepsAtMostTheLimitAndMarksOnlyCutResults() throws Exception {
        // seq_1_to_101 is a MariaDB sequence-engine table yielding 1 to 101, so gen_numbers gets
        // 101 rows.
        TestDatabase.execute("DROP TABLE IF EXISTS gen_numbers", "CREATE TABLE gen_numbers (n INTEGER)",
            "INSERT INTO gen_numbers SELECT seq FROM seq_1_to_101");
        // Without a limit all 101 rows are shown and the last value is 101.
        assertEquals("101", lastCell("SELECT n FROM gen_numbers ORDER BY n", false));
        // With the limit the last row is a ... marker, and since at most 101 rows are allowed, 100
        // real rows remain above it.
        assertEquals("...", lastCell("SELECT n FROM gen_numbers ORDER BY n", true));
        // Exactly 100 rows are not cut, so no marker is added and the last value is 100.
        assertEquals("100", lastCell("SELECT n FROM gen_numbers WHERE n <= 100 ORDER BY n", true));
    }

    /** Shows the result in a ResultDialog and returns its last row's value and checks the row count. */
    private static String lastCell(String sql, boolean limit) throws Exception {
        // A one-element array lets the lambda on the event thread hand the value back.
        String[] value = new String[1];
        try (Connection c = TestDatabase.connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            JFrame owner = gui.getMainframe();
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // Runs on the event thread while the result set is still open; the returned
                    // title identifies this dialog among the open windows.
                    String title = ResultDialog.showResult(owner, rs, limit, false);
                    for (Window w : Window.getWindows()) {
                        if (w instanceof ResultDialog && title.equals(((ResultDialog) w).getTitle())) {
                            JTable t = find((Container) w, JTable.class, x -> true).get(0);
                            // Column 1 of the table is read, and the expected values show that the
                            // query's n lands there.
                            value[0] = String.valueOf(t.getValueAt(t.getRowCount() - 1, 1));
                            // The bound of 101 allows 100 kept rows plus one marker row.
                            assertTrue(t.getRowCount() <= 101);
                            w.dispose();
                        }
                    }
                } catch (Exception e) {
                    // Checked exceptions cannot leave the Runnable, so they are wrapped;
                    // invokeAndWait then throws InvocationTargetException and the test fails.
                    throw new RuntimeException(e);
                }
            });
        }
        return value[0];
    }
}
