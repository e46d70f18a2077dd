package peltanex;

import java.util.Hashtable;

import lombok.SneakyThrows;
import peltanex.tbx.types.helpers.TBObject;

/**
 * The cursor object maintains the cursor state, navigates the rows and requests
 * new rows from the server as needed.</br> A cursor may be closed, but cannot
 * be reopened once more.
 * 
 *
 */
public final class Cursor2
{
    // ******************************* Fields *********************************

    public ConnectionContext	session      = null;

    private Transaction         transaction;

    public TypeDescriptor2 descriptor; // The cursor's describe

    /**
     * -1 means closed; isClosed only checks this field.
     */
    private int         handle       = -1; // ID that the server knows this
                                                // cursor by

    private Object[] rows = new Tuple[0]; // for holding records that are fetched
    private Hashtable           rowIndex     = null;

    public Tuple                currentRow   = null; // The database row
                                                // referenced by the
                                                // cursor's current
                                                // position, null if
                                                // undefined

    public short                rowsOverride = -1; // Rows to fetch at request
    public Boolean   wasFetched   = null;
    public String               cursorName   = null;

    /**
     * Row numbers start at 1. Position 0 is before the first row, and rowCount + 1 (or limit + 1)
     * is after the last.
     */
    public int  position   = 0;     // Next record to retrieve
    private int firstIndex = 0;     // First available row in result
                                         // set
    private int lastIndex  = 0;     // Last available row in result
                                         // set
    public int  rowCount   = -1;    // Total size of the result set

    public int fetchMode;
    public int limit = 0;

    // **************************** Methods **********************************

    /**
     * Uses the handle from the describe message result. Does not reserve or
     * create handles.</br> Excplicity sets the cursor position to null
     */
    public Cursor2(ConnectionContext connection, Transaction tx, TypeDescriptor2 td, int fetchMode,
            int limit)
    {
        this.session = connection;
        this.transaction = tx;
        this.descriptor = td;
        // The handle comes from the descriptor's recordSize field.
        this.handle = td.recordSize;
        this.limit = limit;
        this.fetchMode = fetchMode;
    }

    /**
     * Validates that this object hasn't been finished
     * 
     * @throws PeltanexException If closed
     */
    @SneakyThrows
    public final void ensureOpen()
    {
        if (isClosed())
            throw new PeltanexException(30004);
    }

    /**
     * Validates the cursor and it's position.
     * 
     * @throws PeltanexException If invalid
     */
    @SneakyThrows
    public final void ensureOnRow()
    {
        ensureOpen();

        if (!isPositioned())
            throw new PeltanexException(16006);
    }

    /* call this if you are supposed to be in a scrollable resultset */
    @SneakyThrows
    public final void ensureScrollable()
    {
        if ((fetchMode & 2) == 0)
            throw new PeltanexException(30040);
    }

    /**
     * Fetches the next batch of rows
     * 
     * @return true if any rows were fetched
     */
    public final boolean fetchMoreRows() throws java.sql.SQLException
    {
        // Once the known total has been fetched, the server is not asked again.
        if(rowCount >= 0 && lastIndex >= rowCount)
            return false;
        DescribeColumnsMessage dcm = new DescribeColumnsMessage(session, descriptor);
        Object[] oa = dcm.getColumns().toArray();
        int columnsLength = oa.length;
        // delta is the number of buffered rows not yet read; they are kept at the front of the new
        // buffer. Example: lastIndex 20, position 15 gives 5 rows kept.
        int delta = lastIndex - position;

        Tuple[] newRows = new Tuple[delta + columnsLength];
        // The unread rows are taken from the tail of the old buffer.
        System.arraycopy(rows, rows.length - delta, newRows, 0, delta);
        System.arraycopy(oa, 0, newRows, delta, columnsLength);
        firstIndex = position + 1;
        lastIndex = position + delta + columnsLength;
        rows = newRows;
        return columnsLength > 0;
    }

