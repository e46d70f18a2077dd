/*
 * Builds the read-only COMAN protocol objects: sessions come from
 * TBXComanConnection.getConnection, and transactions are ComanTransaction instances built from the
 * start mode alone.
 */
package peltanex;

import java.sql.SQLException;

import peltanex.tbx.coman.TBXComanConnection;

/**
 * Java factory to create an COMAN connection
 *
 */
final public class ComanConnectionFactory extends ProtocolFactory {
	
	public ConnectionContext createState(
		ConnectionUrl url,
		String sessionOptions
	) throws SQLException {
		return TBXComanConnection.getConnection(url, sessionOptions);
	}
	
	public Transaction createMode(
		short accessMode,
		short startMode
	) throws SQLException {
		// The access mode is not passed on; ComanTransaction checks only the start mode.
		return new ComanTransaction(startMode);
	}
	
	public boolean isReadOnly() {
		return true;
	}
		
}
