/*
 * Holds one server-side prepared statement: the constructor's ConnectionRequest returns the handle
 * and result descriptor. Callers bind parameters into a Tuple and register LOB streams in lobs,
 * then execute once, open a cursor, or queue parameter sets for executeBatch. Each path that sends
 * the statement first joins the transaction to the connection and writes the LOBs. Batched rows
 * are packed into TupleBlock groups whose row counts live in groupParameters, and execute and
 * openCursor refuse to run while a batch is pending. checkOpen guards most calls and creates the
 * parameter tuple on demand.
 */
package peltanex;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBObject;

/**
 * SQL-Statement context
 *
 * A <code>SqlStatement</code> context holds resources for the execution of an SQL statement
 * in the Peltanex server, such as parameters, result descriptors and
 * attached LOBs.
 *
 */
final public class PeltanexStatement extends SqlStatement {

	public ConnectionContext connection;
	/**
	 * -1 marks a context without a server statement, which checkOpen rejects with 30010; the
	 * no-argument constructor uses 0 for a dummy context.
	 */
	public int handle = -1;
	public Tuple parameters = null;

	/* only allocated when batch feature is used */
	private TupleBlock parameterGroups[] = null;
	/**
	 * groupParameters[g] counts the rows packed into parameterGroups[g]; both arrays grow one slot
	 * per new group, and groupCount indexes the last one.
	 */
	private int groupParameters[] = null;
	private int groupCount = 0;
	/**
	 * Total number of batched rows, used to size the update-count array in executeBatch.
	 */
	private int parameterCount = 0;
	/**
	 * The first batched parameter tuple; later rows must match its types position by position.
	 */
	private Tuple groupTemplate = null;

	/**
	 * False when the connection has flag 16384; while true, numeric (type 3) parameters are marked
	 * unnormalized in setParameter.
	 */
	private boolean sendLobs;
	
	public Vector lobs = null;
	/**
	 * First lobs index that a rebound LOB parameter may replace; addBatch moves it past the LOBs
	 * of rows already queued.
	 */
	public int lobSearchStart = 0;

	/**
	 * Create a server-side SQL statement context
	 *
	 * @param con   the SQL connection
	 * @param sql   the statement text
	 */
	public PeltanexStatement(String sql, ConnectionContext con, ProtocolFactory pf) {
		super(sql, pf);
		connection = con;
		Transaction transaction = con.getDefaultTransaction();
		ConnectionRequest request = new ConnectionRequest(con, transaction, sql);
		this.handle = request.getCounter();
		this.result = request.getComment();
		sendLobs = !con.hasFlag(16384);
	}
	
	/**
	 * Create a dummy statement context to be used when no statement
	 * handle is needed.
	 */
	public PeltanexStatement() {
		this.handle = 0;
	}

	protected final int getHandle() throws SQLException {
		checkOpen();
		return handle;
	}

	public final Tuple getParameters() throws SQLException {
		checkOpen();
		return parameters;
	}

	/**
	 * Check if all parameter positions 1..parameters.size() are bound.
	 */
	public final void checkParametersBound() throws SQLException {
		// When the connection reports isolation 0, nothing is checked.
		if (connection.getIsolation() == 0) {
			return;
		}

		// check all parameters up to parameters.size() 
		int i=1;
		for (;i<=parameters.size();i++) {
			if (parameters.get(i) == null) {
				throw PeltanexException.createWithArgs(30215,
					new String[] {
						Integer.toString(i)
					}
				);
			}
		}

		// check that the number of bound parameters matches the statement
		if (result.columnCount+1 != i) {
			// After the loop i is one past the bound count, e.g. three bound parameters against
			// columnCount 4 leave i = 4, which fails with 30214 reporting 3 and 4.
			throw PeltanexException.createWithArgs(30214,
				new String[] {
					Integer.toString(i-1),
					Integer.toString(result.columnCount),
				}
			);
		}
	}

