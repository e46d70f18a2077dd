package de.selnotec.io;

import java.io.CharArrayWriter;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class implements a simple log writer (writing to System.out and System.err).
 *
 */
public class SimpleLogWriter implements LogWriterInterface, Externalizable {

    protected static final String CFG_LOGLEVEL = "de.selnotec.io.logLevel";
    /**
     * Levels are thresholds. A message is printed when its level is at most logLevel, so DEBUG
     * (255) prints everything and QUIET (0) prints only level 0.
     */
    public static final int DEBUG = 0xFF;           // [DBG]
    public static final int INFO = 0xBF;            // [INF] = log writer default
    public static final int WARNING = 0x7F;         // [WNG]
    public static final int ERROR = 0x3F;           // [ERR]
    public static final int QUIET = 0;
    /**
     * SimpleDateFormat is not thread safe, so every writer uses this shared instance only while
     * holding its lock.
     */
    protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected int logLevel = INFO;

    /**
     * Creates a new log writer instance.
     *
     */
    public SimpleLogWriter() {
        this(null);
    }

    /**
     * Creates a new log writer instance.<br>
     * <br>
     * This constructor uses the property <code>de.selnotec.io.logLevel</code> to control the log level.<br>
     * <br>
     * Levels could be: INFO, DEBUG, WARNING, ERROR and QUIET<br>
     * <br>
     * The default level is INFO
     *
     * @param config Properties to look up the default log mode (DEFAULT = INFO);
     */
    public SimpleLogWriter(Properties config) {
        String llevel = getProperty(CFG_LOGLEVEL, config);
        if (llevel != null) {
            llevel = llevel.trim();
            try {
                logLevel = Integer.parseInt(llevel);
                // Numeric config values above 255 (DEBUG) fall back to INFO, as in setLogLevel.
                if (logLevel < 0 || logLevel > 0xFF) {
                    logLevel = INFO;
                }
            } catch (NumberFormatException nfe) {
                if (llevel.equalsIgnoreCase("DEBUG")) {
                    logLevel = DEBUG;
                } else if (llevel.equalsIgnoreCase("WARNING")) {
                    logLevel = WARNING;
                } else if (llevel.equalsIgnoreCase("INFO")) {
                    logLevel = INFO;
                } else if (llevel.equalsIgnoreCase("ERROR")) {
                    logLevel = ERROR;
                } else if (llevel.equalsIgnoreCase("QUIET")) {
                    logLevel = QUIET;
                }
            }
        }

    }

    /**
     * Entries in the given properties take precedence over system properties of the same name.
     */
    private final String getProperty(String name, Properties cfg) {
        String val = null;
        if (name != null) {
            if (cfg != null) {
                val = cfg.getProperty(name);
            }
            if (val == null) {
                val = System.getProperty(name);
            }
        }
        return val;
    }

    /**
     * Returns the current log level.
     *
     * @return an integer representing the current log level
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the current log level.
     *
     * @param loglevel Integer representing the current log level (for details see
     * <code>de.selnotec.io.LogWriterInterface</code>). The default level is INFO
     */
    public void setLogLevel(int loglevel) {
        if (loglevel >= 0 && loglevel <= 0xFF) {
            logLevel = loglevel;
        }
    }

    /**
     * @see de.selnotec.io.LogWriterInterface
     */
    @Override
    public void trace(int lvl, Object obj, String met, String msg) {
        trace(lvl, obj, met, msg, null);
    }

    /**
     * @see de.selnotec.io.LogWriterInterface
     */
    @Override
    public void trace(int lvl, Object obj, String met, String msg, Throwable exc) {
        if (lvl > logLevel) {
            return;
        }
        trace_(lvl, (obj != null) ? obj.getClass().getName() : null, met, msg, exc);
    }

    /**
     * @see de.selnotec.io.LogWriterInterface
     */
    @Override
    public void trace_(int lvl, String cal, String met, String msg) {
        trace_(lvl, cal, met, msg, null);
    }

    /**
     * @see de.selnotec.io.LogWriterInterface
     */
    @Override
    public void trace_(int lvl, String cal, String met, String msg, Throwable exc) {
        if (lvl > logLevel) {
            return;
        }
        StringBuffer out = new StringBuffer();
        switch (lvl) {
            case INFO:
                out.append("[INF]");
                break;
            case DEBUG:
                out.append("[DBG]");
                break;
            case WARNING:
                out.append("[WNG]");
                break;
            case ERROR:
                out.append("[ERR]");
                break;
            // Other levels print as three-digit numbers, for example 5 as "[005]" and 42 as
            // "[042]".
            default:
                out.append("[");
                String v = Integer.toString(lvl);
                int l = v.length();
                if (l == 1) {
                    out.append("00");
                } else if (l == 2) {
                    out.append("0");
                }
                out.append(v);
                out.append("]");
                break;
        }
        out.append("[");
        synchronized (dateFormat) {
            out.append(dateFormat.format(new Date()));
        }
        out.append("]");
        if (cal != null || met != null) {
            out.append("[");
            if (cal != null) {
                // The package prefix is stripped, so "de.selnotec.io.Foo" is shown as "Foo".
                int ci = cal.lastIndexOf('.');
                if (ci > 0) {
                    cal = cal.substring(cal.lastIndexOf('.') + 1);
                }
                out.append(cal);
            }
            if (met != null) {
                out.append("#");
                out.append(met);
            }
            out.append("] ");
        } else {
            out.append(" ");
        }
        if (msg != null) {
            out.append(msg);
        }
        if (exc != null) {
            try {
                CharArrayWriter aw = new CharArrayWriter();
                PrintWriter pw = new PrintWriter(aw);
                exc.printStackTrace(pw);
                String trace = aw.toString();
                pw.close();
                aw.close();
                out.append("\n     [stack trace]");
                // Tabs and line breaks in the stack trace are removed, and each frame goes on its
                // own indented line.
                StringTokenizer sto = new StringTokenizer(trace, "\n\r\t");
                while (sto.hasMoreTokens()) {
                    out.append("\n     ");
                    out.append(sto.nextToken());
                }
            } catch (Exception e) {
            }
        }
        // Errors, warnings and anything with an exception go to System.err; INFO and DEBUG go to
        // System.out.
        PrintStream stream = (exc != null || lvl <= WARNING) ? System.err : System.out;
        if (stream != null) {
            // Each line is printed separately, so empty lines in the message are dropped.
            StringTokenizer st = new StringTokenizer(out.toString(), "\n");
            while (st.hasMoreTokens()) {
                stream.println(st.nextToken());
            }
        }
    }

    /**
     * @see java.io.Externalizable
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Only the level is serialized; the no-arg constructor runs first and reads config, then
        // this value replaces it.
        logLevel = in.readInt();
    }

    /**
     * @see java.io.Externalizable
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(logLevel);
    }
}
