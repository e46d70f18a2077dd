/*
 * Login request that wraps the user, password and option bits as wire fields and registers itself
 * with the connection context under the context's lock. It writes the tag and then the three
 * fields, and its reply has no fields to read.
 */
package peltanex;

import java.sql.SQLException;

/**
 * Request with type tag 3. Logs in with user, password and option bits; no reply fields.
 */
public final class OpenConnectionMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(3);
  private ZeroTermString user;
  private ZeroTermString password;
  private IntValue options;

  public OpenConnectionMessage(ConnectionContext ctx, String user, String password, int options) throws SQLException
  {
    this.user = new ZeroTermString(user);
    this.password = new ZeroTermString(password);
    this.options = new IntValue(options);
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    // The array order is the order in which the fields are written: tag, user, password, options.
    return new Listener[] { TYPE_TAG , user , password , options };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[0];
  }
}
