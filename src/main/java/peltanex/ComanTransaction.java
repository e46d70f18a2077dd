/*
 * Transaction for COMAN sessions that can be joined but not committed or rolled back: commit,
 * rollback and setAccessMode always throw, the state is fixed at 4 and the id at 0. join binds a
 * connection not yet in a transaction and keeps it for flush.
 */
package peltanex;

import java.sql.SQLException;

import peltanex.tbx.coman.TBXComanConnection;

/**
 * Transaction settings for coman connections
 * containing the access mode 
 *
 */
final public class ComanTransaction implements Transaction {
	
	private TBXComanConnection con;
	private short accessMode = 3;
	private int timeout = 60;
	
	public ComanTransaction(short am) throws SQLException {
		// The factory passes the start mode here, and any value other than 3 fails with error
		// 30217.
		if (am != 3) {
			throw new PeltanexException(30217);
		}
	}
	
	public synchronized int getState() {
		return 4;
	}
	
	public synchronized int join(ConnectionContext state) throws SQLException {
		TBXComanConnection comanCon;
		try {
			comanCon = (TBXComanConnection)state;
		} catch (ClassCastException e) {
			throw new PeltanexException(30002);
		}
		// A connection already in a transaction is not rebound and is not stored in con.
		if (comanCon.isInTransaction()) {
			return 4;
		}
		comanCon.bindTransaction(this);
		this.con = comanCon;
		return 4;
	}
	
	public synchronized void commit() throws SQLException {
		throw new PeltanexException(30217);
	}
	
	public synchronized void rollback() throws SQLException {
		throw new PeltanexException(30217);
	}
	
	public synchronized void flush() throws SQLException {
		if (con.hasFlag(1024)) {
			RollbackMessage commit = new RollbackMessage(con);
		} else {
			rollback();
		}
	}
	
	public final void setAccessMode(short _accessMode) throws SQLException {
		throw new PeltanexException(30218);
	}
	
	public final short getAccessMode() {
		return accessMode;
	}
	
	public final int getTransactionId() {
		return 0;
	}
	
	public final int getTimeout() {
		return timeout;
	}
}
