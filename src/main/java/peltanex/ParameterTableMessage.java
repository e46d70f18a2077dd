/*
 * Request that sends only its tag and reads 128 RowCount slots in reply. Callers reach those slots
 * through getParameterSlots.
 */
package peltanex;

/**
 * Request with type tag 17. Fetches the code page table: 128 character codes for the bytes 128..255.
 */
public final class ParameterTableMessage extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(17);
  private RowCount[] slots = new RowCount[128];

  public ParameterTableMessage(ConnectionContext ctx)
  {
    // Each of the 128 slots is filled before registration, so no null entry reaches the read.
    for (int i = 0; i < slots.length; i++)
      slots[i] = new RowCount();
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final RowCount[] getParameterSlots()
  {
    return slots;
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG };
  }

  public final Listener[] getFieldsForRead()
  {
    // Returns the same array that getParameterSlots exposes, so reading the reply fills the
    // caller's slots directly.
    return slots;
  }
}
