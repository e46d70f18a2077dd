package peltanex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Java Class DecodingInputStream
 *
 */
final public class DecodingInputStream extends FilterInputStream {
	
	private StreamCipher encoder;
	
	protected DecodingInputStream(InputStream in, byte[] key) {
		super(in);
		encoder = new StreamCipher(key);
	}
	
	public final int read() throws IOException {
		int i = in.read();
		return encoder.nextByte(i);
	}
	
	public final int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}
	
	public final int read(byte[] buf, int off, int len) throws IOException {
		int i = in.read(buf, off, len);
		int byteMaxIndex = off + i;
		// Do not call buf.length here.
		//   Buffer size may be bigger than what has been received!
		for(; off<byteMaxIndex; off++) {
			buf[off] = (byte)encoder.nextByte(buf[off]);
		}
		return i;
	}
}
