package peltanex.jdbcx.pooling;

import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Vector of pooled connections that listens for connection events and
 * removes a connection on which an error occurred.
 */
public final class ConnectionCache
    extends Vector implements ConnectionEventListener {

    private static final long serialVersionUID =  1617270706338029044L ;

    private synchronized void removeConnection(Object connection) {
        this.remove(connection);
    }// removeConnection

    /**
     * This only walks the list and returns; a closed connection stays in the cache for reuse.
     */
    private synchronized void handleConnectionClosed(Object connection) {

        int count = this.size();

        for (int i = 0; i < count; i++) {

            this.elementAt(i);

            // connection never changes in the loop, so a null source returns on the first element
            // and anything else changes nothing.
            if (connection == null) {
                return;
            }
        }

    }

    public final synchronized void connectionClosed(ConnectionEvent event) {

        handleConnectionClosed(event.getSource());
    }

    public final synchronized void connectionErrorOccurred(ConnectionEvent event) {

        // Only an error removes a connection; the event source is the PooledConnection that fired
        // it.
        removeConnection(event.getSource());
    }


} // class ConnectionCache
