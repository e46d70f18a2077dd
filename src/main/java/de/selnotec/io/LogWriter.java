package de.selnotec.io;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Used by a log object (ref. class de.selnotec.foundation.common.Log) to write the
 * traces to the proper outputs.<br>
 * The output is done by a background thread which interfaces the log
 * object through a pipe-object. It's also possible for the user to disable the
 * pipe-object, so that the traces are directly forwarded to the output.<br><br>
 * The LogWriter allows exactly one OutputStream and one logFileName as
 * output-<br> It's possible to write the logs automatically to a new log
 * file-<br> The last dot (.) of the logfile name separates file name and
 * file extension; without a dot the extension ".log" is appended.<br> The name of a new
 * log-file consists of the this file name, an underscore (_), the current date
 * and time in the format "yyyyMMdd_HHmmss" and the file extension.<br><br> The
 * log information has the format illustrated by the following example: [DBG]
 * [2008-01-01][12:15:34][ClassName#MethodName] Your debug-message [INF]
 * [2008-01-01][12:15:34][ClassName#MethodName] Your info-message [WNG]
 * [2008-01-01][12:15:34][ClassName#MethodName] Your warning-message [ERR]
 * [2008-01-01][12:15:34][ClassName#MethodName] Your error-message [002]
 * [2008-01-01][12:15:34][ClassName#MethodName] Your other-message<br> Use this
 * class together with the log-object as follows:<br>
 * <code>Log.DBG("Your debug-message");<br>
 * Log.INF("Your info-message");<br>
 * Log.WNG("Your warning-message");<br>
 * Log.ERR("Your error-message");<br>
 * Log.OUT(2,"Your other-message");</code>
 * </p>
 *
 */
public final class LogWriter implements LogWriterInterface {
	/**
	 * "de.selnotec.io.logFile"
	 */
	protected static final String CFG_FILE = "de.selnotec.io.logFile";
	/**
	 * "de.selnotec.io.logOutputStream"
	 */
	protected static final String CFG_OUTPUTSTREAM = "de.selnotec.io.logOutputStream";
	/**
	 * "de.selnotec.io.logInterval"
	 */
	protected static final String CFG_INTERVAL = "de.selnotec.io.logInterval";
	/**
	 * "de.selnotec.io.logFileInterval"
	 */
	protected static final String CFG_FILEINTERVAL = "de.selnotec.io.logFileInterval";
	/**
	 * "de.selnotec.io.logLevel"
	 */
	protected static final String CFG_LOGLEVEL = "de.selnotec.io.logLevel";
	/**
	 * "de.selnotec.io.logDisablePipe"
	 */
	protected static final String CFG_DISABLECACHING = "de.selnotec.io.logDisablePipe";
	/**
	 * "de.selnotec.io.logOutputType"
	 */
	protected static final String CFG_TYPE = "de.selnotec.io.logOutputType";
	/**
	 * "de.selnotec.io.logOutputDate"
	 */
	protected static final String CFG_DATE = "de.selnotec.io.logOutputDate";
	/**
	 * "de.selnotec.io.logOutputTime"
	 */
	protected static final String CFG_TIME = "de.selnotec.io.logOutputTime";
	/**
	 * "de.selnotec.io.logOutputClass"
	 */
	protected static final String CFG_CLASS = "de.selnotec.io.logOutputClass";
	/**
	 * "de.selnotec.io.logOutputPackage"
	 */
	protected static final String CFG_PACKAGE = "de.selnotec.io.logOutputPackage";
	/**
	 * "de.selnotec.io.logOutputMethod"
	 */
	protected static final String CFG_METHOD = "de.selnotec.io.logOutputMethod";
	/**
	 * "de.selnotec.io.logOutputThread"
	 */
	protected static final String CFG_THREAD = "de.selnotec.io.logOutputThread";
	/**
	 * "de.selnotec.io.logOutputMemory"
	 */
	protected static final String CFG_MEMORY = "de.selnotec.io.logOutputMemory";
	/**
	 * "de.selnotec.io.logOutputStackTrace"
	 */
	protected static final String CFG_STACKTRACE = "de.selnotec.io.logOutputStackTrace";

	/**
	 * Thread-safe first in first out queue of the log objects waiting to be
	 * written by the background thread.
	 *
	 */
	private static class LogObjectPipe {
		/**
		 * List instance. Contains the information entries, to be written to the
		 * output as log information. The entries are from this point on handled as
		 * first in first out.
		 */
		private List<LogObject> list;

		/**
		 * Constructor of a LogObjectPipe instance. Creates and initializes the
		 * LinkedList instance.
		 *
		 */
		public LogObjectPipe() {
			list = new LinkedList<>();
		}

		/**
		 * Adds a LogObject to the list. One more (final) object at the end of this
		 * list.
		 *
		 * @param object Instance which shall be appended to the list.
		 */
		public void add(LogObject object) {
			// Null entries are silently ignored, so get() returning null always means the queue
			// was empty.
			if (object == null) {
				return;
			}
			synchronized (list) {
				list.add(object);
			}
		}

		/**
		 * Removes and returns the first object of the list.
		 *
		 * @return First LogObject in the list, or <tt>null</tt> if the list is empty.
		 */
		public LogObject get() {
			LogObject logObject = null;
			try {
				synchronized (list) {
					// Removing from an empty list throws, which is used as the signal for "empty".
					// Callers treat null as meaning there is nothing to write.
					Object obj = list.remove(0);
					logObject = (LogObject) obj;
				}
			} catch (IndexOutOfBoundsException e) {
				// nothing to do; return null
			}
			return logObject;
		}

	}

	/**
	 * Stores all information being necessary to create the log information for one
	 * trace. Creates automatically the log information when the algorithm uses the
	 * <tt>toString()</tt> method.
	 *
	 */
	private class LogObject {

		/**
		 * Creation time of the entry, used as output date.
		 */
		private Date date;
		/**
		 * Stores the value of the level for the current object.
		 */
		private int level;
		/**
		 * Stores the name of the Java class.
		 */
		private String classname;
		/**
		 * Stores the name of the method or function.
		 */
		private String method;
		/**
		 * Contains information.
		 */
		private String message;
		/**
		 * Exception thrown in the code, whose data is added to the output.
		 */
		private Throwable throwable;
		/**
		 * Contains the free memory of the JVM
		 */
		private String freeMemory;
		/**
		 * Contains the memory available to the JVM
		 */
		private String totalMemory;
		/**
		 * Contains the name of the current Thread
		 */
		private String threadname;
		/**
		 * Contains the active Thread count of the JVM
		 */
		private String threadActiveCount;

		/**
		 * Initializes a LogObject instance with all of the necessary data needed to
		 * generate a log information. Additionally collects the memory data as well as
		 * the thread information of the applied thread.
		 *
		 * @param lvl    Debug level for this output.
		 * @param caller Java class, in which the log entry was called.
		 * @param met    Method name, in which the log entry was called.
		 * @param msg    Message to be written to the output.
		 * @param exc    Contains exception data, to be printed with the output, if wanted.
		 */
		public LogObject(int lvl, String caller, String met, String msg, Throwable exc) {
			// Memory and thread data are captured on the calling thread at log time, not when the
			// writer thread later formats the entry.
			Runtime rt = Runtime.getRuntime();
			// create date
			date = new Date();
			// store memory data
			freeMemory = Long.toString(rt.freeMemory());
			totalMemory = Long.toString(rt.totalMemory());
			// store thread information
			threadname = Thread.currentThread().getName();
			threadActiveCount = Integer.toString(Thread.activeCount());
			// store log entry level, calling class, method and message
			this.classname = caller;
			this.level = lvl;
			this.method = met;
			this.message = msg;
			this.throwable = exc;
		}

		/**
		 * Returns the log level of the current object.
		 *
		 * @return level Used from this object at initialization.
		 */
		public int getLevel() {
			return this.level;
		}

		/**
		 * Returns the date of the current object.
		 *
		 * @return Date stored in the object.
		 */
		public Date getOutputDate() {
			return this.date;
		}

		/**
		 * Creates log information of all available data. The object creates by itself
		 * all the available values, depending on what needs to be printed to the
		 * output. If the user entered also a <tt>Throwable</tt> instance, the method
		 * checks, if a stack dump needs to be printed out; if so the stack trace is
		 * sent to the output.<br> <tt>null</tt> values are skipped, so no empty
		 * data will be written directly to the output.
		 *
		 * @return log data to be printed.
		 */
		@Override
		public String toString() {
			// create and reset output buffer
			StringBuffer out = new StringBuffer();
			// These flags are read when the entry is formatted, not when it was logged, so a
			// queued entry uses the settings in force at write time.
			if (LogWriter.this.outputType) {
				switch (this.level) {
					case DEBUG:
						out.append("[DBG]");
						break;
					case INFO:
						out.append("[INF]");
						break;
					case WARNING:
						out.append("[WNG]");
						break;
					case ERROR:
						out.append("[ERR]");
						break;
					default:
						out.append("[");
						// Numeric levels are zero-padded to three digits, for example 2 becomes
						// "[002]". Values of three or more digits are printed as they are.
						String v = Integer.toString(this.level);
						int l = v.length();
						if (l == 1) {
							out.append("00");
						} else if (l == 2) {
							out.append("0");
						}
						out.append(v);
						out.append("]");
				}
			}
			if (LogWriter.this.outputDate) {
				out.append("[");
				// SimpleDateFormat is not thread-safe and the formatters are static, shared by
				// every instance, so each use holds the formatter's lock.
				synchronized (LogWriter.dfDate) {
					out.append(LogWriter.dfDate.format(this.date));
				}
				out.append("]");
			}
			if (LogWriter.this.outputTime) {
				out.append("[");
				synchronized (LogWriter.dfTime) {
					out.append(LogWriter.dfTime.format(this.date));
				}
				out.append("]");
			}
			if (LogWriter.this.outputMemory) {
				out.append("[mem:");
				out.append(this.freeMemory);
				out.append("/");
				out.append(this.totalMemory);
				out.append("]");
			}
			if (LogWriter.this.outputThread) {
				out.append("[thread:");
				out.append(this.threadname);
				out.append("/");
				out.append(this.threadActiveCount);
				out.append("]");
			}
			if (LogWriter.this.outputClass || LogWriter.this.outputMethod) {
				out.append("[");
				// With class output on but classname null, and method output on, the bracket
				// starts with "#".
				if (LogWriter.this.outputClass && this.classname != null) {
					if (!LogWriter.this.outputPackage) {
						// This overwrites classname in place. Repeated toString calls are
						// harmless, because a name with no dot is left unchanged.
						this.classname = this.classname.substring(this.classname.lastIndexOf('.') + 1);
					}
					out.append(this.classname);
				}
				if (LogWriter.this.outputMethod && this.method != null) {
					out.append("#");
					out.append(this.method);
				}
				out.append("] ");
			} else {
				// The space keeps the message separated from the preceding brackets when no
				// class/method bracket is printed.
				out.append(" ");
			}
			if (this.message != null) {
				out.append(this.message);
			}
			if (this.throwable != null) {
				if (LogWriter.this.outputStackTrace) {
					try {
						// fill character buffer with exception data
						CharArrayWriter aw = new CharArrayWriter();
						PrintWriter pw = new PrintWriter(aw);
						this.throwable.printStackTrace(pw);
						// write buffer content to output buffer
						String trace = aw.toString();
						pw.close();
						aw.close();
						// mark exception instance
						out.append("\n     [stack trace]");
						// create exception content
						StringTokenizer sto = new StringTokenizer(trace, "\n\r\t");
						while (sto.hasMoreTokens()) {
							out.append("\n     ");
							out.append(sto.nextToken());
						}
					} catch (Exception e) {
						// nothing to do; just don't create any stack trace
					}
				} else {
					// mark instance of the exception
					out.append("\n     [");
					// Without a stack trace, only the exception class name and its message lines
					// are printed, and the cause chain is omitted.
					out.append(this.throwable.getClass().getName());
					out.append("]");
					// create exception content
					if (this.throwable.getMessage() != null) {
						StringTokenizer st = new StringTokenizer(this.throwable.getMessage(), "\n\r\t");
						while (st.hasMoreTokens()) {
							out.append("\n     ");
							out.append(st.nextToken());

						}
					}

				}
			}
			return out.toString();
		}
	}

	/**
	 * Holds the formatter for the current date. The output format is
	 * "yyyy-MM-dd".
	 */
	protected static final SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the formatter for the current time. The output format is "HH:mm:ss".
	 */
	protected static final SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Holds the formatter for the date, that will be added to the file name. The
	 * output format is "yyyyMMdd_HHmmss".
	 */
	protected static final SimpleDateFormat dfFile = new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * Holds the pipe-object to cache the output.<br>
	 */
	protected final LogObjectPipe pipe = new LogObjectPipe();
	/**
	 * Used for date conversion to check whether a new date created, which requires
	 * generation of a new file.
	 */
	protected final GregorianCalendar calendar = new GregorianCalendar();
	/**
	 * Defines, if the debug-type will be outputted in the output data string
	 * (default= TRUE).
	 */
	protected boolean outputType = true;
	/**
	 * Defines, if the debug-date will be outputted in the output data string
	 * (default= TRUE).
	 */
	protected boolean outputDate = true;
	/**
	 * Defines, if the debug-time will be outputted in the output data string
	 * (default= TRUE).
	 */
	protected boolean outputTime = true;
	/**
	 * Defines, if the debug-class will be outputted in the output data string.
	 * default= TRUE).
	 */
	protected boolean outputClass = true;
	/**
	 * Defines, if the debug-package will be output in the data string.
	 * (default= FALSE)
	 */
	protected boolean outputPackage = false;
	/**
	 * Defines, if the debug-method will be outputted in the output data string.
	 * (default= TRUE).
	 */
	protected boolean outputMethod = true;
	/**
	 * Defines, if the thread-data will be outputted in the output data string.
	 * (default= FALSE).
	 */
	protected boolean outputThread = false;
	/**
	 * Defines, if the memory-data will be outputted in the output data string.
	 * (default= FALSE).
	 */
	protected boolean outputMemory = false;
	/**
	 * Defines, if the exception stack-trace data will be outputted in the output
	 * data string. (default= TRUE).
	 */
	protected boolean outputStackTrace = true;
	/**
	 * Determines if the output string will be sent to the pipe-object or directly
	 * to the stream or file. (default= FALSE).
	 */
	protected final boolean pipeDisabled;

	// ---------- Logging fields --------------------------------------------//
	/**
	 * Determines the interval in which a new log file is started.<br>This value
	 * is changed if the user calls the setLogfileInterval() method.
	 */
	protected int logfileInterval = 0;
	/**
	 * Stores the name of the file, to be used for the output.
	 */
	protected String fileName;
	/**
	 * Is the file stream, to write the log in a file.
	 */
	protected PrintWriter logFile;
	/**
	 * Stores the name of the file, which currently is in use.
	 */
	protected String logFileName;
	/**
	 * Hold the output stream. Depending on the user configuration this can be
	 * {@code System.out} or {@code System.err}.
	 */
	protected OutputStream outputStream;
	/**
	 * Contains the date of the last record. This data is necessary to prevent
	 * unnecessary checking for a new file name, should the last record have been
	 * posted at the same date.
	 */
	protected Date lastOutput;
	/**
	 * Contains the upper limit of log entry level of Log entries to be saved.
	 */
	protected int logLevel = INFO;
	/**
	 * Contains the interval the pipe writes the information to the output. This
	 * value equals to the timeout of the Thread.sleep() method. (default= 100ms).
	 */
	protected long logInterval = 100;

	/**
	 * Defines, that all levels are logged.
	 */
	public static final int DEBUG = 255;
	/**
	 * Defines, that only INFORMATION, WARNING and ERROR are called.
	 */
	public static final int INFO = 191;
	/**
	 * Defines, that only WARNING and ERROR are called.
	 */
	public static final int WARNING = 127;
	/**
	 * This value defines, that only ERROR is called.
	 */
	public static final int ERROR = 63;
	/**
	 * Defines, that no logging information is created.
	 */
	public static final int QUIET = 0;
	/**
	 * Defines no logging interval.
	 */
	public static final int NEVER = 0;
	/**
	 * Defines a new log file daily.
	 */
	public static final int DAY = 1;
	/**
	 * Defines a new logging interval weekly.
	 */
	public static final int WEEK = 2;
	/**
	 * Defines a new logging interval monthly.
	 */
	public static final int MONTH = 3;
	/**
	 * Defines a new logging interval yearly.
	 */
	public static final int YEAR = 4;

	/**
	 * Create the logwriter instance. The logwriter uses the system properties to
	 * configure himself:<br>
	 * <ul>
	 * <li>de.selnotec.io.logFile = (use a log file)</li>
	 * <li>de.selnotec.io.logOutputStream = /^(STDERR|STDOUT)$/</li>
	 * <ul>
	 * <li>STDERR use System.err as output stream</li>
	 * <li>STDOUT use System.out as output stream</li>
	 * </ul>
	 * <li>de.selnotec.io.logFileInterval = /^(NEVER|DAY|WEEK|MONTH|YEAR)$/</li>
	 * <ul>
	 * <li>Defines the change interval of the logging files.</li>
	 * </ul>
	 * <li>de.selnotec.io.logLevel = [0-255]</li>
	 * <ul>
	 * <li>Contains the upper limit of log entry level of Log entries to be saved.
	 * Has the same values and meaning as the level constants of this class</li>
	 * </ul>
	 * <li>de.selnotec.io.logInterval = [0-9]*</li>
	 * <ul>
	 * <li>Contains the interval the pipe writes the information to the output.
	 * (default= 100)</li>
	 * </ul>
	 * <li>de.selnotec.io.logDisablePipe = (TRUE|FALSE)</li>
	 * <ul>
	 * <li>Determines if the output string will be sent to the pipe-object or
	 * directly to the stream or file.</li>
	 * </ul>
	 * </ul>
	 *
	 * @throws IOException if file access or creation failed
	 */
	public LogWriter() throws IOException {
		this(null, null, null);
	}

	/**
	 * Create the logwriter instance. The logwriter uses the values of the
	 * properties-objects to configure himself:<br>
	 * <ul>
	 * <li>de.selnotec.io.logFile = (use a log file)</li>
	 * <li>de.selnotec.io.logOutputStream = /^(STDERR|STDOUT)$/</li>
	 * <ul>
	 * <li>STDERR use System.err as output stream</li>
	 * <li>STDOUT use System.out as output stream</li>
	 * </ul>
	 * <li>de.selnotec.io.logFileInterval = /^(NEVER|DAY|WEEK|MONTH|YEAR)$/</li>
	 * <ul>
	 * <li>Defines the change interval of the logging files.</li>
	 * </ul>
	 * <li>de.selnotec.io.logLevel = [0-255]</li>
	 * <ul>
	 * <li>Contains the upper limit of log entry level of Log entries to be saved. Has the same values and meaning as
	 * the level constants of this class</li>
	 * </ul>
	 * <li>de.selnotec.io.logInterval = [0-9]*</li>
	 * <ul>
	 * <li>Contains the interval the pipe writes the information to the output.
	 * (default= 100)</li>
	 * </ul>
	 * <li>de.selnotec.io.logDisablePipe = (TRUE|FALSE)</li>
	 * <ul>
	 * <li>Determines if the output string will be sent to the pipe-object or directly to the stream or file.</li>
	 * </ul>
	 * </ul>
	 *
	 * @param config property object with values for the loglevel
	 * @throws IOException if file creation or out stream failed
	 */
	public LogWriter(Properties config) throws IOException {
		this(null, null, config);
	}

	/**
	 * Create the logwriter instance. The logwriter uses the values of the
	 * properties-objects to configure himself:<br>
	 * <ul>
	 * <li>de.selnotec.io.logFile = (use a log file)</li>
	 * <li>de.selnotec.io.logOutputStream = /^(STDERR|STDOUT)$/</li>
	 * <ul>
	 * <li>STDERR use System.err as output stream</li>
	 * <li>STDOUT use System.out as output stream</li>
	 * </ul>
	 * <li>de.selnotec.io.logFileInterval = /^(NEVER|DAY|WEEK|MONTH|YEAR)$/</li>
	 * <ul>
	 * <li>Defines the change interval of the logging files.</li>
	 * </ul>
	 * <li>de.selnotec.io.logLevel = [0-255]</li>
	 * <ul>
	 * <li>Contains the upper limit of log entry level of Log entries to be saved.
	 * Has the same values and meaning as the level constants of this class</li>
	 * </ul>
	 * <li>de.selnotec.io.logInterval = [0-9]*</li>
	 * <ul>
	 * <li>Contains the interval the pipe writes the information to the output.
	 * (default= 100)</li>
	 * </ul>
	 * <li>de.selnotec.io.logDisablePipe = (TRUE|FALSE)</li>
	 * <ul>
	 * <li>Determines if the output string will be sent to the pipe-object or
	 * directly to the stream or file.</li>
	 * </ul>
	 * </ul>
	 *
	 * @param filename  Name of the file being written, if passed.
	 * @param outstream stream for logging
	 * @param config    property object for sending the data to the log class file.
	 * @throws IOException if file creation or out stream failed
	 */
	public LogWriter(String filename, OutputStream outstream, Properties config) throws IOException {
		String out;
		this.fileName = filename;
		this.outputStream = outstream;
		this.lastOutput = new Date();

		// get the parameter from the configuration
		if (this.fileName == null) {
			this.fileName = this.getProperty(LogWriter.CFG_FILE, config);
			if (this.fileName != null) {
				this.fileName = this.fileName.trim();
				if (this.fileName.length() <= 0) {
					this.fileName = null;
				}
			}
		}
		if (this.outputStream == null) {
			String stream = this.getProperty(LogWriter.CFG_OUTPUTSTREAM, config);
			if (stream != null) {
				stream = stream.trim();
				if (stream.equalsIgnoreCase("STDERR")) {
					this.outputStream = System.err;
				} else if (stream.equalsIgnoreCase("STDOUT")) {
					this.outputStream = System.out;
				}
			}
		}

		String interval;
		interval = this.getProperty(LogWriter.CFG_FILEINTERVAL, config);
		if (interval != null) {
			interval = interval.trim();
			if (interval.equalsIgnoreCase("NEVER")) {
				this.logfileInterval = LogWriter.NEVER;
			} else if (interval.equalsIgnoreCase("DAY")) {
				this.logfileInterval = LogWriter.DAY;
			} else if (interval.equalsIgnoreCase("WEEK")) {
				this.logfileInterval = LogWriter.WEEK;
			} else if (interval.equalsIgnoreCase("MONTH")) {
				this.logfileInterval = LogWriter.MONTH;
			} else if (interval.equalsIgnoreCase("YEAR")) {
				this.logfileInterval = LogWriter.YEAR;
			}
		}

		String llevel = this.getProperty(LogWriter.CFG_LOGLEVEL, config);
		if (llevel != null) {
			llevel = llevel.trim();
			try {
				this.logLevel = Integer.parseInt(llevel);
				// Numeric levels must lie between 0 and 255, and values outside that range fall
				// back to INFO. The names DEBUG/INFO/WARNING/ERROR/QUIET are only tried when the
				// value is not a number, and an unknown name keeps the default.
				if (this.logLevel < LogWriter.QUIET || this.logLevel > LogWriter.DEBUG) {
					this.logLevel = LogWriter.INFO;
				}
			} catch (NumberFormatException nfe) {
				if (llevel.equalsIgnoreCase("DEBUG")) {
					this.logLevel = LogWriter.DEBUG;
				} else if (llevel.equalsIgnoreCase("WARNING")) {
					this.logLevel = LogWriter.WARNING;
				} else if (llevel.equalsIgnoreCase("INFO")) {
					this.logLevel = LogWriter.INFO;
				} else if (llevel.equalsIgnoreCase("ERROR")) {
					this.logLevel = LogWriter.ERROR;
				} else if (llevel.equalsIgnoreCase("QUIET")) {
					this.logLevel = LogWriter.QUIET;
				}
			}
		}

		String loggingInterval = this.getProperty(LogWriter.CFG_INTERVAL, config);
		if (loggingInterval != null) {
			try {
				// A non-numeric value keeps 100 ms. A negative value parses, but Thread.sleep
				// would then throw IllegalArgumentException in the writer thread.
				this.logInterval = Integer.parseInt(loggingInterval.trim());
			} catch (NumberFormatException e) {
				// ignore missing or inappropriate value
			}
		}

		out = this.getProperty(LogWriter.CFG_DISABLECACHING, config);
		if (out != null) {
			out = out.trim();
			// Any value other than TRUE, including garbage, leaves the pipe enabled. pipeDisabled
			// is final, so every branch must assign it.
			if (out.equalsIgnoreCase("TRUE")) {
				this.pipeDisabled = true;
			} else {
				this.pipeDisabled = false;
			}
		} else {
			this.pipeDisabled = false;
		}

		out = this.getProperty(LogWriter.CFG_TYPE, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputType = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputType = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_DATE, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputDate = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputDate = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_TIME, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputTime = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputTime = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_CLASS, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputClass = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputClass = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_PACKAGE, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputPackage = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputPackage = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_METHOD, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputMethod = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputMethod = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_THREAD, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputThread = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputThread = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_MEMORY, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputMemory = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputMemory = false;
			}
		}
		out = this.getProperty(LogWriter.CFG_STACKTRACE, config);
		if (out != null) {
			out = out.trim();
			if (out.equalsIgnoreCase("TRUE")) {
				this.outputStackTrace = true;
			} else if (out.equalsIgnoreCase("FALSE")) {
				this.outputStackTrace = false;
			}
		}

		if (this.fileName != null) {
			// The path is split on File.separator and all components except the last are created
			// one level at a time. Creation stops at the first mkdir failure, and the FileWriter
			// below then reports the problem as an IOException.
			StringTokenizer st = new StringTokenizer(this.fileName, File.separator);
			/*
			 * creating directories to the file name given, while the last entry of the
			 * StringTokenizer is the file name
			 */
			StringBuilder dir = new StringBuilder();
			// A leading separator is restored because StringTokenizer drops empty tokens, which
			// would otherwise turn an absolute path into a relative one.
			if (this.fileName.startsWith(File.separator)) {
				dir.append(File.separator);
			}
			while (st.hasMoreTokens()) {
				dir.append(st.nextToken());
				dir.append(File.separator);
				if (st.hasMoreTokens()) {
					File f = new File(dir.toString());
					if (!f.isDirectory()) {
						if (!f.mkdir()) {
							break;
						}
					}
				}
			}
			this.logFileName = this.fileName;
			int i = this.logFileName.lastIndexOf('.');
			if (i < this.logFileName.lastIndexOf(File.separatorChar)) {
				i = -1;
			}
			if (i < 0) {
				i = this.logFileName.length();
				this.logFileName += ".log";
			}
			// The initial file is stamped with the construction time, which is the same value that
			// lastOutput starts from.
			synchronized (LogWriter.dfFile) {
				this.logFileName = this.logFileName.substring(0, i) + "_" + LogWriter.dfFile.format(this.lastOutput)
						+ this.logFileName.substring(i, this.logFileName.length());
			}
			// Autoflush is enabled, so every println reaches the file despite the BufferedWriter.
			this.logFile = new PrintWriter(new BufferedWriter(new FileWriter(this.logFileName)), true);
		} else {
			this.logFile = null;
		}
		if (!this.pipeDisabled) {
			/*
			 * Let the Thread (pipe) run in the background and wait for entries to be written
			 */
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						LogObject lo = LogWriter.this.pipe.get();
						while (lo != null) {
							LogWriter.this.writeEntry(lo);
							lo = LogWriter.this.pipe.get();
						}
						try {
							// The thread sleeps after the queue is drained, so entries are
							// written in batches once per interval.
							Thread.sleep(LogWriter.this.logInterval);
						} catch (InterruptedException e) {
							// nothing to do; proceed with next entry
						}
					}
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Master method to read properties.
	 *
	 * @param name property name to grab
	 * @param cfg  the properties object to read from
	 * @return If name has a value inside the proper configuration, the value will
	 * be returned.<br> If name is not in the configuration, the value will
	 * be taken from the java configuration ({@link System#getProperty(String)}).
	 */
	private final String getProperty(String name, Properties cfg) {
		String val = null;
		if (name != null) {
			// The given Properties object takes precedence, and system properties are only
			// consulted for keys it lacks.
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
	 * Returns the name of the logfile.
	 *
	 * @return Name of the logfile.
	 */
	public synchronized String getFileName() {
		return this.logFileName;
	}

	/**
	 * Returns the interval for the logfile generation, one of {@link #NEVER},
	 * {@link #DAY}, {@link #WEEK}, {@link #MONTH} or {@link #YEAR}. {@link #NEVER}
	 * is the default value.
	 *
	 * @return Interval for the logfile generation.
	 */
	public synchronized int getLogfileInterval() {
		return this.logfileInterval;
	}

	/**
	 * Returns the output stream if set.
	 *
	 * @return Output stream being currently used for logging
	 */
	public synchronized OutputStream getOutputStream() {
		return this.outputStream;
	}

	/**
	 * Returns current log level. Data with equal or less value is logged.
	 *
	 * @return current log level
	 */
	public synchronized int getLogLevel() {
		return this.logLevel;
	}

	/**
	 * Tells whether type information is printed.
	 *
	 * @return current state of type information
	 */
	public synchronized boolean isOutputType() {
		return this.outputType;
	}

	/**
	 * Tells whether date information is printed.
	 *
	 * @return current state of date information
	 */
	public synchronized boolean isOutputDate() {
		return this.outputDate;
	}

	/**
	 * Tells whether time information is printed.
	 *
	 * @return current state of time information
	 */
	public synchronized boolean isOutputTime() {
		return this.outputTime;
	}

	/**
	 * Tells whether class information is printed.
	 *
	 * @return current state of class information
	 */
	public synchronized boolean isOutputClass() {
		return this.outputClass;
	}

	/**
	 * Tells whether package information is printed.
	 *
	 * @return current state of package information
	 */
	public synchronized boolean isOutputPackage() {
		return this.outputPackage;
	}

	/**
	 * Tells whether method information is printed.
	 *
	 * @return current state of method information
	 */
	public synchronized boolean isOutputMethod() {
		return this.outputMethod;
	}

	/**
	 * Tells whether thread information is printed.
	 *
	 * @return current state of thread information
	 */
	public synchronized boolean isOutputThread() {
		return this.outputThread;
	}

	/**
	 * Tells whether memory information is printed.
	 *
	 * @return current state of memory information
	 */
	public synchronized boolean isOutputMemory() {
		return this.outputMemory;
	}

	/**
	 * Tells whether debug stack trace is printed.
	 *
	 * @return current state of stack trace
	 */
	public synchronized boolean isOutputStackTrace() {
		return this.outputStackTrace;
	}

	// ---------- setter ---------- //

	/**
	 * Define if the log string should contain the debug-type.<br> Default is
	 * <tt>TRUE</tt>.
	 *
	 * @param flag new type output state
	 */
	public synchronized void setOutputType(boolean flag) {
		this.outputType = flag;
	}

	/**
	 * Define if the log string should contain the date.<br> Default is
	 * <tt>TRUE</tt>.
	 *
	 * @param flag new date output state
	 */
	public synchronized void setOutputDate(boolean flag) {
		this.outputDate = flag;
	}

	/**
	 * Define if the log string should contain the time.<br> Default is
	 * <tt>TRUE</tt>.
	 *
	 * @param flag new time output state
	 */
	public synchronized void setOutputTime(boolean flag) {
		this.outputTime = flag;
	}

	/**
	 * Define if the log string should contain the class-name which initiates the
	 * log.<br> Default is <tt>TRUE</tt>.
	 *
	 * @param flag new class output state
	 */
	public synchronized void setOutputClass(boolean flag) {
		this.outputClass = flag;
	}

	/**
	 * Define if the log string should contain the package-name of the class which
	 * initiates the log information. As {@link #setOutputClass} needs to be true
	 * the same needs to be set for the package output.<br> Default is
	 * <tt>FALSE</tt>.
	 *
	 * @param flag new package output state
	 */
	public synchronized void setOutputPackage(boolean flag) {
		this.outputPackage = flag;
	}

	/**
	 * Define if the log string should contain the method-name which initiates the
	 * log.<br> Default is <tt>TRUE</tt>.
	 *
	 * @param flag new method output state
	 */
	public synchronized void setOutputMethod(boolean flag) {
		this.outputMethod = flag;
	}

	/**
	 * Define if the log string should contain thread information.<br> Default is
	 * <tt>FALSE</tt>.
	 *
	 * @param flag new thread output state
	 */
	public synchronized void setOutputThread(boolean flag) {
		this.outputThread = flag;
	}

	/**
	 * Define if the log string should contain memory data.<br> Default is
	 * <tt>FALSE</tt>.
	 *
	 * @param flag new memory output state
	 */
	public synchronized void setOutputMemory(boolean flag) {
		this.outputMemory = flag;
	}

	/**
	 * Define if the log string should contain a stack trace if an exception
	 * instance is handled.<br> Default is <tt>TRUE</tt>.
	 *
	 * @param flag new stack trace state
	 */
	public synchronized void setOutputStackTrace(boolean flag) {
		this.outputStackTrace = flag;
	}

	/**
	 * Set the time interval for generating additional logfile information. If this
	 * value is {@link #NEVER} a log entry to only one specific file is created;
	 * invalid values are ignored.
	 *
	 * @param interval interval for the change of the logging files.
	 */
	public synchronized void setLogfileInterval(int interval) {
		// NEVER..YEAR is the range 0..4. Anything outside it leaves the interval unchanged.
		if (interval >= LogWriter.NEVER && interval <= LogWriter.YEAR) {
			this.logfileInterval = interval;
		}
	}

	/**
	 * Sets a new output stream for the following entries.
	 *
	 * @param outstream new output stream
	 */
	public synchronized void setOutputStream(OutputStream outstream) {
		this.outputStream = outstream;
	}

	/**
	 * Sets the log level. Has the same values and meaning as the level constants
	 * of this class.<br> Every trace having an equal or lower value
	 * than this parameter is stored in the log information.
	 *
	 * @param loglevel new log level
	 */
	public synchronized void setLogLevel(int loglevel) {
		// The upper bound is DEBUG (255), as in the constructor's numeric parsing.
		if (loglevel >= LogWriter.QUIET && loglevel <= LogWriter.DEBUG) {
			this.logLevel = loglevel;
		}
	}

	/**
	 * Defines a new name for the log file. If an open log file is found it is set
	 * to be closed and will be saved. All log entries still available in the pipe
	 * will rest in the pipe and be saved to the new file in the iteration step. If
	 * necessary the basepath has to be checked/created by the
	 * user. If the creation of the new file was successful the change of the file
	 * name is considered as done.
	 *
	 * @param name of the new file
	 * @throws IOException if the new file can not be created and the old one should be kept
	 */
	public synchronized void setFileName(final String name) throws IOException {
		if (name == null) {
			throw new NullPointerException();
		}
		String file = name;
		// The timestamp in the file name has second resolution. Two renames within the same second
		// give the same name, and FileWriter then truncates the earlier file.
		this.lastOutput = new Date();

		// Only a dot after the last separator counts, so "logs.d/app" keeps its directory.
		// For "app.txt" at 12:15:34 on 2008-01-01 the result is
		// "app_20080101_121534.txt", and for "app" it is "app_20080101_121534.log".
		int i = file.lastIndexOf('.');
		if (i < file.lastIndexOf(File.separatorChar)) {
			i = -1;
		}
		if (i < 0) {
			i = file.length();
			file += ".log";
		}
		synchronized (LogWriter.dfFile) {
			file = file.substring(0, i) + "_" + LogWriter.dfFile.format(this.lastOutput)
					+ file.substring(i, file.length());
		}
		// The new file is opened before any field changes, so an IOException here leaves the
		// current name and writer untouched.
		PrintWriter newLogFile = new PrintWriter(new BufferedWriter(new FileWriter(file)), true);
		// fileName keeps the base name without the timestamp so that later rollovers build from it
		// again.
		this.fileName = name;
		this.logFileName = file;
		// now change the files
		if (this.logFile != null) {
			// Closing the old writer only after the swap target exists means entries are never
			// written to a closed writer.
			this.logFile.close();
		}
		this.logFile = newLogFile;

	}

	/**
	 * Main log method with exception. The incoming attributes are taken and a (new)
	 * entry in the data pipe is made. The only exception to this is, if the log
	 * level of this entry is above the set level for logging. In this case the data
	 * will not be saved. The thread will save all entries from the data pipe in an
	 * independent way of this method; see the constructor of this class. The data
	 * handled in the pipe is always in FIFO order. If the administration of the
	 * current log file can not be made correctly (i.e. creation of a new file) the
	 * old log file is used as output. <br> If the log writer is set without any
	 * pipe, the data is written directly within this method as described.
	 *
	 * @param lvl    log level (the smaller the more important--inverse relationship)
	 * @param cal    point in the program source code where the log was calles
	 * @param met    method or function name called
	 * @param msg    additional information
	 * @param exc    exception transmission to output its information or stack-dump
	 */
	@Override
	public void trace_(int lvl, String cal, String met, String msg, Throwable exc) {
		// Levels work inversely: a larger number is more verbose, so an entry passes when lvl <=
		// logLevel. For example, with INFO (191) set, DEBUG (255) is dropped and WARNING (127) is
		// kept. QUIET (0) still lets through level 0 and negative levels.
		if (lvl > this.logLevel) {
			return;
		}
		if (this.pipeDisabled) {
			/*
			 * No caching pipe used, just write the entry
			 */
			this.writeEntry(new LogObject(lvl, cal, met, msg, exc));
		} else {
			/*
			 * produce the logging information and "insert" into the stack
			 */
			this.pipe.add(new LogObject(lvl, cal, met, msg, exc));
		}
	}

	/**
	 * Wrapper of the trace_ method described above for entries without
	 * exception data.
	 *
	 * @param lvl  log level (the smaller the more important--inverse relationship)
	 * @param cal  point in the program source code where the log was calles
	 * @param met  Method or function name called
	 * @param msg  Contains additional information
	 */
	@Override
	public void trace_(int lvl, String cal, String met, String msg) {
		this.trace_(lvl, cal, met, msg, null);
	}

	/**
	 * Main log method with exception. The incoming attributes are taken and a (new)
	 * entry in the data pipe is made. The only exception to this is, if the log
	 * level of this entry is above the set level for logging. In this case the data
	 * will not be saved. The thread will save all entries from the data pipe in an
	 * independent way of this method; see the constructor of this class. The data
	 * handled in the pipe is always in FIFO order. If the administration of the
	 * current log file can not be made correctly (i.e. creation of a new file) the
	 * old log file is used as output. <br> If the log writer is set without any
	 * pipe, the data is written directly within this method as described.
	 *
	 * @param lvl    log level (the smaller the more important--inverse relationship)
	 * @param obj    point in the program source code where the log was calles
	 * @param met    Method name called
	 * @param msg    Contains additional information
	 * @param exc    exception transmission to output its information or stack-dump
	 */
	@Override
	public void trace(int lvl, Object obj, String met, String msg, Throwable exc) {
		if (lvl > this.logLevel) {
			return;
		}
		if (this.pipeDisabled) {
			/*
			 * No caching pipe used, just write the entry
			 */
			this.writeEntry(new LogObject(lvl, obj != null ? obj.getClass().getName() : null, met, msg, exc));
		} else {
			/*
			 * produce the logging information and "insert" into the stack
			 */
			this.pipe.add(new LogObject(lvl, obj != null ? obj.getClass().getName() : null, met, msg, exc));
		}

	}

	/**
	 * Wrapper of the trace method described above for entries without
	 * exception data.
	 *
	 * @param lvl log level (the smaller the more important--inverse relationship)
	 * @param obj point in the program source code where the log was calles
	 * @param met Method name called
	 * @param msg Contains additional information
	 */
	@Override
	public void trace(int lvl, Object obj, String met, String msg) {
		this.trace(lvl, obj, met, msg, null);
	}

	/**
	 * Writes one entry. The entry pimarily gets split into the corresponding
	 * sub-entries by the LogObject instance. Depending on the configuration the
	 * output goes to the output stream and/or to a
	 * log file. If the packkage is set up to create a new file for every time
	 * interval (day, week, month, year) the current timestamp is compared with the
	 * date set on the recent entry. The test impliciltity does a delete on the old log files e.g. it
	 * will overwrite old files with the same name.
	 *
	 * @param logObject object with the information to print
	 */
	private void writeEntry(LogObject logObject) {
		// The level is checked again because a queued entry may be dropped if setLogLevel lowered
		// the level after it was queued.
		if (logObject.getLevel() > this.logLevel) {
			return;
		}
		synchronized (this) {
			// Nothing is formatted or written when neither a log file nor an output stream is set,
			// but lastOutput is also left unchanged in that case, so a later interval check
			// compares against the older timestamp.
			if (this.logFile != null || this.outputStream != null) {
				// Logging a new file?
				if (this.logFile != null) {
					// The calendar is shared by every caller, so it is only touched inside the
					// monitor. It is loaded with the previous entry's time first, and then reset
					// to the new entry's time within each case.
					this.calendar.setTime(this.lastOutput);
					try {
						switch (this.logfileInterval) {
							/*
							 * change of the days
							 */
							case DAY:
								// DAY compares only the day of the month, so two entries exactly
								// one month apart, for example the 5th of March and the 5th of
								// April with nothing logged in between, do not start a new file.
								int day1 = this.calendar.get(Calendar.DAY_OF_MONTH);
								this.calendar.setTime(logObject.getOutputDate());
								int day2 = this.calendar.get(Calendar.DAY_OF_MONTH);
								if (day1 != day2) {
									// setFileName is re-entered while this thread already holds
									// the monitor, which Java allows. It reopens a file named
									// after the new timestamp and closes the old one.
									this.setFileName(this.fileName);
								}
								break;
							/*
							 * change of the weeks
							 */
							case WEEK:
								// WEEK compares only the week number. The same week number in
								// different years, or a gap of exactly a year, counts as the same
								// week.
								int week1 = this.calendar.get(Calendar.WEEK_OF_YEAR);
								this.calendar.setTime(logObject.getOutputDate());
								int week2 = this.calendar.get(Calendar.WEEK_OF_YEAR);
								if (week1 != week2) {
									this.setFileName(this.fileName);
								}
								break;
							/*
							 * change of the months
							 */
							case MONTH:
								// MONTH compares only the month field, so entries twelve months
								// apart with nothing in between stay in one file.
								int month1 = this.calendar.get(Calendar.MONTH);
								this.calendar.setTime(logObject.getOutputDate());
								int month2 = this.calendar.get(Calendar.MONTH);
								if (month1 != month2) {
									this.setFileName(this.fileName);
								}
								break;
							/*
							 * change of the years
							 */
							case YEAR:
								int year1 = this.calendar.get(Calendar.YEAR);
								this.calendar.setTime(logObject.getOutputDate());
								int year2 = this.calendar.get(Calendar.YEAR);
								if (year1 != year2) {
									this.setFileName(this.fileName);
								}
								break;
							default:
								// nothing to do....break the filename change
						}
					} catch (IOException ioe) {
						// If the new file cannot be created, setFileName throws before replacing
						// logFile, so the entry still goes to the previous file.
						System.err.println("Couldn't create new log file!\n" + ioe.getMessage());
					}

				}
				// This is updated even when the rollover failed, so the next entry compares
				// against this one and does not retry the rollover on every write.
				this.lastOutput = logObject.getOutputDate();
				// The entry is formatted while the monitor is held, so the output flags cannot
				// change halfway through one line.
				String strout = logObject.toString();
				if (this.outputStream != null) {
					try {
						// getBytes uses the platform default charset. A line feed is written after
						// each entry, and the stream is not flushed here.
						this.outputStream.write(strout.getBytes());
						this.outputStream.write('\n');
					} catch (IOException e) {
						// nothing to do...ignore this log and hope for the best with the next
					}
				}
				if (this.logFile != null) {
					// The file gets one println per line of the entry. Because empty tokens are
					// skipped, blank lines inside a message are dropped from the file but still
					// kept on the stream.
					StringTokenizer st = new StringTokenizer(strout, "\n");
					while (st.hasMoreTokens()) {
						this.logFile.println(st.nextToken());
					}
				}
			}
		}
	}

}