    /**
     * Get rows starting from the given row and up to a maximum of the number
     * of rows specified.
     * 
     * @param fetchSize
     *            Fetch size parameter (number of rows)
     * @return true if the first and the last available row are the same
     */
    public final boolean fetchRows(int startRow, short fetchSize) throws java.sql.SQLException
    {
        ColumnDescriptionMessage columnDescriptionMessage = new ColumnDescriptionMessage(session, descriptor, startRow, fetchSize);

        rows = columnDescriptionMessage.getColumns().toArray();
        firstIndex = columnDescriptionMessage.getPrecision();
        lastIndex = columnDescriptionMessage.getScale();
        rowCount = columnDescriptionMessage.getSize();
        // The map keyed by tuple id is what getRow uses for every fetchMode except 0.
        rowIndex = new Hashtable<>(rows.length);
        for (int i = 0; i < rows.length; i++)
        {
            Tuple t = (Tuple) rows[i];
            rowIndex.put(new Integer(t.getTupleId()), t);
        }
        // firstIndex and lastIndex become whatever the message reports, with no check against the
        // rows actually returned.
        return firstIndex == lastIndex;
    }

    /**
     * Locate a row id by number in the row list of this cursor
     * 
     * @param dbRowNumber
     *            The row number to find in the current list
     * @return The row (if found), otherwise null
     */
    public final Tuple getRow(int dbRowNumber)
    {
        if (dbRowNumber >= firstIndex && dbRowNumber <= lastIndex)
            if (fetchMode == 0)
                return (Tuple) rows[dbRowNumber - firstIndex];
            else
                return (Tuple) rowIndex.get(new Integer(dbRowNumber));
        else
            return null;
    }

    /**
     * Determnine the fetch size
     * 
     * @param defaultSize
     *            The size to be returned
     * @return The number of rows to fetch at once
     */
    public final short resolveFetchSize(short defaultSize)
    {
        // -1 means no override. An explicit override of 0 is returned as is.
        return rowsOverride == -1 ? defaultSize : rowsOverride;
    }

    /**
     * Moves the cursor to the given row, fetching rows from the server when
     * needed. Negative row numbers count from the end.
     * 
     * @return true if the cursor is positioned on a row
     * @throws IndexOutOfBoundsException If dbRowNumber is zero
     */
    @SneakyThrows
    public final boolean moveTo(int dbRowNumber, int queryTimeout)
    {
        ensureOpen();
        // Every moveTo call requires fetchMode bit 2, so moving is refused on a cursor that is not
        // scrollable.
        ensureScrollable();
        if (dbRowNumber == 0)
            throw new IndexOutOfBoundsException(String.valueOf(0));
        // check to see if we are past a limit:
        if (limit > 0 && limit < dbRowNumber)
        {
            currentRow = null;
            // Going past a limit puts the cursor just after it, e.g. limit 50 gives position 51.
            position = limit + 1;
            return false;
        }

        // Check to make sure we don't set the position to an
        // invalid location
        if (rowCount >= 0)
        {
            // The effective end is the smaller of limit and rowCount. Example: rowCount 100, limit
            // 50 gives 50, so -1 becomes row 50.
            int lastRow = limit > 0 && rowCount > limit ? limit : rowCount;
            if (dbRowNumber < 0)
            {
                if (-dbRowNumber > lastRow)
                {
                    currentRow = null;
                    position = 0;
                    return false;
                }
                else
                    dbRowNumber = lastRow + 1 + dbRowNumber;
            }
            else if (dbRowNumber > lastRow)
            {
                currentRow = null;
                position = lastRow + 1;
                return false;
            }
        }
        boolean forward = dbRowNumber > 0;
        Tuple nextRow;
        // A negative row number is still relative to the end: fetch it and
        // translate it using the row count
        if (dbRowNumber < 0)
        {
            // A negative row number is reached only while rowCount is unknown. Since forward is
            // false, the fetch size is the override or 0.
            fetchRows(dbRowNumber, resolveFetchSize((short) (forward ? 1 : 0)));
            // If there's a limit and we're close enough we can
            // calculate a new position
            if (limit > 0 && limit < rowCount)
                dbRowNumber = limit + 1 + dbRowNumber;
            else
                dbRowNumber = rowCount + 1 + dbRowNumber;
            nextRow = getRow(dbRowNumber);
        }
        else if ((nextRow = getRow(dbRowNumber)) == null)
        {
            session.setTimeout(queryTimeout);
            fetchRows(dbRowNumber, resolveFetchSize((short) (forward ? 1 : 0)));
            nextRow = getRow(dbRowNumber);
        }
        // Empty row means that we've obtained the rowcount. Figure out where we
        // are
        if (nextRow != null && nextRow.isEmpty())
        {
            // An empty tuple marks the end, so the total is set to one less than the row asked
            // for.
            nextRow = null;
            rowCount = dbRowNumber - 1;
        }
        currentRow = nextRow;
        if (currentRow == null)
        {
            // A miss leaves the cursor before the first row when moving backwards and after the
            // last row when moving forwards.
            if (!forward)
                position = 0;
            else
                position = rowCount + 1;
            return false;
        }
        else
        {
            position = currentRow.getTupleId();
            // The server returned a different row than the one asked for; this is reported as
            // error 2.
            if (position != dbRowNumber)
                throw new PeltanexException(2);
            return true;
        }
    }

