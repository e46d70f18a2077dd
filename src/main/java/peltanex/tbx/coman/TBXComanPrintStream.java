/*
 * Collects bytes written through this OutputStream in a 512-byte buffer and passes them to the
 * native tbprint call whenever a newline arrives, the buffer fills, or flush or close is called.
 * When constructed disabled, it allocates no buffer and every call does nothing.
 */
package peltanex.tbx.coman;

import java.io.OutputStream;

public final class TBXComanPrintStream extends OutputStream
{
	private static int BUFFER_SIZE = 512;
	private int count;
	private byte[] buffer;
	private boolean enabled;
	
	public TBXComanPrintStream(boolean p_enabled) {
		enabled = p_enabled;
		if (enabled) {
			buffer = new byte[BUFFER_SIZE];
			count = 0;
		}
	}

	public final void write(int p_b) {
		if (enabled)
		{
			buffer[count++] = (byte) p_b;
			/* Output is passed on when the buffer is full or a newline was written. */
			if (count != BUFFER_SIZE && p_b != '\n')
				return;

			flush();
			count = 0;
		}
	}

	public final void flush() {
		if (enabled)
		{
			tbprint(buffer, count);
			count = 0;
		}
	}

	public final void close() {
		if (enabled)
		{
			if (count > 0) flush();
		}
	}

	private final native void tbprint(byte[] b, int len);


}
