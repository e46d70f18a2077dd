package peltanex;

import lombok.SneakyThrows;
import peltanex.jdbc.Connection;

/**
 * The session object is always paired with a database connection.</br>
 * It keeps track of the active transaction and the open cursors.
 *
 */
public final class CursorManager
{
    
    //********************************* Fields *********************************
    
    public final ConnectionContext 		context; //The session this connection is associated with
    public Transaction   state = null; //Reference to current transaction context
    public final ProtocolFactory factory; //Factory for creating transactions states
    public final String 				  name;
    
    /**
     * Must equal the number of non-null slots in cursors; closeIdleCursors stops scanning once it
     * reaches zero.
     */
    private int openCount = 0; //Number of open cursors
    /**
     * The table has a fixed size of 10; registerCursor refuses an eleventh concurrent cursor with
     * error 11032.
     */
    private final Cursor2[] cursors = new Cursor2[10]; //Keep track of up to 10 open cursors
    
    public boolean escapeProcessing = true;
    public final Connection 	   connection;    
    public final CharsetReader resources; //Session local resources
    
    /**
     * Updated by setLockMode and passed to every createMode call, so a new lock level takes effect
     * on the next transaction state.
     */
    private short requestedMode = 3; //Mode we want to acquire    
    
    private final short defaultMode;
    private short currentMode;
    								
    //******************************** Methods *********************************
    
    /**
     * Creates a new object for the spcified connection.
     * 
     * @param connection		
     * @param factory
     */
    @lombok.SneakyThrows
    public CursorManager(Connection connection, ProtocolFactory factory, String name, ConnectionContext context, short defaultMode) 
    {
    	this.resources = context.getResources();
    	this.connection = connection;
        this.context = context;
        this.factory = factory;
        this.name = context.isUpperCaseNames() ? name.toUpperCase() : name;
        // Flag 8192 overrides the caller's default mode with 4.
        if (context.hasFlag(8192))
        {
            this.defaultMode = 4;
        }
        else
            this.defaultMode = defaultMode;
        // A read-only factory always starts in mode 3, the mode isActive treats as inactive.
        if (factory.isReadOnly())
            currentMode = 3;
        else
            currentMode = this.defaultMode;
        
        // A state exists from construction on, so commit, rollback and releaseIfIdle never see a
        // null state.
        state = factory.createMode(requestedMode, currentMode);   
    }
    
    @lombok.SneakyThrows
    public final void setAutoCommit(boolean autoCommit)
    {
        if(autoCommit)
	    {
	        // Only a switch out of mode 3 commits; enabling auto-commit while already active does
	        // nothing.
	        if (currentMode == 3)
	        {
	            currentMode = defaultMode;
	            commit();
	            // commit leaves currentMode unchanged, so this re-creation runs only if
	            // currentMode is still 3 after it.
	            if (currentMode == 3 && defaultMode > 3)
	                state = factory.createMode(requestedMode, currentMode);
	        }
    }else if(currentMode != 3)
        {
            // Turning auto-commit off enters mode 3 and replaces the state, dropping the old one
            // without commit or rollback.
            currentMode = 3;
            state = factory.createMode(requestedMode, currentMode);
        }
    }
    
    
    public final boolean isAutoCommit()
    {
        return currentMode != 3;
    }
    
    /**
     * Commits the current transaction when its state is 4 and either
     * no cursor is open, the mode is 1, or the mode is 2 and the caller is 3.
     * @param caller
     */
    public final synchronized void releaseIfIdle(int caller)
    {
        if (currentMode != 3)
        {
            // Mode 1 commits even with cursors open; mode 2 does so only for caller 3; otherwise
            // every cursor must be closed first.
            if (state.getState() == 4 && (openCount == 0 || currentMode == 1 || (currentMode == 2 && caller == 3)))
            {
                commit();
            }
        }
    }
    
    /**
     * Finishes the current transaction
     */
    @SneakyThrows
    public final synchronized void commit()
    {
    	if (isClosed())
    		throw new PeltanexException(30020);
        // The finally block still commits if closing a cursor throws; the state is then not
        // replaced, because the exception skips the line below.
        try {closeIdleCursors();} finally
        {
            state.commit();
        }
        state = factory.createMode(requestedMode, currentMode);
    }

    /**
     * Aborts the current transaction
     */
    @SneakyThrows
    public final synchronized void rollback()
    {
        if (isClosed())
    		throw new PeltanexException(30020);
        // Same order as commit: idle cursors are closed before rollback, and the rollback runs
        // even if closing fails.
        try {closeIdleCursors();} finally
        {
            state.rollback();
        }
        state = factory.createMode(requestedMode, currentMode);
    }
    
