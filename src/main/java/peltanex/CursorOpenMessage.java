/*
 * Builds a cursor-open request whose write fields are, in order, a fixed type code of 14, the
 * database value and the fetch size. Its single read field is a row count that getRowCount
 * returns.
 */
package peltanex;

 final public class CursorOpenMessage extends AbstractRequest {

    private static final LengthValue typeCode = new LengthValue(14);
    private ExtendedCount database;
    private ColumnCount fetchSize;
    private EmptyCount rowCounter = new EmptyCount();

    public CursorOpenMessage(ConnectionContext connection, ExtendedCount database,
            int fetchSize) {
        connection.rollbackAll();
        this.database = database;
        this.fetchSize = new ColumnCount(fetchSize);
        // Holding the connection's lock keeps other threads that synchronize on it from running
        // between the remove and the add.
        synchronized (connection) {
            connection.removeListener(this);
            connection.addListener(this);
        }
    }

    /**
     * Returns whatever the read field has filled in, or EmptyCount's starting value before any
     * read.
     */
    final public int getRowCount() {
        return rowCounter.value;
    }

    final public Listener[] getFieldsForWrite(ConnectionContext cc) {
        return new Listener[]{typeCode, database, fetchSize};
    }

    final public Listener[] getFieldsForRead() {
        return new Listener[]{rowCounter};
    }
}
