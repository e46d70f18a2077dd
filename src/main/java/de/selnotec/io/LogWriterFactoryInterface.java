package de.selnotec.io;

import java.io.IOException;
import java.util.Properties;

/**
 * Interface for factory-classes. Implementing classes have to implement
 * functionalities to create instances of type {@link LogWriterInterface}.
 */
public interface LogWriterFactoryInterface {
	/**
	 * Should throw an {@link IOException} if any IO-initializations failed,
	 * do not throw if everything went ok.<br>
	 * Used to get instances of the specific implementations of the
	 * {@link LogWriterInterface}.<br>
	 *
	 * @param prop Properties
	 * @return the LogWriter instance
	 * @throws IOException upon any IO problem
	 */
	public LogWriterInterface getLogWriter(Properties prop) throws IOException;
}
