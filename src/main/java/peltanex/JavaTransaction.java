/*
 * Coordinates a JDBC transaction over the TbxConnection sessions held in databases. Outside start
 * mode 4, join opens the transaction on its first call (state 2 becomes 4), binds each connection
 * and sends it a CursorFetchMessage carrying the lock table and log. commit and rollback then
 * drive every joined connection through runPhase and release them. In start mode 4 the object only
 * tracks connections, and commit and rollback just release them. join, commit, rollback and flush
 * are synchronized on the instance.
 */
package peltanex;

import java.sql.SQLException;
import java.util.Vector;

/**
 * A <code>JavaTransaction</code> is a database Transaction as seen by Java-JDBC.
 * It contains a list of connections to database servers and
 * protocol specific transaction state information.
 */
final public class JavaTransaction implements Transaction {
        
        /**
         * reset gives lockTable.extra4 a new value from Defaults.nextCounter, so each opened
         * transaction carries its own lock-table tag.
         */
        private ExtendedCount lockTable = new ExtendedCount();
        private short accessMode = 3;
        private int timeout = 60;
        /**
         * State codes as labelled in commit's error: 1 undefined, 4 active, 16 committed, anything
         * else aborted; 2 means join must still open the transaction.
         */
        private int state;
        private Vector databases;
        private short startMode;
        /**
         * transactionId is -1 outside a transaction and becomes 0 when join opens one; reset
         * refuses to run while it is 0.
         */
        int transactionId;
        /**
         * Replaced on every reset; commit collects taids only when its value is non-zero.
         */
        private ZeroCountValue txLog;
        
        /**
         * Create a new transaction with a given access mode and
         * a given start mode.
         */
        public JavaTransaction(
                short accessMode,
                short startMode
        ) throws SQLException {
		// Starting in state 2 lets the first join open the transaction; reset runs with an empty
		// list and id -1, so its checks pass.
		this.state = 2;
                this.accessMode = accessMode;
                this.transactionId = -1;
                this.databases = new Vector(0,1);
                this.startMode = startMode;
                reset();
        }
        
        public synchronized int getState() {
                return state;
        }
        
        private synchronized void reset() throws SQLException {
		txLog = new ZeroCountValue();
		/* initialize lock table */
		lockTable.extra4 =
			new IntValue(Defaults.nextCounter());
                // reset is only valid once releaseDatabases has emptied the list and the id has
                // left 0; otherwise error 30011 is thrown.
                if (databases.size() > 0) {
			throw PeltanexException.create(
				30011,
				"TBXJavaTransaction: dbList not cleaned"
			);
                }
                if (transactionId == 0) {
			throw PeltanexException.create(
				30011,
				"TBXJavaTransaction: taid not cleaned"
			);
                }
        }
        
        /**
         * Join this transaction to a session which is of type TbxConnection.
         */
        public synchronized int join(ConnectionContext connection) throws SQLException {
		TbxConnection conn;
                try {
			conn = (TbxConnection)connection;
                } catch (ClassCastException e) {
			throw new PeltanexException(30002);
                }
                // Start mode 4 opens nothing and just marks the object active on each join.
                if (startMode == 4) {
			state = 4;
                } else {
			/* non-distr. - open a new transaction */
			if (state == 2) {
				reset();
				state = 4;
				transactionId = 0;
			}
			/* non-distr. - join a running transaction */
			if (state != 4) {
				// Any state other than 4 fails here, e.g. 16 after a successful commit, so a
				// committed object cannot be joined again.
				throw new PeltanexException(30026);
			}
                }
                // An already-joined connection returns early, so binding and the opening message
                // happen once per connection.
                if (hasDatabase(conn)) {
			return state;
                }
		
                conn.bindTransaction(this);
                if (startMode != 4) {
			try {
				// Any SQLException from rollbackAll, the one-database check or the opening message
				// unbinds the connection before it is rethrown.
				conn.rollbackAll();
				/*
				 * only one database per transaction
				 */
				if (databases.size() == 1) {
					// The list already holds an earlier connection at this point, so a second
					// distinct one is refused with 29999.
					throw new PeltanexException(29999);
				}
				CursorFetchMessage fetch = 
					new CursorFetchMessage(
						conn,
						lockTable,
						transactionId,
						txLog,
						accessMode
					);
			} catch (SQLException e) {
				conn.freeTransaction(this);
				throw e;
			}
                }
		
                // The connection is added only after binding and, outside start mode 4, the
                // opening message have succeeded.
                if (!hasDatabase(conn)) {
			databases.addElement(conn);
                }
                return state;
        }
        
