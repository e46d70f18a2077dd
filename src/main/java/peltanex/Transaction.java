/*
 * Common contract for protocol transactions: sessions are attached with join, which returns a
 * state code, and the work is ended through commit or rollback.
 */
package peltanex;

import java.sql.SQLException;

/**
 * Java interface for transaction objects
 *
 */
public interface Transaction {
        int getState();
        void commit() throws SQLException;
        void rollback() throws SQLException;
        int join(ConnectionContext connection) throws SQLException;
        void flush() throws SQLException;
        int getTimeout();
        void setAccessMode(short accessMode) throws SQLException;
        short getAccessMode();
        int getTransactionId();
}
