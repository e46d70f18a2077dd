/*
 * Request with tag 55 sending SQL text, a caller's RowCount and an OffsetValue. The reply fills
 * two Accumulators, then overwrites that same RowCount in place, so the caller's object sees the
 * reply value, then a second RowCount.
 */
package peltanex;

public final class QueryStatement extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(55);
  private ZeroTermString sql;
  private RowCount parameters;
  private OffsetValue options;
  private Accumulator results = new Accumulator();
  private Accumulator warnings = new Accumulator();
  private RowCount counter = new RowCount();

  public QueryStatement(ConnectionContext ctx, String sql_, RowCount keys, OffsetValue options_)
  {
    sql = new ZeroTermString(sql_);
    parameters = keys;
    options = options_;
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  /**
   * True when the last RowCount of the reply was nonzero.
   */
  public final boolean hasRows()
  {
    return counter.value != 0;
  }

  /**
   * Returns the first Accumulator of the reply, the field named results.
   */
  public final Accumulator getWarnings()
  {
    return this.results;
  }

  /**
   * Builds a new SizeValue from the second reply Accumulator on each call.
   */
  public final SizeValue getResultSet()
  {
    return new SizeValue(this.warnings.value);
  }

  public final RowCount getParameters()
  {
    return parameters;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG , sql , parameters , options };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { results , warnings , parameters , counter };
  }
}
