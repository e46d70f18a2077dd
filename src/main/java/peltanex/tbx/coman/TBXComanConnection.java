/*
 * Speaks a request and reply protocol over data streams backed by a communication thread, with
 * most session data held in static fields that every instance shares. The first connection built
 * while state is 1 makes first contact: it resolves the host, asks the server for its version and
 * capabilities, and picks a character codec. A connection built from a thread inside the
 * communication thread group becomes a nested connection whose masterConnection is the previous
 * lastConnection, forming a chain that closeChannels walks back to the root. One request is a
 * removeListener call, which writes the listener and a trailer, followed by an addListener call,
 * which reads a header, the listener body and a trailer; exchange makes both calls in that order.
 */
package peltanex.tbx.coman;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;

import peltanex.CapabilitySet;
import peltanex.CharsetReader;
import peltanex.ColumnSetup;
import peltanex.ComanInputStream;
import peltanex.ComanOutputStream;
import peltanex.ComanTransaction;
import peltanex.ConnectionContext;
import peltanex.ConnectionUrl;
import peltanex.Defaults;
import peltanex.HandleTable;
import peltanex.Listener;
import peltanex.NamedRequest;
import peltanex.ParameterTableMessage;
import peltanex.PingMessage;
import peltanex.RowCount;
import peltanex.ServerVersionMessage;
import peltanex.StringResultMessage;
import peltanex.Transaction;
import peltanex.PeltanexException;
import peltanex.TypedName;
import peltanex.VersionParser;

public final class TBXComanConnection implements ConnectionContext
{
    /**
     * These static fields are shared by every connection; state starts at 1, becomes 2 at first
     * contact, and closeChannels sets it back to 1.
     */
    private static int serverVersion = 0;
    private static int serverMinorVersion = 0;
    private static CapabilitySet capabilities = null;
    private static int state = 1;
    private static CharsetReader codec;
    private static ConnectionUrl connectionInfo;
    private static boolean insensitive;
    private static int explainMode = 0;
    private static HandleTable statementIds = new HandleTable(11);
    private static TBXComanConnection defaultConnection = null;
    private static TBXComanConnection lastConnection = null;
    private static ThreadGroup commThreadGroup = new ThreadGroup("TBXCommThreads");
    /**
     * The root connection points to itself here, and a nested one points to whichever connection
     * was lastConnection when it was built.
     */
    private TBXComanConnection masterConnection = null;
    private DataInputStream input;
    private DataOutputStream output;
    private TBXComanCommThread commThread;
    private boolean closed = false;
    private ComanTransaction transaction = null;
    /**
     * Set by removeListener and cleared in the finally of addListener, so cancel and flush can
     * tell whether a reply is still outstanding.
     */
    private boolean inRequest;

    private TBXComanConnection(ConnectionUrl info, String localEncoding)
    {
	try
	{
	    if (codec == null) codec = new CharsetReader();
	    if (defaultConnection == null)
	    {
		masterConnection = this;
	    }
	    else
	    {
		masterConnection = lastConnection;
	    }
	    commThread = new TBXComanCommThread(commThreadGroup);
	    input = new DataInputStream(new ComanInputStream(commThread));
	    output = new DataOutputStream(new ComanOutputStream(commThread));

	    commThread.start();

	    // establish first contact

	    if (state == 1)
	    {
		// The Defaults buffer is set at most once, under its lock, from the raw address bytes of
		// the host; a host that cannot be resolved ends construction with error 10036.
		synchronized (Defaults.getLock())
		{
		    if (!Defaults.isBufferSet())
		    {
			try
			{
			    Defaults.setBuffer(InetAddress.getByName(info.host).getAddress(),-1);
			}
			catch (UnknownHostException e)
			{
			    throw PeltanexException.create(10036, "localhost");
			}
		    }
		}
		codec = new CharsetReader();

		connectionInfo = info;
		// Moving to state 2 before the first message means later constructors skip first contact,
		// and methods that reject state 1 now accept calls.
		state = 2;

		ServerVersionMessage vm = new ServerVersionMessage(this, 0);
		serverVersion = vm.getMajorVersion();
		serverMinorVersion = vm.getMinorVersion();
		capabilities = vm.getVersion();
		// The insensitive and codepage properties are requested only when capability flag 2 is
		// present; without it the codec comes from localEncoding and insensitive is false.
		if (capabilities.hasFlag(2))
		{
		    StringResultMessage m = new StringResultMessage(this, "insensitive");
		    insensitive = m.getValue().equals("true");
		    m = new StringResultMessage(this, "codepage");
		    // The reply unknown property falls back to localEncoding; any other reply must parse
		    // as an integer codepage id, or parseInt throws and construction fails.
		    if (!m.getValue().equals("unknown property"))
		    {
			int id = Integer.parseInt(m.getValue());
			RowCount[] parameterSlots = null;
			// Codepage ids 4 and 2 also take a parameter slot table, which is fetched only under
			// capability flag 16; otherwise the slots stay null.
			if (id == 4 || id == 2)
			{
			    if (capabilities.hasFlag(16))
			    {
				ParameterTableMessage m2 = new ParameterTableMessage(this);
				parameterSlots = m2.getParameterSlots();
			    }
			}
			codec = new CharsetReader(id, parameterSlots);
		    }
		    else
		    {
			codec = new CharsetReader(localEncoding);
		    }
		}
		else
		{
		    codec = new CharsetReader(localEncoding);
		    insensitive = false;
		}
	    }
	}
	catch (Throwable t)
	{
	    // defaultConnection is still null only while the first connection is being built, so only
	    // a failed first contact closes channels; a failing nested connection leaves the chain
	    // open.
	    if (defaultConnection == null) closeChannels();
	    throw rethrow(t);
	}
    }