	/* executes the statement once */
	public final Object execute(Transaction tx, int scrollable) throws SQLException {
		checkOpen();
		// A pending batch must be run or cleared first, because execute sends a single parameter
		// set.
		if (parameterGroups != null) {
			throw new PeltanexException(30225);
		}
		tx.join(connection);
		writeLobs(tx);
		// The parameters go as one record with a row count of 1; a query result becomes a Cursor2,
		// anything else the first update count.
		ColumnSetup request = new ColumnSetup(connection, tx, handle, parameters.toRecord(0), 1);
		result = request.getComment();
		Object obj;
		if (isQueryType(result.flags)) {
			obj = new Cursor2(connection, tx, result, 0, scrollable);
		} else {
			obj = new Integer(request.getStats().valueAt(0));
		}
		return obj;
	}
	
	/**
	 * Collect the current parameters as a set for batch execution.
	 * Delay any execution until {link executeBatch} is called.
	 */
	public final void addBatch() throws SQLException {
		// The first batched row opens one group and becomes the type template; query statements
		// cannot be batched (30009).
		if (parameterGroups == null) {
			if (isQueryType(result.flags)) {
				throw new PeltanexException(30009);
			}
			groupParameters = new int[1];
			parameterGroups = new TupleBlock[1];
			groupTemplate = parameters;
			parameterGroups[groupCount] = parameters.toRecord(1);
			groupParameters[groupCount] = 0;
		} else {
			// Later rows must have exactly columnCount parameters and, where both sides are bound,
			// the template's type at each position.
			if (result.columnCount != parameters.size()) {
				throw PeltanexException.createWithArgs(30219,
					new String[] {
						Integer.toString(parameters.size()),
						Integer.toString(result.columnCount),
					}
				);
			}
			for (int i=1; i<=groupTemplate.size(); i++) {
				TBObject p1 = parameters.get(i);
				TBObject p2 = groupTemplate.get(i);
				if (
					p1 != null &&
					p2 != null &&
					p1.getTBType() != p2.getTBType()
				) {
					throw PeltanexException.createWithArgs(30220,
						new String[] {
							TBConst.getTypeName(p1.getTBType()),
							Integer.toString(i),
							TBConst.getTypeName(p2.getTBType()),
						}
					);
				}
			}
			/*
			 * parameter set belongs to the same group
			 */
			boolean createNext = true;
			TupleBlock group = parameterGroups[groupCount];
			TupleBlock newParams = parameters.toRecord(2);
			TupleBlock p = group;
			// A row joins the current group at an offset rounded with Tuple.align when not a
			// multiple of 8, while the total stays within 32672 bytes; e.g. 24 bytes plus a
			// 16-byte row gives 40. A row that would exceed the limit starts a new group.
			int len1 = p.count.value;
			if (len1 % 8 != 0) {
				len1 = Tuple.align(len1);
			}
			int len2 = newParams.count.value;
			if (len1+len2 <= 32672) {
				p.count = new IntValue(len1 + len2);
				// Copies into the group's existing byte array at len1, so that array must already
				// hold len1+len2 bytes or arraycopy throws.
				System.arraycopy(
					newParams.data.bytes,
					0,
					p.data.bytes,
					len1,
					len2
				);
				p.data.length = new IntValue(len1 + len2);
				createNext = false;
			}
			if (createNext) {
				// Both arrays are copied into versions one slot longer; the new slot holds this
				// row with a count of 0, raised to 1 below.
				groupCount++;
				TupleBlock groups[] = new TupleBlock[groupCount+1];
				int pcount[] = new int[groupCount+1];
				System.arraycopy(
					parameterGroups, 0,
					groups, 0,
					parameterGroups.length
				);
				System.arraycopy(
					groupParameters, 0,
					pcount, 0,
					groupParameters.length
				);
				groups[groupCount] = parameters.toRecord(1);
				pcount[groupCount] = 0;
				parameterGroups = groups;
				groupParameters = pcount;
			}
		}
		// Stopping at Integer.MAX_VALUE keeps parameterCount valid as an array size in
		// executeBatch.
		if (parameterCount == Integer.MAX_VALUE) {
			throw new PeltanexException(11035);
		}
		parameterCount++;
		groupParameters[groupCount]++;
		if (lobs != null) {
			/* lobs of earlier batch rows must not be replaced */
			lobSearchStart = lobs.size();
		}
		// The next row is bound from scratch; checkOpen creates the empty tuple again.
		parameters = null;
	}
	
