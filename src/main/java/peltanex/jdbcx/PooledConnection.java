/*
 * Wraps one physical Connection and hands out LogicalConnection handles to it, one open at a time.
 * Each getConnection call closes the previous handle, reserves a fresh id in the shared
 * StatementState and wraps the physical connection again, with that StatementState as the lock.
 * Registered ConnectionEventListeners are kept in a Vector and told of closes and errors through
 * the fire methods. After close, getConnection refuses with error 30020.
 */
package peltanex.jdbcx;

import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

import peltanex.LogicalConnection;
import peltanex.StatementState;
import peltanex.PeltanexException;
import peltanex.jdbc.Connection;

/**
 * Pooled physical connection. It hands out logical connections and
 * notifies registered ConnectionEventListeners when a connection is
 * closed or an error occurs.
 */
public final class PooledConnection implements javax.sql.PooledConnection {

    private final Connection        connection;
    private LogicalConnection       activeConnection = null;
    /**
     * Id allocator and lock for getConnection; this same instance is passed to every
     * LogicalConnection created here.
     */
    public final StatementState     idPool = new StatementState();
    private boolean                 closed = false;
    /**
     * Holds distinct, non-null listeners; the Vector itself is the monitor for add, remove and
     * firing.
     */
    private final Vector            listeners = new Vector();

    //--------------------------------------------------------------------------
    //--------------------------------CONSTRUCTORS------------------------------
    //--------------------------------------------------------------------------
    protected PooledConnection(Connection inputConnection) {

        connection = inputConnection;
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    public final java.sql.Connection getConnection() {

        // Any throwable, including a PeltanexException, is rethrown unchanged through sneakyThrow
        // although the method declares no exceptions.
        try {
            synchronized (idPool) {

                if (closed) {
                    throw new PeltanexException(30020);
                }

                // Keeps only one logical handle open: an earlier open one is closed before a new
                // one is made.
                if (activeConnection != null && !activeConnection.isClosed()) {
                    activeConnection.close();
                }

                // temp is the same object as idPool. The loop pre-increments count until it
                // reaches an id missing from cache; e.g. count 3 with 4 and 5 cached tries 4, then
                // 5, and stops at 6.
                StatementState temp = idPool;

                // advance to the next id that is not yet in use
                while (temp.cache.containsKey(new Integer(++temp.count))){
				}

                // Marks the chosen id as taken so later calls skip it; count now equals the new
                // id, which is then read back.
                temp.cache.put(new Integer(temp.count), new Boolean(true));
                int id = idPool.count;

                activeConnection = new LogicalConnection(this, connection, idPool,
                    id);

                return activeConnection;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void fireConnectionClosed() {

        synchronized (listeners) {

            // Delivered to a snapshot, so a listener may add or remove listeners in its callback.
            Object[] snapshot = listeners.toArray();
            ConnectionEvent event = new ConnectionEvent(this);

            for (int i = 0; i < snapshot.length; i++) {
                ((ConnectionEventListener) snapshot[i]).
                        connectionClosed(event);
            }
        }
    }

    public final void fireConnectionErrorOccurred(SQLException sqle) {

        synchronized (listeners) {

            Object[] snapshot = listeners.toArray();
            // Same delivery as fireConnectionClosed, but the event carries the SQLException for
            // listeners to inspect.
            ConnectionEvent event = new ConnectionEvent(this, sqle);

            for (int i = 0; i < snapshot.length; i++) {

                ((ConnectionEventListener) snapshot[i]).
                        connectionErrorOccurred(event);
            }
        }
    }

    public final void removeConnectionEventListener(
            ConnectionEventListener listener) {

        synchronized (listeners) {

            if (listener != null) {
                listeners.remove(listener);
        }
        }
    }

    public final void addConnectionEventListener(
            ConnectionEventListener listener) {

        synchronized (listeners) {

            // Duplicates are rejected, so each listener receives each event once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
        }
        }
    }

    public final void close() {

        // Closes the physical connection and sets the flag; it does not close the active logical
        // handle or fire any event.
        connection.close() ;
        closed = true ;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the throwable leaves as is; the RuntimeException return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

	// JDBC 4 and later: features this driver does not support (error 30226)
	@lombok.SneakyThrows public void addStatementEventListener(javax.sql.StatementEventListener p0) { throw peltanex.PeltanexException.create(30226, "addStatementEventListener"); }
	@lombok.SneakyThrows public void removeStatementEventListener(javax.sql.StatementEventListener p0) { throw peltanex.PeltanexException.create(30226, "removeStatementEventListener"); }
}
