package peltanex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Java Class EncodingOutputStream
 *
 */
final public class EncodingOutputStream extends FilterOutputStream {
	
	private StreamCipher encoder;
	
	protected EncodingOutputStream(OutputStream out, byte[] key) {
		super(out);
		encoder = new StreamCipher(key);
	}
	
	public final void write(int _b) throws IOException {
		_b = encoder.nextByte(_b);
		out.write(_b);
	}
	
	public final void write(byte[] buf) throws IOException {
		write(buf, 0, buf.length);
	}
	
	public final void write(byte[] buf, int off, int len) throws IOException {
		// Do not call buf.length here.
		//   Buffer size may be bigger than what has been received!
		//   intended behaviour!
		int byteMaxIndex = off + len;
		byte[] enc = new byte[len];
		for(int i = off; i<byteMaxIndex; i++) {
			enc[i - off] = (byte)encoder.nextByte(buf[i]);
		}
		out.write(enc, 0, len);
	}
}
