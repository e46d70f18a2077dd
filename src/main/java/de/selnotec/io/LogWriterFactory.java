/*
 * Creates a LogWriter per call, configured from the given properties with system-property
 * fallback.
 */
package de.selnotec.io;

import java.io.IOException;
import java.util.Properties;

/**
 * Factory to create LogWriters.
 */
public class LogWriterFactory implements LogWriterFactoryInterface {

	@Override
	public LogWriterInterface getLogWriter(Properties prop) throws IOException {
		// Unless the pipe is disabled, each call starts another background writing thread.
		return new LogWriter(prop);
	}

}
