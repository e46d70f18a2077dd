/*
 * Wraps a socket stream so that read timeouts do not end a read: each SocketTimeoutException is
 * absorbed and the read is retried. On a timeout, a request flagged through timeoutPending sends
 * one RollbackMessage or CommitMessage for the connection. After maxTimeouts consecutive timeouts,
 * timedOut is set and a CommitMessage is sent. Failures of these messages surface as IOException.
 */
package peltanex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.sql.SQLException;

/**
 * Input stream that reacts on socket timeouts
 * 
 */
final public class TimeoutInputStream extends FilterInputStream {
	
	private ConnectionContext con;
	/**
	 * Package-private flags set from outside the stream; timeoutPending is cleared once its
	 * message has been sent.
	 */
	boolean timeoutPending = false;
	boolean cancelOnTimeout = false;
	int maxTimeouts = 0;
	private int timeoutCount = 0;
	boolean timedOut = false;
        
        public TimeoutInputStream(InputStream in, ConnectionContext con) {
                super(in);
                this.con = con;
        }
	
	public final int read() throws IOException {
		// The counter restarts on each call, so only timeouts within one read count toward
		// maxTimeouts, and 0 disables the limit.
		timeoutCount = 0;
		do {
			try {
				return in.read();
			} catch (SocketTimeoutException e) {
				if (timeoutPending) {
					try {
						if (cancelOnTimeout) {
							RollbackMessage tx = 
								new RollbackMessage(con);
						} else {
							CommitMessage tx = 
								new CommitMessage(con);
						}
					} catch (SQLException f) {
						throw new IOException(f.getMessage());
					}
					timeoutPending = false;
				}
				/* after maxTimeouts consecutive timeouts */
				if (maxTimeouts != 0 && ++timeoutCount == maxTimeouts) {
					try {
						timedOut = true;
						CommitMessage commit = new CommitMessage(con);
					} catch (SQLException f) {
						throw new IOException(f.getMessage());
					}
				}
			}
		} while (true);
	}

	public final int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}

	public final int read(byte[] buf, int off, int len) throws IOException {
		timeoutCount = 0;
		do {
			try {
				return in.read(buf, off, len);
			} catch (SocketTimeoutException e) {
				if (timeoutPending) {
					try {
						if (cancelOnTimeout) {
							RollbackMessage tx = 
								new RollbackMessage(con);
						} else {
							CommitMessage tx = 
								new CommitMessage(con);
						}
					} catch (SQLException f) {
						throw new IOException(f.getMessage());
					}
					timeoutPending = false;
				}

				// With maxTimeouts 3 the message goes out on the third timeout only; because of
				// the equality test, later timeouts in the same read send nothing more.
				if (maxTimeouts != 0 && ++timeoutCount == maxTimeouts) {
					try {
						timedOut = true;
						CommitMessage commit = new CommitMessage(con);
					} catch (SQLException f) {
						throw new IOException(f.getMessage());
					}
				}
			}
		} while (true);
	}
}
