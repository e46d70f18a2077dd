package org.mariadb.jdbc.internal.queryresults;

import java.sql.ResultSet;

import org.mariadb.jdbc.internal.protocol.Protocol;
import org.mariadb.jdbc.internal.queryresults.resultset.MariaSelectResultSet;

/**
 * Command Information for a single command (contains the count of updated rows and the inserted id).
 */
public class CmdInformationSingle implements CmdInformation {
	
	private long insertId;
	private int updateCount;
	
	public CmdInformationSingle(long insertId, int updateCount) {
		this.insertId = insertId;
		this.updateCount = updateCount;
	}
	
	@Override
	public int[] getUpdateCounts() {
		// Always returns a one-element array, even after moreResults has set the count to -1.
		return new int[] {updateCount};
	}
	
	@Override
	public int getUpdateCount() {
		return updateCount;
	}

	@Override
	public void addStats(int updateCount, long insertId) {
		// do nothing in case of single Statistics
	}
	
	@Override
    public void addStats(int updateCount) {
		// do nothing in case of single Statistics
    }
	
	@Override
	public ResultSet getGeneratedKeys(Protocol protocol) {
		// An insertId of 0 gives an empty result set, not a one-row set holding 0.
		if (insertId == 0) {
			return MariaSelectResultSet.createEmptyResultSet();
		}
		return MariaSelectResultSet.createGeneratedData(new long[] {insertId}, protocol, true);
	}
	
	@Override
	public int getCurrentStatNumber() {
		return 1;
	}

    @Override
    public boolean moreResults() {
        // Sets the count to -1, so isCurrentUpdateCount and getUpdateCount show that the result
        // was consumed.
        updateCount = -1;
        return false;
    }

    @Override
    public boolean isCurrentUpdateCount() {
        return updateCount != -1;
    }
}
