package peltanex;

/**
 * Models the access to the server.
 * 
 *
 */
public interface ConnectionContext 
{
	/** 
	 * Resume a transaction
	 */
	public void beginTransaction();
	
	/**
	 * @return The connection status, 1 if closed
	 */
	public int getStatus();
	
	/**
	 * Store a generic key/value pair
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
	 * Register a listener for events
	 */
	public void addListener(Listener l);
	
	/**
	 * Remove a registered listener
	 */
	public void removeListener(Listener l);
	
	/**
	 * Delivers an event to one listener.
	 */
	public void notifyListener(Listener l);
	
	/**
	 * Add a request for the next round trip
	 * @param l
	 */
	public void sendRequest(Listener l);
	
	/**
	 * Rolls back every open transaction on this connection.
	 */
	public void rollbackAll();

	public String getUser();
	public String getDatabaseName();
	/**
	 * Raw flag bits; hasFlag tests a single bit.
	 */
	public int getFlags();
	public int getHandle();
	public int getIsolation();
	public int getTimeoutValue();
	public int getRowCount();
    /**
     * Per-session resources; CursorManager reads them once in its constructor.
     */
    public CharsetReader getResources();
    
	public Object getRawHandle();

    /**
     * Check if the session was created with the desired flag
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
     * Report a problem
     * 
     * @param exception
     */
    public void reportError(PeltanexException exception);
    
    
    /**
     * The transaction that is active now.
     */
    public Transaction getCurrentTransaction();
    /**
     * The transaction used when none has been started explicitly.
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
