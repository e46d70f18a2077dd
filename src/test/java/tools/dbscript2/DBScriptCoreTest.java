/*
 * Checks that DBScriptCore saves its connection list and settings to an XML file in the home
 * directory and reads them back. It also checks that the core reads an older key=value file and,
 * once it has written the XML file, prefers that file. Before each test the user.home system
 * property is pointed at a fresh temporary folder and afterwards it is restored, so every core
 * built in a test reads and writes only there. A subclass with empty log and result-display
 * methods lets the core run without producing output.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBScriptCoreTest {

    /**
     * JUnit creates a new empty folder for each test, and it serves as the home directory for
     * every config file written here.
     */
    @TempDir
    Path home;

    /**
     * Saved in setHome and put back in resetHome, because user.home is a JVM-wide property and
     * later tests in the same JVM would otherwise still see the temporary folder.
     */
    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void resetHome() {
        System.setProperty("user.home", oldHome);
    }

    /**
     * Gives the three output methods empty bodies so loading, storing and connecting can run
     * inside a test; DBScriptTest and DBScriptExecuterTest reuse this class to write their config
     * files.
     */
    static class Core extends DBScriptCore {
        Core(String file) {
            super(file);
        }

        @Override
        public void writeLog(String message) {
        }

        @Override
        public void writeLog(String message, Exception exc) {
        }

        @Override
        public void displayResultSet(ResultSet rs, long start) {
        }
    }

    @Test
    void connectionFileRoundTrip() throws Exception {
        // For the name conns the file written is conns.xml in the home folder, as the assertion
        // after storeProperties checks.
        Core core = new Core("conns");
        List<ConnectionData> list = new ArrayList<>();
        // The password has spaces at both ends and the catalog is null, so the test can check that
        // the spaces survive the round trip and that a null catalog comes back as an empty string.
        ConnectionData prod = new ConnectionData("Prod", "org.mariadb.jdbc.Driver", TestDatabase.URL, "dbscript", " pw ", "a=1;b=2", null, "APP");
        prod.setProductive(true);
        list.add(prod);
        list.add(TestDatabase.connectionData("Test"));
        core.setConnections(list);
        core.setDefaultEncoding("UTF8");
        // Writes the file at once; the second core below sees only what this call stored.
        core.storeProperties(true, false, true, false, 600, 800, 10, 20);
        assertTrue(Files.exists(home.resolve("conns.xml")));
        assertTrue(Files.readString(home.resolve("conns.xml")).contains("<DBScriptProperties"));

        // A new core with the same name already has the connections after its constructor, so the
        // data must have come from the file and not from the first core.
        Core loaded = new Core("conns");
        List<ConnectionData> cons = loaded.getConnections();
        assertEquals(2, cons.size());
        assertEquals("Prod", cons.get(0).getDescription());
        assertEquals(" pw ", cons.get(0).getPassword());
        assertEquals("a=1;b=2", cons.get(0).getProperties());
        assertEquals("", cons.get(0).getDefaultCatalog());
        assertEquals("APP", cons.get(0).getDefaultSchema());
        assertTrue(cons.get(0).isProductive());
        // The default flag comes back on the second entry only, which also shows that the list
        // order is kept.
        assertFalse(cons.get(0).isDefaultConnection());
        assertEquals("Test", cons.get(1).getDescription());
        assertTrue(cons.get(1).isDefaultConnection());
        assertEquals("UTF8", loaded.getDefaultEncoding());
        assertTrue(loaded.silent);
        assertTrue(loaded.asTable);
        assertTrue(loaded.sizeset);
        // the loaded entry opens a working connection
        assertFalse(loaded.getConnection(cons.get(1), false).isClosed());
    }

    @Test
    void oldPropertiesFileIsReadAndSavedAsXml() throws Exception {
        // Writes the older format, numbered keys per connection plus connectionCount. Entry 1 has
        // only a description and a productive flag, which checks that missing keys do not stop the
        // loading.
        try (Writer w = new FileWriter(home.resolve(".dbscript").toFile())) {
            w.write("connectionCount=2\ndescription_0=Old\ndriver_0=org.mariadb.jdbc.Driver\nurl_0=" + TestDatabase.URL
                + "\nuser_0=dbscript\npassword_0=dbscript\ndefault_0=TRUE\ndescription_1=Second\nproductive_1=true\n"
                + "defaultEncoding=UTF8\ndefaultNoLimit=true\n");
        }
        // With a null name the core uses .dbscript and .dbscript.xml in the home folder, as the
        // checks below show; no XML file exists yet, so the old file is read.
        Core core = new Core(null);
        assertEquals(2, core.getConnections().size());
        ConnectionData old = core.getConnections().get(0);
        assertEquals("Old", old.getDescription());
        assertTrue(old.isDefaultConnection());
        assertTrue(core.getConnections().get(1).isProductive());
        // The line defaultNoLimit=true from the old file ends up in the noLimit field.
        assertTrue(core.noLimit);
        assertEquals("UTF8", core.getDefaultEncoding());

        // Storing writes .dbscript.xml even though the data was read from the old file.
        core.storeProperties(false, true, false, false, 0, 0, 0, 0);
        assertTrue(Files.exists(home.resolve(".dbscript.xml")));
        // the XML file now wins over the old one
        Files.writeString(home.resolve(".dbscript"), "connectionCount=0\n");
        // The old file now claims zero connections, yet two entries with the old names come back,
        // so it was not read.
        Core again = new Core(null);
        assertEquals("Old", again.getConnections().get(0).getDescription());
        assertEquals(2, again.getConnections().size());
    }
}