    /**
     * Returns the shared default connection, creating it on the first call while state is 1; after
     * first contact, a caller in the communication thread group gets a new nested connection,
     * which also becomes lastConnection.
     */
    public static TBXComanConnection getConnection(ConnectionUrl info, String localEncoding)
    {
	if (state == 1)
	{
	    if (defaultConnection == null)
		defaultConnection = lastConnection = new TBXComanConnection(info, localEncoding);
	}
	else
	  if (java.lang.Thread.currentThread().getThreadGroup() == commThreadGroup)
	      return lastConnection = new TBXComanConnection(info, localEncoding);
	return defaultConnection;
    }

    public final void exchange(Listener l)
    {
	removeListener(l);
	addListener(l);
    }

    /**
     * Writes only; the reply must be read by a later sendRequest.
     */
    public final void notifyListener(Listener l)
    {
	removeListener(l);
    }

    public final void sendRequest(Listener request)
    {
        addListener(request);
    }

    public final Object getRawHandle()
    {
	return null;
    }

    /**
     * A deferred PeltanexException does not stop the write: its code and message go into the
     * trailing TypedName instead of the empty one, while any other SQLException aborts before the
     * trailer.
     */
    public final void removeListener(Listener l)
    {
      try
      {
        PeltanexException e = null;
	// On success inRequest stays true until addListener reads the reply; only an IOException here
	// clears it.
	inRequest = true;
	try
	{
	    try
	    {
	      l.writeFields(output, this);
	    }
	    catch (SQLException ee)
	    {
		if (ee instanceof PeltanexException && ((PeltanexException) ee).deferred)
		    e = ((PeltanexException) ee);
		else
		    throw ee;
	    }
	    TypedName tn;
	    if (e == null)
		tn = new TypedName();
	    else
		tn = new TypedName(e.getErrorCode(), e.getMessage());
	    tn.writeFields(output, this);
	    output.flush();
	}
	catch (IOException ioe)
	{
	    this.inRequest = false;
	    throw PeltanexException.create(30209, ioe.getMessage());
	}
      }
      catch (Throwable t)
      {
        throw rethrow(t);
      }
    }