    /**
     * Close the cursor and free up the handle used
     */
    public final synchronized boolean close(boolean closeAtServer, boolean quiet)
    {
        if (!isClosed())
        {
            if (closeAtServer)
            {
                // In quiet mode a failed server close is ignored and the local cleanup below still
                // runs.
                if (quiet)
                    try
                    {
                        new ResultMessage(session, handle, descriptor);
                    }
                    catch (Exception e)
                    {}
                else
                    new ResultMessage(session, handle, descriptor);
            }
            else
            {
                long txID = transaction.getTransactionId();
                // Without a transaction id the cursor stays open
                if (txID == -1)
                    return false;
            }
            session.releaseHandle(handle);
            handle = -1;
            currentRow = null;
            rows = null;
        }
        // Also true when the cursor was already closed, so closing twice is harmless.
        return true;
    }

    public final synchronized boolean isClosed()
    {
        return handle == -1;
    }

    public final synchronized boolean isPositioned()
    {
        // A position past the limit counts as off-row even if a row is still held.
        if (limit > 0 && position > limit)
            return false;
        else if (isClosed())
            return false;
        else
            return currentRow != null;
    }

    /**
     * Assert that a reference to a column is valid
     * 
     * @param column
     *            The column index to verify
     * @throws IndexOutOfBoundsException
     * 
     */
    public final void checkColumn(int column)
    {
        // Columns are numbered from 1 to columnCount.
        if (column <= 0 || column > descriptor.columnCount)
            throw new IndexOutOfBoundsException(String.valueOf(column));
    }

    /**
     * The given column's name
     * 
     * @param column
     *            The column index
     * @return The column name
     */
    public final String getColumnName(int column)
    {
        return descriptor.getColumnName(column);
    }

    public final synchronized TBObject getValue(int index)
    {
        ensureOnRow();
        checkColumn(index);
        return currentRow.get(index);
    }

    @lombok.SneakyThrows
    public final void updateRow(PeltanexStatement s)
    {
        ensureOnRow();
        // Extract the tuple and convert the tuple to record in the performer
        // class
        Tuple statementTuple = s.getParameters();
        // The request goes out under the descriptor's recordSize, which is the same value as this
        // cursor's handle.
        new IndexRequest(session, descriptor.recordSize, s.getHandle(), statementTuple.toRecord(0));
    }

    @lombok.SneakyThrows
    public final void deleteRow(PeltanexStatement s)
    {
        ensureOnRow();
        ensureOpen();
        new ScrollMessage(session, descriptor.recordSize, s.getHandle());
        // After a delete the cursor is no longer on a row, so the next ensureOnRow fails until it
        // is moved.
        currentRow = null;
    }

    protected final synchronized void finalize()
    {
        try
        {
            if (!isClosed())
            {
                // Closing during garbage collection also tells the server, and any error is only
                // printed.
                close(true, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
        }
    }
}