	public final void clearBatch() throws SQLException {
		parameterGroups = null;
		groupParameters = null;
		groupTemplate = null;
		groupCount = 0;
		parameterCount = 0;
		// resetState also drops the bound parameters and every LOB, including those queued for
		// earlier rows.
		resetState();
	}
	
	/**
         * Execute JDBC batch of statements
	 */
	public final int[] executeBatch(Transaction transaction) throws SQLException {
		checkOpen();
		// With nothing queued, no message is sent and an empty count array is returned.
		if (parameterGroups == null) {
			return new int[0];
		}

		transaction.join(connection);
		writeLobs(transaction);

		int values[];
		int offset = 0;
		// Each group's update counts are appended to stats at offset, in group order.
		int stats[] = new int[parameterCount];
		for (int i=0; i<=groupCount; i++) {
			ColumnSetup setup;
			try {
				setup = new ColumnSetup(connection, transaction, handle, parameterGroups[i], groupParameters[i]);
			/*
			 * Raise a BatchUpdateException which contains
			 * the update counts up to the error condition, and the
			 * reason of the error (the decoded error from the server).
			 */
			} catch (PeltanexException exc) {
				// With more than one group, counts from finished groups are joined with the
				// error's extraCodes, e.g. 5 counts and 2 codes give 7 entries and row 8 reported;
				// with one group the row count is reported, and an empty batch rethrows unchanged.
				if (groupCount > 0) {
					int[] u = new int[offset + exc.extraCodes.length];
					System.arraycopy(stats, 0, u, 0, offset);
					System.arraycopy(exc.extraCodes, 0, u, offset, exc.extraCodes.length);
					throw new BatchUpdateException(
						exc.getMessage() +
						"\nbatch execution stopped in row " +
						(u.length+1) + "\n",
						exc.getSQLState(),
						exc.getErrorCode(),
						u
					);
				} else if (parameterCount > 0) {
					throw new BatchUpdateException(
						exc.getMessage() +
							"\nbatch execution stopped in row " +
							parameterCount + "\n",
						exc.getSQLState(),
						exc.getErrorCode(),
						exc.extraCodes
					);
				} else {
					throw exc;
				}
			}
			values = setup.getStats().values();
			System.arraycopy(values, 0, stats, offset, values.length);
			offset += values.length;
		}
		// Success clears the batch together with the bound parameters and LOBs.
		clearBatch();
		return stats;
	}
	
	public final Cursor2 openCursor(
		Transaction tx, int scrollable, int cursorName
	) throws SQLException {
		checkOpen();
		if (parameterGroups != null) {
			throw new PeltanexException(30225);
		}
		/*
		 * OPEN-command is only allowed for queries
		 */
		if (!isQueryType(result.flags)) {
			throw new PeltanexException(30025);
		}
		tx.join(connection);
		writeLobs(tx);
		/*
		 * open the statement, with options if scrollable is set
		 */
		int connectionHandle = connection.getRowCount();
		try {
			// A non-scrollable open uses IndexDefinition; any other scrollable value goes through
			// PrepareStatementOptionsMessage with that option.
			if (scrollable==0) {
				result = new IndexDefinition(
					connection,
					tx,
					handle,
					connectionHandle,
					parameters.toRecord(0)
				).getComment();
			} else {
				result = new PrepareStatementOptionsMessage(
					connection,
					tx,
					handle,
					connectionHandle,
					parameters.toRecord(0),
					scrollable
				).getResult();
			}
		} catch (SQLException e) {
			// The handle taken from connection.getRowCount is given back if either open fails.
			connection.releaseHandle(connectionHandle);
			throw e;
		}
		return new Cursor2(connection, tx, result, scrollable, cursorName);
	}
			
