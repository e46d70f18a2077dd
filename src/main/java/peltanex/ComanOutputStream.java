/*
 * Adapts a TBXComanCommThread to OutputStream: single bytes, byte ranges and flush go straight to
 * the thread, so buffering and delivery depend on it.
 */
package peltanex;

import java.io.OutputStream;

import peltanex.tbx.coman.TBXComanCommThread;

/**
 * Output stream writing to a coman communication thread
 *
 */
final public class ComanOutputStream extends OutputStream {
	
	private TBXComanCommThread comm;
	
	public ComanOutputStream(TBXComanCommThread _comm) {
		comm = _comm;
	}
	
	public final void write(int _b) {
		comm.writeByte(_b);
	}
	
	public final void write(byte[] _b, int _off, int _len) {
		comm.writeBytes(_b, _off, _len);
	}
	
	public final void flush() {
		comm.flush();
	}
}
