package de.selnotec.io;

import java.io.IOException;
import java.util.Properties;

/**
 * This class implements a factory for simple log writers.
 *
 */
public class SimpleLogWriterFactory implements LogWriterFactoryInterface {

    /**
     * @see de.selnotec.io.LogWriterFactoryInterface
     */
    @Override
    public LogWriterInterface getLogWriter(Properties prop) throws IOException {
        // A new writer is built for every call, with its level taken from prop.
        return new SimpleLogWriter(prop);
    }
}
