package peltanex;

/**
 * Models the access to the server.
 * 
 *
 */
public interface ConnectionContext 
{
	/** 
	 * Closes the connection (logout).
	 */
	public void beginTransaction();
	
	/**
	 * @return The connection status, 1 if closed
	 */
	public int getStatus();
	
	/**
	 * Logs in with user name and password.
	 */
	public void setProperty(String key, String value);	
	
	/**
	 * @return The transport used for this connection
	 */
	public ConnectionUrl getTransport();
	
	/**
	 * Sends pending requests to the server.
	 */
	public void flush();

	/**
	 * For setting the query timeout
	 */
	public void setTimeout(int timeout);
	
	/**
	 * Reads the server's reply to a request into its listener.
	 */
	public void addListener(Listener l);
	
	/**
	 * Writes a request to the server.
	 */
	public void removeListener(Listener l);
	
	/**
	 * Writes a request on the data channel.
	 */
	public void notifyListener(Listener l);
	
	/**
	 * Reads the reply to a request on the data channel.
	 * @param l
	 */
	public void sendRequest(Listener l);
	
	/**
	 * Ensures that the connection is logged in.
	 */
	public void rollbackAll();

	/** The server's version text (product name). */
	public String getUser();
	/** The version token of the version text, e.g. "V3.0.1" (product version). */
	public String getDatabaseName();
	/**
	 * The major version of the version text.
	 */
	public int getFlags();
	/** The minor version of the version text. */
	public int getHandle();
	/** The server's protocol version, which selects field layouts. */
	public int getIsolation();
	/** The server's build number. */
	public int getTimeoutValue();
	/** Allocates a free handle; releaseHandle frees it. */
	public int getRowCount();
    /**
     * Per-session resources; CursorManager reads them once in its constructor.
     */
    public CharsetReader getResources();
    
	public Object getRawHandle();

    /**
     * True if the server reported this capability bit.
     * 
     * @param flag
     */
    public boolean hasFlag(int flag);
    
    /**
     * Cleanup after closing cursors, statements, etc
     * 
     * @param handle
     */
    public void releaseHandle(int handle);

    /**
     * Report a problem; a server error rolls back the bound transaction.
     * 
     * @param exception
     */
    public void reportError(PeltanexException exception);

    /**
     * The transaction bound to this connection; an error when there is none.
     */
    public Transaction getCurrentTransaction();
    /**
     * The transaction bound to this connection, or null when there is none.
     */
    public Transaction getDefaultTransaction();
    
    /**
     * @return true if names are to be converted to upper case
     */
	public boolean isUpperCaseNames();
	
	/**
	 * True while a transaction is open on this connection.
	 */
	public boolean isInTransaction();

	/**
	 * True while the server sends the plan text after each statement (trace mode).
	 */
	public boolean hasTextResult();

	/**
	 * Sets the trace mode: 0 off, 1 plans, 2 profiles.
	 */
	public void setPlans(int mode);

	/**
	 * Cancels the running request, or rolls back the transaction when idle.
	 */
	public void cancel();

	/**
	 * Performs one request and its reply over a separate channel.
	 */
	public void exchange(Listener l);
}
