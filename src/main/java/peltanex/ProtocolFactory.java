/*
 * Abstract factory whose subclasses supply a Transaction for each mode pair and a
 * ConnectionContext for each connection URL.
 */
package peltanex;

import java.sql.SQLException;

public abstract class ProtocolFactory
{
    public abstract Transaction createMode(short requestedMode, short grantedMode) throws SQLException;
    public abstract ConnectionContext createState(ConnectionUrl connectParams, String appName) throws SQLException;

    /**
     * Defaults to false; when true, CursorManager starts in mode 3 and skips rollback on
     * endSession.
     */
    public boolean isReadOnly()
    {
        return false;
    }
}
