package peltanex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;

import lombok.SneakyThrows;

/**
 * Client connection to a Peltanex server.
 */
final public class TbxConnection implements ConnectionContext {
	
	/*
	 * Class Initialization
	 */
	static private int soLingerTimeout=50;
	static private boolean soLingerEnabled=true;
	static private Boolean tcpNoDelay=null;
	static private Boolean keepAlive=null;
	static private Boolean reuseAddress=null;
	static private Byte trafficClass=null;
	static private int sendBufferSize=64*1024;
	static private int receiveBufferSize=64*1024;

	static {
		String temp=null;
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.SO_LINGER_ENABLED"))) {
			if (temp.equalsIgnoreCase("true")) soLingerEnabled=true;
			else if (temp.equalsIgnoreCase("false")) soLingerEnabled=false;
		}
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.SO_LINGER"))) {
			soLingerTimeout=Integer.parseInt(temp);
		}
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.TCP_NODELAY"))) {
			if (temp.equalsIgnoreCase("true")) tcpNoDelay=new Boolean(true);
			else if (temp.equalsIgnoreCase("false")) tcpNoDelay=new Boolean(false);
		}
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.SO_KEEPALIVE"))) {
			if (temp.equalsIgnoreCase("true")) keepAlive=new Boolean(true);
			else if (temp.equalsIgnoreCase("false")) keepAlive=new Boolean(false);
		}
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.SO_REUSEADDR"))) {
			if (temp.equalsIgnoreCase("true")) reuseAddress=new Boolean(true);
			else if (temp.equalsIgnoreCase("false")) reuseAddress=new Boolean(false);
		}
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.IPTOS"))) {
			trafficClass=new Byte(Byte.parseByte(temp));
		}
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.SO_SNDBUF"))) {
			sendBufferSize=Integer.parseInt(temp);
		}
		if (null!=(temp=System.getProperty("peltanex.tbx.java.TBXJavaConnection.SO_RCVBUF"))) {
			receiveBufferSize=Integer.parseInt(temp);
		}
	}

	// Connection configuration items
	private CharsetReader serverInfo=new CharsetReader();
	private ConnectionUrl config;  //connection parameters
	private Socket socket=null;  //main connection
	private Socket altSocket=null;  //alternate socket used for multiplexing
	private ConnectionUrl altConfig=null;  //config for altSocket
	private boolean multiplexed=false;  //is socket currently multiplexed?
	private boolean open=true;  //is main socket connected?
	private boolean inCallback=false;  //is system currently in callback mode?
	private boolean direct=false;  //is client-server connection direct?
	private boolean compressed=false;
	private int state=1;  //connection state
	private boolean ready;  //result of initial server handshake
	private boolean insensitive;  //is database case insensitive?
	private int mode=0;  //represents one of the possible trace modes

	// Connection data items
	private Accumulator version;  //negotiated connection information
	private SizeValue session;  //session information used for cancellation
	private OffsetValue objectCache=new OffsetValue(60);  //caches object ids
	private RowCount lastId=new RowCount(-1);
	private int serverVersion=0;  //basic server version number
	private int serverBuild=0;  //sub-minor server build number
	private CapabilitySet capabilities=null;  //server capability flags

	// Connection streams
	private DataInputStream input;  //operational input stream
	private DataOutputStream output;  //operational output stream
	private DataInputStream plainInput=null;  //input stream for main socket
	private DataOutputStream plainOutput=null;  //output stream for main socket
	private DataInputStream secureInput=null;  //input stream for alternate socket
	private DataOutputStream secureOutput=null;  //output stream for alternate socket
	private TimeoutInputStream flowStream=null;  //timeout capable stream used to detect interuptions

	private HandleTable handles=new HandleTable(10);  //handle mappings to underlying wrapper objects
	private JavaTransaction transaction=null;  //currently bound transaction
	private static final byte[] cipherKey=new byte[16];
	
	// Communication items
	private boolean busy;  //true if a request has been submitted, but not yet fully processed
	private Socket dataSocket=null;  //secondary data socket
	private DataOutputStream dataOutput=null;  //output stream for data socket
	private DataInputStream dataInput=null;  //input stream for data socket
	private Object lock=new Object();  //synchronization handle

	/**
	 * Connects to the server and negotiates the session.
	 */
	public TbxConnection(ConnectionUrl config, String encoding) throws SQLException {
		Accumulator connection=null;

		try {

			//initialize main socket
			this.config=config;
			try {
				socket=config.connect();
			} catch (UnknownHostException x) {
				throw PeltanexException.create(10036,config.host);
			} catch (IOException x) {
				throw PeltanexException.create(30209,(socket==null?config.url:socket.getInetAddress().toString())+" : "+x.getMessage());
			}

			//open communication streams
			openStreams(false);

			//connect with server
			setStreams(false);
			SessionInitMessage initializer=new SessionInitMessage(this);
			state=5;

			//query server capabilities if advertised
			if ((initializer.getCounterOne().value&0x40000000)>0) {
				ServerVersionMessage server=new ServerVersionMessage(this,0);
				compressed=server.getVersion().hasFlag(262144);
			}

			//test for direct connection
			direct=initializer.getSettings().value==0;
			if (!direct) {
				try {
					socket.close();
				} catch (IOException x) {
					throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
				}
			}

			//store initial version
			multiplexed=initializer.isActive();
			version=initializer.getSettings();
			session=initializer.getOptions();
			int hashVal=initializer.getCounterTwo().value;
			if (multiplexed) {

				//initialize multiplexed socket
				altConfig=new ConnectionUrl(this.config.url);
				connection=new Accumulator(altConfig.getPort());
				if (!direct) {
					altConfig.port=version.value;
					try {
						altSocket=altConfig.connect();
						secureOutput=new DataOutputStream(new BufferedOutputStream(altSocket.getOutputStream(),sendBufferSize));
						secureInput=new DataInputStream(new BufferedInputStream(altSocket.getInputStream(),receiveBufferSize));
						configureSocket(altSocket,0);
					} catch (UnknownHostException x) {
						throw PeltanexException.create(10036,altConfig.host);
					} catch (IOException x) {
						throw PeltanexException.create(30209,(altSocket==null?altConfig.url:altSocket.getInetAddress().toString())+" : "+x.getMessage());
					}
				} else {
					altSocket=socket;
					secureOutput=output;
					secureInput=input;
				}

				//open communication streams
				setStreams(true);
				QueryStatement stmt=new QueryStatement(this,config.database,lastId,objectCache);
				version=stmt.getWarnings();
				session=stmt.getResultSet();
				lastId=stmt.getParameters();

				//check whether multiplexing is declined
				if (stmt.hasRows()) {

					//drop multiplexed socket
					multiplexed=false;
					try {
						altSocket.close();
					} catch (Exception x) {
						throw new SQLException(x.getMessage());
					}
					if (compressed) {
						Accumulator temp=connection;
						connection=version;
						version=temp;
					}
				} else {

					//obtain server capabilities
					ServerVersionMessage server=new ServerVersionMessage(this,0);
					serverVersion=server.getMajorVersion();
					serverBuild=server.getMinorVersion();
					capabilities=server.getVersion();
				}
			}

			//reconnect with server
			try {
				config.port=version.value;
				socket=config.connect();
				openStreams(false);
			} catch (UnknownHostException x) {
				throw PeltanexException.create(10036,config.host);
			} catch (IOException x) {
				throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
			}

			//initiate parameter binding
			setStreams(false);
			if (compressed) {
				RowCount holder=multiplexed?lastId:new RowCount(-1);
				new ParameterBinding(this,connection,holder);
			}

			//establish connection
			AutoCommitMessage firm=new AutoCommitMessage(this,config.database);
			ready=firm.isAutoCommit();

			//enable encryption on the alternate socket if supported
			if (multiplexed) {
				if (capabilities.hasFlag(1)) {
					try {
						secureOutput=new DataOutputStream(new BufferedOutputStream(new EncodingOutputStream(altSocket.getOutputStream(),cipherKey),sendBufferSize));
						secureInput=new DataInputStream(new BufferedInputStream(new DecodingInputStream(altSocket.getInputStream(),cipherKey),receiveBufferSize));
					} catch (IOException x) {
						throw PeltanexException.create(30209,altSocket.getInetAddress().toString()+" : "+x.getMessage());
					}
				}
			} else {

				//finalize encryption for non-multiplexed connection
				ServerVersionMessage server=new ServerVersionMessage(this,0);
				serverVersion=server.getMajorVersion();
				serverBuild=server.getMinorVersion();
				capabilities=server.getVersion();
				if (capabilities.hasFlag(1) || capabilities.hasFlag(1024)) {
					openStreams(true);
					setStreams(false);
				}
			}

			//register connection
			synchronized(Defaults.getLock()) {
				if (!Defaults.isBufferSet()) {
					try {
						Defaults.setBuffer(InetAddress.getByName(config.host).getAddress(),hashVal);
					} catch (UnknownHostException x) {
						throw PeltanexException.create(10036,config.host);
					}
				}
			}
			state=2;

			//obtain base server properties
			if (capabilities.hasFlag(2)) {
				StringResultMessage info=new StringResultMessage(this,"insensitive");
				insensitive=info.getValue().equals("true");
				info=new StringResultMessage(this,"codepage");
				if (!info.getValue().equals("unknown property")) {
					int id=Integer.parseInt(info.getValue());

					//load parameter table for code pages 2 and 4
					RowCount[] buffer=null;
					if ((id==4 || id==2) && capabilities.hasFlag(16)) {
						ParameterTableMessage otypes=new ParameterTableMessage(this);
						buffer=otypes.getParameterSlots();
					}
					serverInfo=new CharsetReader(id,buffer);
				} else serverInfo=new CharsetReader(encoding);
			} else {
				serverInfo=new CharsetReader(encoding);
				insensitive=false;
			}

		} catch (SQLException x) {
			try {
				socket.close();
				altSocket.close();
			} catch (Exception ignore) {
			}
			throw x;
		} finally {

			//release connection
			releaseSocket();
		}
	}

	/**
	 * Opens communication streams based on settings.
	 */
	private void openStreams(boolean encrypt) throws SQLException {
		InputStream data;
		try {

			//enable time-out capability
			if (capabilities!=null && capabilities.hasFlag(1024)) {
				configureSocket(socket,1000);
				flowStream=new TimeoutInputStream(socket.getInputStream(),this);
				data=flowStream;
			} else {
				configureSocket(socket,0);
				data=socket.getInputStream();
			}

			//open streams
			if (open) {
				if (encrypt && capabilities!=null && capabilities.hasFlag(1)) {
					plainOutput=new DataOutputStream(new BufferedOutputStream(new EncodingOutputStream(socket.getOutputStream(),cipherKey),sendBufferSize));
					plainInput=new DataInputStream(new BufferedInputStream(new DecodingInputStream(data,cipherKey),receiveBufferSize));
				} else {
					plainOutput=new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(),sendBufferSize));
					plainInput=new DataInputStream(new BufferedInputStream(data,receiveBufferSize));
				}
			}
		} catch (IOException x) {
			throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
		}
	}

	/**
	 * Configures a socket based on dynamic properties.
	 */
	private static void configureSocket(Socket socket, int timeout) {
		try {
			socket.setSoLinger(soLingerEnabled,soLingerTimeout);
		} catch (Exception ignore) {
		}
		if (tcpNoDelay!=null) {
			try {
				socket.setTcpNoDelay(tcpNoDelay.booleanValue());
			} catch (Exception ignore) {
			}
		}
		if (keepAlive!=null) {
			try {
				socket.setKeepAlive(keepAlive.booleanValue());
			} catch (Exception ignore) {
			}
		}
		if (reuseAddress!=null) {
			try {
				socket.setReuseAddress(reuseAddress.booleanValue());
			} catch (Exception ignore) {
			}
		}
		if (trafficClass!=null) {
			try {
				socket.setTrafficClass(trafficClass.byteValue());
			} catch (Exception ignore) {
			}
		}
		try {
			socket.setSoTimeout(timeout);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Closes the main socket of a multiplexed connection if no transaction is bound.
	 */
	private void releaseSocket() throws SQLException {
		if (multiplexed && open && transaction==null) {
			try {
				socket.close();
			} catch (IOException x) {
				throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
			}
			open=false;
		}
	}

	/**
	 * Sends a request to the server.
	 */
	@SneakyThrows
	public final void removeListener(Listener handler) {

		//initialize operation
		busy=true;
		PeltanexException error=null;
		try {

			//reopen closed multiplexed socket
			if (inCallback || handler instanceof ParameterBinding || !(multiplexed && !open));
			else {
				setStreams(true);
				String empty="";
				QueryStatement script=new QueryStatement(this,empty,lastId,objectCache);
				version=script.getWarnings();
				session=script.getResultSet();

				//reconnect main socket
				try {
					config.port=version.value;
					socket=config.connect();
				} catch (UnknownHostException x) {
					throw PeltanexException.create(10036,config.host);
				} catch (IOException x) {
					throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
				}
				open=true;

				//initiate parameter binding
				if (compressed) {
					Accumulator coder=new Accumulator(0); //binary encoder
					openStreams(false);
					setStreams(false);
					ParameterBinding binder=new ParameterBinding(this,coder,script.getParameters());
				}

				// open streams
				openStreams(true);
				setStreams(false);
			}

			//submit handler request
			try {

				//submit request
				handler.writeFields(output, this);
			} catch (SQLException x) {
				if (x instanceof PeltanexException && ((PeltanexException) x).deferred) error=(PeltanexException) x;
				else throw x;
			}

			//generate response
			TypedName response=error==null?new TypedName():new TypedName(error.getErrorCode(),error.getMessage());
			response.writeFields(output, this);
			output.flush();

		}

		//perform general error handling
		catch (IOException x) {
			busy=false;
			throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
		}
	}

	/**
	 * Reads the server's response to a request.
	 */
	@SneakyThrows
	public final void addListener(Listener handler) {

		//handle listener results
		try {

			//parse standard return code results
			PeltanexException error;
			TypedName response=new TypedName();
			response.readFields(input, this);
			if (response.count.value!=0) {

				//read error details for column setup on newer servers
				if (handler instanceof ColumnSetup && serverVersion>10)
						response.dims.readFields(input, this);

				//throw server exception
				if (flowStream!=null) {
					boolean t;
					if (t=flowStream.timedOut) flowStream.timedOut=false;
					if (t) error=new PeltanexException(30305);
					else {
						error=PeltanexException.createWithCodes(response.count.value,response.name.value, response.dims.values());
						reportError(error);
					}
				} else {
					error=PeltanexException.createWithCodes(response.count.value,response.name.value, response.dims.values());
					reportError(error);
				}
				throw error;
			}

			// start response handling
			PeltanexException ideal=null;
			try {
				handler.readFields(input, this);
			} catch (SQLException x) {

				//intercept errors obtained when reading data
				if (x instanceof PeltanexException && ((PeltanexException) x).deferred)
						ideal=(PeltanexException) x;
				else throw x;
			}

			//throw server exception if applicable
			response.readFields(input, this);
			if (response.count.value!=0) {
				error=PeltanexException.createWithCodes(response.count.value,response.name.value, response.dims.values());
				reportError(error);
				throw error;
			}

			//throw local client error if applicable
			if (ideal!=null) {
				reportError(ideal);
				throw ideal;
			}
		} catch (EOFException x) {
			forceClose();
			throw PeltanexException.create(30209,"EOF on communication channel: " + socket.getInetAddress().toString()+" : "+x.getMessage());
		} catch (IOException x) {
			forceClose();
			throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
		} catch (PeltanexException x) {
			if (x.getErrorCode()==30036) forceClose();
			throw x;
		} catch (Throwable x) {
			forceClose();
			throw PeltanexException.create(30209,x.getClass().getName()+" : "+x.getMessage());
		} finally {
			
			//close socket if in multiplexed mode
			busy=false;
			if (!(inCallback || handler instanceof ParameterBinding)) {
				releaseSocket();
			}
		}
	}

	/**
	 * Returns the synchronization handle.
	 */
	public final Object getRawHandle() {
		return lock;
	}

	/**
	 * Closes dedicated data socket.
	 */
	private void closeAltSocket() throws SQLException {
		try {
			if (dataSocket!=null) dataSocket.close();
		} catch (IOException x) {
			throw PeltanexException.create(30210,x.getMessage());
		} finally {
			dataSocket=null;
		}
	}

	/**
	 * Performs a request over a separate data socket.
	 */
	@SneakyThrows
	public final void exchange(Listener handler) {

		//initialize data channel
		if (dataSocket==null) {
			if (dataSocket==null) {
				boolean established=false;
				try {
					dataSocket=new Socket(InetAddress.getByName(config.host),config.dataPort>=0?config.dataPort:config.getPort()+1);
					configureSocket(dataSocket,0);
					dataOutput=new DataOutputStream(new BufferedOutputStream(dataSocket.getOutputStream(),sendBufferSize));
					dataInput=new DataInputStream(new BufferedInputStream(dataSocket.getInputStream(),receiveBufferSize));
					ConnectionInitMessage connection=new ConnectionInitMessage(this);
					int address=connection.getStatusCount();
					if (address!=0) {
						dataSocket.close();
						dataSocket=new Socket(InetAddress.getByName(config.host),address);
						configureSocket(dataSocket,0);
						dataOutput=new DataOutputStream(new BufferedOutputStream(dataSocket.getOutputStream(),sendBufferSize));
						dataInput=new DataInputStream(new BufferedInputStream(dataSocket.getInputStream(),receiveBufferSize));
					}
					if (serverVersion>0) new ServerVersionMessage(this,1);
					established=true;
				}

				//handle connection errors
				catch (UnknownHostException x) {
					throw PeltanexException.create(10036,config.host);
				} catch (IOException x) {
					throw PeltanexException.create(30210,x.getMessage());
				} finally {
					if (!established) closeAltSocket();
				}
			}
		}

		//exchange data
		try {
			notifyListener(handler);
			sendRequest(handler);
		} finally {

			//finalize data channel
			closeAltSocket();
		}
	}

	/**
	 * Submits the first leg of a divided call.
	 */
	@SneakyThrows
	public final void notifyListener(Listener handler) {
		try {

			//submit request
			handler.writeFields(dataOutput, this);

			//finalize request
			TypedName term=new TypedName();
			term.writeFields(dataOutput, this);
			dataOutput.flush();
		} catch (IOException x) {
			throw PeltanexException.create(30210,x.getMessage());
		}
	}

	/**
	 * Reads the response of a divided call.
	 */
	@SneakyThrows
	public final void sendRequest(Listener handler) {
		try {
			TypedName result=new TypedName();
			result.readFields(dataInput, this);
			if (result.count.value!=0) throw PeltanexException.create(result.count.value,result.name.value);
			handler.readFields(dataInput, this);
			result.readFields(dataInput, this);
			if (result.count.value!=0) throw PeltanexException.create(result.count.value,result.name.value);
		} catch (EOFException x) {
			throw PeltanexException.create(30210,"EOF on communication channel: "+x.getMessage());
		} catch (IOException x) {
			throw PeltanexException.create(30210,x.getMessage());
		}
	}

	/**
	 * Rolls back the bound transaction if the error requires it.
	 */
	public final synchronized void reportError(PeltanexException x) {

		//generate automatic rollback if applicable
		if (x.requiresRollback() && transaction!=null && transaction.transactionId>=0 && !x.rolledBack) {
			int id=transaction.transactionId;
			try {
				transaction.rollback();
			} catch (SQLException ignore) {
			} finally {
				x.rolledBack=true;
				x.setNextException(PeltanexException.create(11029,Integer.toString(id)));
			}
		}
	}

	/**
	 * Sets the active output stream based on current callback state.
	 */
	private void setStreams(boolean execute) {
		if (execute) {
			output=secureOutput;
			input=secureInput;
		} else {
			output=plainOutput;
			input=plainInput;
		}
		inCallback=execute;
	}

	/**
	 * Returns the server version number.
	 */
	public final int getIsolation() {
		return serverVersion;
	}

	/**
	 * Returns the server build number.
	 */
	public final int getTimeoutValue() {
		return serverBuild;
	}

	/**
	 * Returns true if the connection has a given server capability.
	 */
	public final boolean hasFlag(int flag) {
		return capabilities.hasFlag(flag);
	}

	/**
	 * Returns the current state of the connection.
	 */
	public final int getStatus() {
		return state;
	}

	/**
	 * Logs in, retrying with reduced options if the server rejects them.
	 */
	@SneakyThrows
	public final synchronized void setProperty(String path, String name) {

		//handle bad transaction state
		if (state==5) throw new PeltanexException(11011);
		if (transaction!=null && transaction.transactionId>=0) throw PeltanexException.createWithArgs(11027,new String[]{Integer.toString(transaction.transactionId)+" (login)",config.url});
		if (ready || Defaults.getBufferId()!=0) {
			try {
				new OpenConnectionMessage(this,path,name,24);
			} catch (SQLException x) {
				if (x.getErrorCode()==22003) new OpenConnectionMessage(this,path,name,8);
				else throw x;
			}
		} else {
			throw new PeltanexException(11014);
		}
		state=4;
	}

	/**
	 * Queries server information; requires an open connection.
	 */
	@SneakyThrows
	public final int getFlags() {

		//handle connection state
		if (state==4 || state==2) {
			VersionParser parser=new VersionParser(this);
			return parser.getMajorVersion();
		} else {
			throw new PeltanexException(30020);
		}
	}

	/**
	 * Queries server information; requires an open connection.
	 */
	@SneakyThrows
	public final int getHandle() {

		//handle connection state
		if (state==4 || state==2) {
			VersionParser parser=new VersionParser(this);
			return parser.getMinorVersion();
		} else {
			throw new PeltanexException(30020);
		}
	}

	/**
	 * Ensures that the connection is logged in.
	 */
	@SneakyThrows
	public final synchronized void rollbackAll() {
		switch (state) {
		case 4:
			break;
		default:
			throw PeltanexException.create(16005,config.url);
		}
	}

	/**
	 * Registers a submitted transaction with the connection.
	 */
	public final synchronized void bindTransaction(JavaTransaction transaction) throws SQLException {

		//handle bad transaction state
		if (this.transaction!=null && this.transaction.transactionId!=transaction.transactionId && this.transaction.transactionId>=0)
			throw PeltanexException.createWithArgs(11027,new String[]{Integer.toString(this.transaction.transactionId)+" (bindTransaction)",config.url});

		//bind transaction to connection
		this.transaction=transaction;
	}

	/**
	 * Unregisters a committed or rolled back transaction from the connection.
	 */
	public final synchronized void freeTransaction(JavaTransaction transaction) throws SQLException {
		if (this.transaction!=null) {
			if (this.transaction.transactionId==transaction.transactionId || this.transaction.transactionId<0) {
				this.transaction=null;
				releaseSocket();
			} else throw PeltanexException.createWithArgs(11027,new String[]{Integer.toString(this.transaction.transactionId)+" (freeTransaction)",config.url});
		}
	}

	/**
	 * Returns the single open transaction for this connection.
	 * Throws an error if no transaction exists.
	 */
	@SneakyThrows
	public final synchronized Transaction getCurrentTransaction() {
		if (transaction==null) throw PeltanexException.create(30001,config.url);
		return transaction;
	}

	/**
	 * Returns the single open transaction for this connection.
	 * Returns null if no transaction exists.
	 */
	public final Transaction getDefaultTransaction() {
		return transaction;
	}

	/**
	 * Returns true while a transaction is bound to this connection.
	 */
	public final boolean isInTransaction() {
		return transaction!=null;
	}

	/**
	 * Flags a pending timeout on the running request without cancelling it.
	 */
	public final void flush() {
		if (busy && flowStream!=null) {
			flowStream.timeoutPending=true;
			flowStream.cancelOnTimeout=false;
		}
	}

	/**
	 * Cancels the running request, or rolls back the transaction when idle.
	 */
	@SneakyThrows
	public final void cancel() {
		if (busy) {
			if (flowStream!=null) {
				flowStream.timeoutPending=true;
				flowStream.cancelOnTimeout=true;
			} else new Registration(this,session);
		} else if (transaction!=null) transaction.rollback();
	}

	/**
	 * Sets the timeout count of the timeout stream.
	 */
	public final void setTimeout(int time) {
		if (flowStream!=null) flowStream.maxTimeouts=time;
	}

	/**
	 * Closes the connection.
	 */
	@SneakyThrows
	public final synchronized void beginTransaction() {

		//handle bad transaction state
		if (state==5) throw new PeltanexException(11011);
		if (transaction!=null && transaction.transactionId>=0) throw PeltanexException.createWithArgs(11027,new String[]{Integer.toString(transaction.transactionId)+" (close)",config.database});

		// close connection
		try {
			try {
				PingMessage ping=new PingMessage(this);
			} catch (SQLException x) {
				if (serverVersion>3) throw x;
			}
			try {
				socket.close();
				open=false;
			} catch (IOException x) {
				throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
			}
			if (multiplexed) {
				setStreams(true);
				CloseMessage done=new CloseMessage(this);
				try {
					altSocket.close();
				} catch (IOException x) {
					throw PeltanexException.create(30209,socket.getInetAddress().toString()+" : "+x.getMessage());
				}
			}
		} finally {
			state=1;
		}
	}

	/**
	 * Forces a close in case of error.
	 */
	private void forceClose() {
		try {
			socket.close();
		} catch (Exception x) {
		}
		try {
			altSocket.close();
		} catch (Exception x) {
		}
		state=1;
	}
	
	/**
	 * Returns an unused handle identifier.
	 */
	@SneakyThrows
	public final int getRowCount() {
		return handles.acquire();
	}

	/**
	 * Checks an incoming handle for validity.
	 */
	@SneakyThrows
	public final void releaseHandle(int handle) {
		if (!handles.release(handle)) throw new PeltanexException(5005,Integer.toString(handle));
	}

	/**
	 * Returns the connection configuration.
	 */
	public final ConnectionUrl getTransport() {
		return config;
	}

	/**
	 * Queries server information as text; requires an open connection.
	 */
	@SneakyThrows
	public final String getUser() {

		//handle connection state
		if (state==4 || state==2) {
			VersionParser parser=new VersionParser(this);
			return parser.getVersionText();
		} else {
			throw new PeltanexException(30020);
		}
	}

	/**
	 * Queries server information as text; requires an open connection.
	 */
	@SneakyThrows
	public final String getDatabaseName() {

		//handle connection state
		if (state==4 || state==2) {
			VersionParser parser=new VersionParser(this);
			return parser.findVersionToken();
		} else {
			throw new PeltanexException(30020);
		}
	}

	/**
	 * Returns the character reader associated with the connection.
	 */
	public final CharsetReader getResources() {
		return serverInfo;
	}

	/**
	 * Returns true if queries executed on this connection are case insensitive.
	 */
	public final boolean isUpperCaseNames() {
		return insensitive;
	}

	/**
	 * Returns true if a frontend trace mode is active.
	 */
	public final boolean hasTextResult() {
		return mode!=0;
	}

	/**
	 * Sets the frontend trace mode.
	 */
	@SneakyThrows
	public final void setPlans(int newMode) {
		if (this.mode!=newMode) {
			this.mode=newMode;
			NamedRequest response=null;
			switch (newMode) {
			case 1:
				response=new NamedRequest(this,"TBMODE PLANS ON");
				break;
			case 2:
				response=new NamedRequest(this,"TBMODE PROFILES ON");
				break;
			default:
				response=new NamedRequest(this,"TBMODE PLANS OFF");
				break;
			}
		}
	}
}