	public final void setParameter(int i, TBObject param) throws SQLException {
		int type = param.getTBType();
		checkOpen();
		switch (type) {
		case 13:
		case 34:
			/* lob parameters */
			if (lobs == null) {
				lobs = new Vector();
			}
			BlobInputStream b = ((LobValue)param).data;
			int k=0;
			// An unbound position gets a new LOB named B plus its index in lobs, e.g. the third
			// LOB added becomes B2.
			if (
				parameters.size() < i ||
				parameters.get(i) == null
			) {
				/*
				 * new blob-parameter - append
				 */
				b.text = "B" + lobs.size();
				lobs.add(b);
			} else {
				/*
				 * overwrite blob-parameter - search for a matching blob in lobs
				 */
				TBObject p = parameters.get(i);
				// A rebound position replaces the matching earlier LOB from lobSearchStart on and
				// reuses its name; with no match the stream is appended under the next index.
				k=lobSearchStart;
				for (; k<lobs.size(); k++) {
					if (
						p instanceof LobValue
						&& ((LobValue)p).data.equals(lobs.elementAt(k))
					) { 
						lobs.setElementAt(b, k);
						break;
					}
				}
				b.text = "B" + k;
				if (k == lobs.size()) {
					lobs.add(b);
				}
			}
			break;
		case 3:
			// Type 3 numerics are flagged unnormalized only while sendLobs is true.
			if (sendLobs) {
				((NumericValue)param).markUnnormalized();
			}
			break;
		}
		parameters.set(i, param);
	}
	
	/**
	 * Clear parameters and lobs.
	 */
	public final void resetState() throws SQLException {
		checkOpen();
		parameters = null;
		lobSearchStart = 0;
		lobs = null;
	}

	public final int getColumnType(int column) throws SQLException {
		checkOpen();
		int count = getColumnCount();
		// Columns are 1-based; a value outside 1..count throws IndexOutOfBoundsException, not an
		// SQLException.
		if (column <= 0 || column > count) {
			throw new IndexOutOfBoundsException();
		} else if (column <= result.columnCount) {
			return ((ColumnDescriptor)result.columns.elementAt(column - 1)).typeCode;
		} else {
			return 0;
		}
	}

	public final boolean isNullable(int column) throws SQLException {
		checkOpen();
		// Below isolation 9 every column counts as nullable; otherwise attribute flag 73 makes a
		// column non-nullable.
		if (connection.getIsolation() < 9)
			return true;
		else
			return (result.getAttributeFlag(column) != 73);
	}

	public final int getColumnCount() throws SQLException {
		checkOpen();
		return result.columnCount;
	}

	public final int resolvePath(String name) throws SQLException {
		// An exact-case match is tried first, then the upper-cased name if the connection uses
		// upper-case names; if neither matches, 30008 is thrown with the last name tried.
		for (int i=1; i<=result.columnCount; i++) {
			if (result.getAttributeName(i).equals(name)) {
				return i;
			}
		}
		if (connection.isUpperCaseNames()) {
			name = name.toUpperCase();
			for (int i=1; i<=result.columnCount; i++) {
				if (result.getAttributeName(i).equals(name)) {
					return i;
				}
			}
		}
		throw PeltanexException.create(30008, name);
	}
	
	/**
	 * Write attached long strings.
	 */
	private void writeLobs(Transaction tx) throws SQLException {
		if (lobs == null) {
			return;
		}
		// Each registered LOB is sent under its B name with a DataRequestMessage, in index order.
		for (int k=0; k<lobs.size(); k++) {
			BlobInputStream b = (BlobInputStream)lobs.elementAt(k);
			DataRequestMessage dataRequest = new DataRequestMessage(connection, tx, b, b.text);
		}
	}
	
	public final TypeDescriptor2 getResultMeta() throws SQLException {
		checkOpen();
		return result;
	}

	
	public final void checkOpen() throws SQLException {
		if (handle < 0) {
			throw new PeltanexException(30010);
		}
		// Creating an empty tuple here lets callers bind parameters after resetState or addBatch
		// has cleared them.
		if (parameters == null) {
			parameters = new Tuple();
		}
	}
}
