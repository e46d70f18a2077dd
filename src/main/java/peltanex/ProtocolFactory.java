package peltanex;

public abstract class ProtocolFactory
{
    /**
     * Called each time CursorManager needs a new transaction state, with the lock mode it wants
     * and the mode it is in.
     */
    public abstract Transaction createMode(short requestedMode, short grantedMode);
    public abstract ConnectionContext createState(ConnectionUrl connectParams, String appName);

    /**
     * Writable by default. A read-only factory forces mode 3 and prevents the rollback in
     * endSession.
     */
    public boolean isReadOnly()
    {
        return false;
    }
}