        public synchronized void commit() throws SQLException {
                if (startMode == 4) {
			releaseDatabases();
			return;
                }
                
                if (txLog.value != 0) {
			/*
			 * Collect the taids of all databases;
			 * more than one taid is an error.
			 */
			Vector prevTaid = new TypeList();
			
			for (int i=0; i<databases.size(); i++) {
				ColumnInfoMessage colInfo =
					new ColumnInfoMessage(
						(TbxConnection)databases.elementAt(i), 
						transactionId, 
						timeout
					);
				// A non-zero count from any connection aborts the commit with error 2 before any
				// commit phase runs.
				if (colInfo.getCount() != 0) {
					throw new PeltanexException(2);
				}
				Vector newTaids = colInfo.getInfo();
				for (int k=0; k<newTaids.size(); k++) {
					if (!prevTaid.contains(newTaids.elementAt(k))) {
						prevTaid.addElement(newTaids.elementAt(k));
					}
				}
			}
			if (prevTaid.size() > 1) {
				throw new PeltanexException(29999);
			}
                }
                
		/*
		 * Run the commit phase.
		 */
		try {
			// On a retryable failure the connections are rolled back with phase 14, and if that
			// succeeds state becomes 2 or 32; on other failures state is set to 4, so finally
			// keeps the connections bound. Either way error 11004 carries the id and state label.
			state = runPhase(13);
		} catch (PeltanexException e) {
			if (e.isRetryable()) {
				/* roll back all connections */
				try {
					runPhase(14);
					state = (startMode == 3) ? 2 : 32;
				} catch (Exception f) {
				}
			} else {
				state = 4;
			}
			throw PeltanexException.createWithArgs(
				11004,
				new String[] {
					Integer.toString(transactionId),
					(state==1)
						? "undefined"
						: ((state==16)
							? "committed"
							: ((state==4)
								? "active" 
								: "aborted")),
					e.getMessage()
				}
			);
		} finally {
			/* Do not release transaction if it continues */
			if (state != 4) {
				releaseDatabases(); 
			}
                }
		// Only a successful commit phase reaches this line and clears the id.
		transactionId = -1;
                return;
        }
        
        public synchronized void rollback() throws SQLException {
                if (startMode == 4) {
			releaseDatabases();
			return;
                }

		try {
			// The connections are released whether the phase succeeds or fails; on failure state
			// becomes 1 and error 11000 carries the id.
			state = runPhase(14);
		} catch (PeltanexException e) {
			state = 1;
			throw PeltanexException.createWithArgs(
				11000,
				new String[] {
					Integer.toString(transactionId),
					e.getMessage()
				}
			);
		} finally {
			/* release transaction */
			releaseDatabases(); 
		}
                // Start mode 3 returns to state 2, so the next join opens a fresh transaction;
                // other modes end in 32.
                state = (startMode == 3) ? 2 : 32;
                transactionId = -1;
        }
        
        public synchronized void flush() throws SQLException {
                // Only an active transaction cancels, calling cancel on each joined connection in
                // list order.
                if (state != 4) { 
			return;
                }
                for (int i = 0, sz = databases.size(); i<sz; i++) {
			TbxConnection conn = (TbxConnection)databases.get(i);
			conn.cancel();
                }
                return;
        }

	/*
         * Run a phase on all databases: 13 commits, 14 rolls back.
         */
        private int runPhase(int message) throws SQLException {
		SQLException sqle = null;
		PeltanexException tbe = null;

		// Each connection's reply is ORed into phaseResult; for message codes other than 13 and
		// 14, result keeps its previous value.
		int result = 1;
		int phaseResult = 0;
		// With no connections the outcome comes only from this table, e.g. a commit with nothing
		// joined yields 16, which commit labels committed.
		if (databases.size() == 0) {
			switch(message) {
			case 13:
				phaseResult = 16;
				break;
			case 14:
				phaseResult = 32;
				break;
			case 15:
				phaseResult = 8;
				break;
			case 16:
				phaseResult = 1;
				break;
			}
		}
		for (int i=0; i<databases.size(); i++) {
			TbxConnection conn = (TbxConnection)databases.elementAt(i);
			try {
				switch (message) {
				case 13:
					result = new PositionedFetchMessage(
						conn, lockTable, transactionId, timeout).getRowCount();
					break;
				case 14:
					result = new CursorOpenMessage(
						conn, lockTable, transactionId).getRowCount();
					break;
				}
				// A reply with bit 0x10 or 0x20 set ends that connection's part: it is unbound and
				// removed from the list.
				if ((result & 0x30) > 0) {
					conn.freeTransaction(this);
					databases.removeElement(conn);
				}
				phaseResult |= result;
			} catch (PeltanexException e) {
				if (e.isRetryable()) {
					sqle = e;
				} else {
					tbe = e;
				}
			} catch (SQLException e) {
				sqle = e;
			}
                } 
                // Every connection is tried before anything is thrown; a retryable or plain
                // SQLException takes precedence over a non-retryable one, and only the last of
                // each kind is kept.
                if (sqle != null) {
			throw sqle;
                } else if (tbe != null) {
			throw tbe;
                }
		return phaseResult;
        }
       
        private boolean hasDatabase(TbxConnection cs) {
                return databases.contains(cs);
        }
        
	/**
	 * Release the connections that belong to this transaction context.
	 */
        @lombok.SneakyThrows
        private void releaseDatabases() {
		// Each connection is unbound, then the list is emptied and shrunk; @SneakyThrows lets an
		// SQLException from freeTransaction escape without a throws clause.
		for (int i=0; i< databases.size(); i++) {
			TbxConnection tc = (TbxConnection)databases.elementAt(i);
			tc.freeTransaction(this);
		}
		databases.removeAllElements();
		databases.trimToSize();
        }
        
        public final int getTimeout() { return timeout; }
        
        public final short getAccessMode() { return accessMode; }
        
        /**
         * Unlike join and commit this setter is not synchronized; the mode is used by opening
         * messages that join sends later.
         */
        public final void setAccessMode(short a) { accessMode = a;}
        
        public final int getTransactionId() { return transactionId; }

}