    /**
     * 
     * Flushes the current state, closes idle cursors and starts a new state.
     * 
     */
    @SneakyThrows
    public final void finish()
    {
        if(isClosed())
            throw new PeltanexException(30020);
        // Here flushing comes first, and idle cursors are closed even if the flush throws.
        try {
            state.flush();
        } finally 
        {
            closeIdleCursors();
        }
        state = factory.createMode(requestedMode, currentMode);
    }
    
    /**
     * Cleanup every cursor that has indicated that it's done.
     * 
     */
    private final synchronized void closeIdleCursors()
    {
        if (openCount > 0)
        {
            for (int i = 0; i < cursors.length; i++)
            {
                // close(false, false) returns false while the cursor's transaction id is -1, so
                // such a cursor keeps its slot.
                if (cursors[i] != null && cursors[i].close(false, false))
                {
                    cursors[i] = null;
                    if (--openCount == 0)
                        break;
                }
            }
        }
    }
    
    public final synchronized void endSession(boolean rollback)
    {
        if (!isClosed())
        {
            // A session in auto-commit is committed even when rollback is requested; rollback applies
            // only in mode 3 with a writable factory.
            if (isAutoCommit())
            {
                commit();
            }
            else if (rollback && !factory.isReadOnly())
            {
                rollback();
            }
            // Runs after commit or rollback whenever the session is open, even if neither was
            // done.
            context.beginTransaction();
        }
    }
    
    /**
     * @return true if the connection is closed
     */
    public final boolean isClosed()
    {
        return context.getStatus() == 1;
    }

    /**
     * Associate a cursor handle with the session. </br> If the cursor name is
     * NULL, generate an internal name and assign.
     * 
     * @param cursor
     *            The cursor object
     * @param cursorName
     *            The user defined cursor name
     */
    @SneakyThrows
    protected final synchronized void registerCursor(Cursor2 cursor, String cursorName)
    {
        // Find an open space in the table
        int newHandle = 0;
        // The loop stops at the first free slot, whose index becomes the generated name, e.g. "C3"
        // for slot 3.
        for (; newHandle < cursors.length && cursors[newHandle] != null; newHandle++);
        if (newHandle == cursors.length)
            throw new PeltanexException(11032);
        if (cursorName == null)
            cursor.cursorName = "C" + newHandle;
        else if (indexOfCursor(cursorName) == -1)
            cursor.cursorName = cursorName;
        else
            throw PeltanexException.createWithArgs(30022, new String[] { cursorName });
        // The count grows only after the name is accepted, so a rejected name leaves the table
        // unchanged.
        ++openCount;
        cursors[newHandle] = cursor;
    }

    private final int indexOfCursor(String cursorName)
    {
        for (int i = 0; i < cursors.length; i++)
            if (cursors[i] != null && cursors[i].cursorName.equalsIgnoreCase(cursorName))
                return i;
        return -1;
    }

    /**
     * Locate a particular cursor handle in this session based on a cursor name.
     * 
     * @param cursorName
     *            The name of the cursor being searched for
     * @return The cursor object found
     */
    @SneakyThrows
    public final synchronized Cursor2 getCursor(String cursorName)
    {
        int i;
        if ((i = indexOfCursor(cursorName)) == -1)
            throw PeltanexException.createWithArgs(30023, new String[] { cursorName });
        return cursors[i];
    }

    /**
     * Pull a cursor handle from the connection table.
     * 
     * @param cursor
     *            The cursor being pulled
     */
    protected final synchronized void unregisterCursor(Cursor2 cursor)
    {
        for (int i = 0; i < cursors.length; i++)
        {
            if (cursors[i] == cursor)
            {
                cursors[i] = null;
                --openCount;
                // Caller 4 never matches the caller-3 case in releaseIfIdle, so in mode 2 a commit
                // here needs all cursors closed.
                releaseIfIdle(4);
                break;
            }
        }
    }
    
    @lombok.SneakyThrows
    public final synchronized void setLockMode(int level)
    {
        switch(level)
        {
            case 1 :
                requestedMode = 1;
                break;
            case 2:
                requestedMode = 2; 
                break;
            // Levels 4, 8 and any unknown value all map to mode 3.
            case 4 : 
            case 8 : 
                requestedMode = 3;break;
            default :
                requestedMode = 3;
        }
        // In state 4 the new mode is applied by committing, because commit creates a fresh state
        // with requestedMode; otherwise the current state is changed in place.
        if (state.getState() == 4)
        {
            commit();
        }
        else
            state.setAccessMode(requestedMode);
    }
    
    protected final synchronized void finalize()
    {
        // An unclosed session is rolled back at garbage collection when it is inactive and the
        // factory is writable.
        endSession(true);
    }
}
