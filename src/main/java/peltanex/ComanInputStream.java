/*
 * Adapts a TBXComanCommThread to InputStream by passing single-byte and block reads straight to
 * the thread, with no buffering or translation here.
 */
package peltanex;

import java.io.InputStream;

import peltanex.tbx.coman.TBXComanCommThread;

/**
 * Input stream reading from a coman communication thread
 *
 */
final public class ComanInputStream extends InputStream {
	
	private TBXComanCommThread comm;
	
	public ComanInputStream(TBXComanCommThread _comm) {
		comm = _comm;
	}
	
	public final int read() {
		return comm.readByte();
	}
	
	public final int read(byte[] _b, int _off, int _len) {
		return comm.readBytes(_b, _off, _len);
	}
}
