/*
 * Checks `LogWriter` and `SimpleLogWriter` as configured through `Properties`: the level parsing,
 * the filtering by level and the exact text of each line. The first test writes to a stream and to
 * a timestamped file at the same time, then switches the file name. `config` turns off date, time
 * and stack traces, so every line is only a tag, the caller and the message, and can be compared
 * as a whole string.
 */
package de.selnotec.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogWriterTest {

	@TempDir
	Path dir;

	private static Properties config(String level) {
		Properties p = new Properties();
		p.setProperty("de.selnotec.io.logLevel", level);
		p.setProperty("de.selnotec.io.logDisablePipe", "TRUE");
		p.setProperty("de.selnotec.io.logOutputDate", "FALSE");
		p.setProperty("de.selnotec.io.logOutputTime", "FALSE");
		p.setProperty("de.selnotec.io.logOutputStackTrace", "FALSE");
		return p;
	}

	/**
	 * Asserts that the directory holds exactly one file and returns its name and content joined by
	 * a colon, so one regular expression can check both.
	 */
	private static String only(File dir) throws Exception {
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		return files[0].getName() + ":" + Files.readString(files[0].toPath());
	}

	@Test
	void writesFileAndStreamAndRollsOverToANewName() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// the dot of the directory is no extension
		String base = dir.resolve("logs.d").resolve("app").toString();
		LogWriter log = new LogWriter(base, stream, config("255"));
		assertEquals(LogWriter.DEBUG, log.getLogLevel());
		log.trace(LogWriter.DEBUG, this, "run", "debug line");
		log.trace(LogWriter.WARNING, this, "run", "disk almost full", new IllegalStateException("95%"));
		// An exception adds two lines indented by five spaces: the exception class in brackets,
		// then its message.
		assertEquals("[DBG][LogWriterTest#run] debug line\n[WNG][LogWriterTest#run] disk almost full\n"
			+ "     [java.lang.IllegalStateException]\n     95%\n", stream.toString());
		String first = only(dir.resolve("logs.d").toFile());
		// The base name had no extension, yet the file gets `.log`, with a stamp of eight and six
		// digits inserted after the name.
		assertTrue(first.matches("(?s)app_\\d{8}_\\d{6}\\.log:\\[DBG\\]\\[LogWriterTest#run\\] debug line\n.*"), first);

		// The first file is removed so that `only` afterwards sees just the file written after the
		// name change.
		Files.delete(dir.resolve("logs.d").resolve(first.substring(0, first.indexOf(':'))));
		log.setFileName(dir.resolve("logs.d").resolve("next.txt").toString());
		log.trace(LogWriter.ERROR, this, "run", "after rollover");
		// A name that already has an extension keeps it, with the stamp inserted before `.txt`.
		assertTrue(only(dir.resolve("logs.d").toFile()).matches("(?s)next_\\d{8}_\\d{6}\\.txt:\\[ERR\\].* after rollover\n"));
	}

	@Test
	void levelsFromConfigurationAndFactories() throws Exception {
		// The pattern test gives -1 when the factory returns another type, so a wrong type fails
		// the assertion instead of throwing a cast exception.
		assertEquals(LogWriter.DEBUG, new SimpleLogWriterFactory().getLogWriter(config("255")) instanceof SimpleLogWriter s ? s.getLogLevel() : -1);
		assertEquals(SimpleLogWriter.WARNING, new SimpleLogWriter(config("warning")).getLogLevel());
		assertEquals(SimpleLogWriter.INFO, new SimpleLogWriter(config("256")).getLogLevel());
		LogWriter log = (LogWriter)new LogWriterFactory().getLogWriter(config("ERROR"));
		assertEquals(LogWriter.ERROR, log.getLogLevel());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		log.setOutputStream(stream);
		log.trace(LogWriter.WARNING, this, "run", "dropped");
		log.trace_(5, "a.b.Job", "start", "kept");
		// Only the second line arrives: WARNING is dropped at level ERROR, while the numeric level
		// 5 passes and prints as `005`, and the package `a.b` is cut from the caller.
		assertEquals("[005][Job#start] kept\n", stream.toString());
	}
}
