/*
 * Produces the TBX protocol pair: a new TbxConnection for each session, and a JavaTransaction
 * carrying both the requested access mode and the start mode.
 */
package peltanex;

import java.sql.SQLException;

/**
 * Java factory to create TBX connections
 *
 */
final public class JavaConnectionFactory extends ProtocolFactory {
	
	public ConnectionContext createState(
		ConnectionUrl url,
		String sessionOptions
	) throws SQLException {
		return new TbxConnection(url, sessionOptions);
	}
	
	public Transaction createMode(
		short accessMode,
		short startMode) throws SQLException {
		return new JavaTransaction(accessMode, startMode);
	}
}