    public final void addListener(Listener listener)
    {
	try
	{
	try
	{
	    TypedName tn = new TypedName();
	    tn.readFields(input, this);
	    if (tn.count.value != 0)
	    {
		// For a ColumnSetup reply from a server whose major version is above 10, the error header
		// also carries dims data, which is read before the exception is built.
		if (listener instanceof ColumnSetup)
		  if (serverVersion > 10) tn.dims.readFields(input, this);
		PeltanexException exc = null;
		// A pending cancel turns the error into 30305 and skips reportError, so no rollback is
		// attempted.
		if (commThread.consumeCancel())
		  exc = new PeltanexException(30305);
		else
		{
		  exc = PeltanexException.createWithCodes(tn.count.value, tn.name.value, tn.dims.values());
		  reportError(exc);
		}
		throw exc;
	    }
	    PeltanexException e = null;
	    try
	    {
		listener.readFields(input, this);
	    }
	    catch (SQLException ee)
	    {
		if (ee instanceof PeltanexException && ((PeltanexException) ee).deferred)
		    e = ((PeltanexException) ee);
		else
		    throw ee;
	    }
	    tn.readFields(input, this);
	    if (tn.count.value != 0)
	    {
		PeltanexException te = PeltanexException.createWithCodes(tn.count.value, tn.name.value, tn.dims.values());
		reportError(te);
		throw te;
	    }
	    // A deferred error from the body is raised only after the trailer has been read, and an
	    // error in the trailer takes precedence over it.
	    if (e != null)
	    {
		reportError(e);
		throw e;
	    }
	}
	catch (EOFException e)
	{
	    closeChannels();
	    throw PeltanexException.create(30209, "EOF on communication channel: " + e.getMessage());
	}
	catch (IOException e)
	{
	    closeChannels();
	    throw PeltanexException.create(30209, e.getMessage());
	}
	catch (PeltanexException e)
	  {
	    // Server errors are rethrown as a new exception that keeps the code, message, rolledBack
	    // and next exception; only code 30036 also closes the channels.
	    PeltanexException te = e;
	    if (e.getErrorCode() == 30036) closeChannels();
	    PeltanexException ne = new PeltanexException(te.getErrorCode(), te.getMessage());
	    ne.rolledBack = te.rolledBack;
	    if (te.getNextException() != null) ne.setNextException(te.getNextException());
	    throw ne;
	  }
	catch (Throwable e)
	{
	    closeChannels();
	    throw PeltanexException.create(30209, e.getClass().getName() + " : " + e.getMessage());
	}
	finally
	{
	    this.inRequest = false;
	}
	}
        catch (Throwable t)
        {
          throw rethrow(t);
        }
    }

    /**
     * Returns the major server version recorded at first contact; getTimeoutValue returns the
     * minor one.
     */
    public final int getIsolation()
    {
	return serverVersion;
    }

    public final int getTimeoutValue()
    {
	return serverMinorVersion;
    }

    /**
     * capabilities is assigned only during first contact.
     */
    public final boolean hasFlag(int featureFlag)
    {
	return capabilities.hasFlag(featureFlag);
    }

    public final int getStatus()
    {
	return state;
    }

    public final void setProperty(String key, String value)
    {
    }

    /**
     * Cancels the running request, or rolls back the bound transaction when idle.
     */
    public final void cancel()
    {
      try
      {
	if (inRequest)
	  TBXComanCommThread.tbcancel();
	else if (transaction != null)
	  transaction.rollback();
      }
      catch (Throwable t)
      {
	throw rethrow(t);
      }
    }

    /**
     * Unlike cancel, this does nothing when no request is outstanding.
     */
    public final void flush()
    {
	if (inRequest)
	  TBXComanCommThread.tbcancel();
    }

    public final void setTimeout(int timeout)
    {
      TBXComanCommThread.setTimeout(timeout);
    }

    /**
     * Only a nested connection acts here: it marks itself closed, hands lastConnection back to its
     * master, sends a ping and closes its streams; the master and an already closed connection
     * return at once.
     */
    public final synchronized void beginTransaction()
    {
      try
      {
        if (closed) return;
	if (this != masterConnection)
	  {
	    closed = true;
	    lastConnection = masterConnection;

	    try
	      {
		new PingMessage(this);
		output.close();
		input.close();
	      }
  	    catch (Exception e)
	      {
		throw PeltanexException.create(30011,	"TBXComanConnection: IOException" + e.getMessage());
	      }
	  }
        }
        catch (Throwable t)
        {
          throw rethrow(t);
        }
    }

    /**
     * Closes streams up the masterConnection chain: for root D, N1 built while D was last, and N2
     * built while N1 was last, a call on N2 closes N2, N1 and D, then resets the shared state.
     */
    private void closeChannels()
    {
	TBXComanConnection conn = this;
	do
	  {
	    try { conn.output.close(); } catch (Exception e) {}
	    try { conn.input.close(); } catch (Exception e) {}
	    if (conn == conn.masterConnection)
	      {
                state = 1;
                lastConnection = null;
                defaultConnection = null;
		return;
	      }
	    conn = conn.masterConnection;
	  }
	while (true);
    }
  
    public static void killall()
    {
        if (lastConnection != null)
            lastConnection.closeChannels();
    }

    /**
     * Uses the static codec, so every connection encodes with the one negotiated at first contact.
     */
    public final byte[] getBytes(String s)
    {
	return codec.encode(s);
    }

    public final String getString(byte[] b)
    {
	return codec.decode(b);
    }

    /**
     * A connection holds at most one transaction; a second bind fails with 11027 naming the
     * connection URL.
     */
    public final synchronized void bindTransaction(ComanTransaction transaction)
    {
      try
      {
	if (this.transaction == null) this.transaction = transaction;
	else
	{
	    throw PeltanexException.createWithArgs(11027, new String[] {Integer.toString(0) + " (bindTransaction)", connectionInfo.url});
	}
      }
      catch (Throwable t)
      {
	throw rethrow(t);
      }
    }

    public final synchronized Transaction getCurrentTransaction()
    {
      try
      {
	if (this.transaction == null)
	{
	    throw PeltanexException.create(30001, connectionInfo.url);
	}
	return this.transaction;
      }
      catch (Throwable t)
      {
	throw rethrow(t);
      }
    }
  
    public final boolean isInTransaction()
    {
	return this.transaction != null;
    }

    public final boolean isUpperCaseNames()
    {
	return insensitive;
    }

    public final boolean hasTextResult()
    {
	return explainMode != 0;
    }

    /**
     * A command is sent only when the mode changes: 1 turns plans on, 2 turns profiles on, and any
     * other value turns plans off; the new mode is stored before the command is sent.
     */
    public final void setPlans(int i)
    {
	if (explainMode != i)
	{
	    explainMode = i;
	    switch (i)
	    {
	    case 1:
		new NamedRequest(this, "TBMODE PLANS ON");
		break;
	    case 2:
		new NamedRequest(this, "TBMODE PROFILES ON");
		break;
	    default:
		new NamedRequest(this, "TBMODE PLANS OFF");
	    }
	}
    }

    public final ConnectionUrl getTransport()
    {
	return connectionInfo;
    }

    public final int getRowCount()
    {
	try
	{
	    return statementIds.acquire();
	}
	catch (Throwable t)
	{
	    throw rethrow(t);
	}
    }

    /**
     * Reports 5005 with the id when the shared HandleTable does not take the id back.
     */
    public final void releaseHandle(int statementId)
      {
	try
	  {
    	    if (!statementIds.release(statementId))
	      throw new PeltanexException(5005, Integer.toString(statementId));
          }
    	catch (Throwable t)
        {
          throw rethrow(t);
        }
    }

    public final String getUser()
    {
      try
      {
	if (state == 1)
	  {
	    throw new PeltanexException(30020);
          }
	VersionParser vp = new VersionParser(this);
	return vp.getVersionText();
      }
      catch (Throwable t)
      {
        throw rethrow(t);
      }
    }

    public final String getDatabaseName()
    {
      try
      {
	if (state == 1)
	  {
	    throw new PeltanexException(30020);
          }
	VersionParser vp = new VersionParser(this);
	return vp.findVersionToken();
      }
      catch (Throwable t)
      {
        throw rethrow(t);
      }
    }

    /**
     * Accepts only states 2 and 4, whereas getUser and getDatabaseName reject only state 1.
     */
    public final int getFlags()
    {
      try
      {
	if  (state != 4 && state != 2)
	  {
	    throw new PeltanexException(30020);
          }
	VersionParser vp = new VersionParser(this);
	return vp.getMajorVersion();
      }
      catch (Throwable t)
      {
        throw rethrow(t);
      }
    }
    
   public final int getHandle()
    {
      try
      {
	if  (state != 4 && state != 2)
	  {
	    throw new PeltanexException(30020);
          }
	VersionParser vp = new VersionParser(this);
	return vp.getMinorVersion();
      }
      catch (Throwable t)
      {
        throw rethrow(t);
      }
    }

    public final void rollbackAll()
    {
    }

    public final CharsetReader getResources()
    {
	return codec;
    }

    /**
     * The finally runs even when the catch returns, so rolledBack is set and an 11029 exception is
     * chained whether or not the rollback threw a SQLException, and that SQLException is dropped.
     */
    public final void reportError(PeltanexException e)
    {
	if (e.requiresRollback() && transaction != null && !e.rolledBack)
	{
	    try
	    {
		transaction.rollback();
	    }
	    catch (SQLException se)
	    {
		return;
	    }
	    finally
	    {
		e.rolledBack = true;
		e.setNextException(PeltanexException.create(11029, Integer.toString(0)));
	    }
	}
    }

    public final Transaction getDefaultTransaction()
    {
	return this.transaction;
    }

    // rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
	// The RuntimeException return type lets callers write throw rethrow(t), so the compiler sees
	// that the path ends there.
	throw (T) t;
    }
}
