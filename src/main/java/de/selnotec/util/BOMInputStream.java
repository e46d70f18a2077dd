package de.selnotec.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

/**
 * Simple Implementation of a InputStream which is notified by leading
 * UTF Byte Order Marks of UTF-8, UTF-32LE / UTF-32BE,
 * UTF-16LE / UTF-16BE or no BOM at all.
 *
 */
public class BOMInputStream extends InputStream {

	/** Enumeration of Bytes of the UTF-Order-Marks */
	private enum BOM {
		NONE(new byte[] {}, null),
		UTF_8(new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf }, "UTF-8"),
		UTF_16LE(new byte[] { (byte) 0xff, (byte) 0xfe }, "UTF-16LE"),
		UTF_16BE(new byte[] { (byte) 0xfe, (byte) 0xff }, "UTF-16BE"),
		UTF_32LE(new byte[] { (byte) 0xff, (byte) 0xfe, 0x00, 0x00 }, "UTF-32LE"),
		UTF_32BE(new byte[] { 0x00, 0x00, (byte) 0xfe, (byte) 0xff }, "UTF-32BE");

		private byte[] bytes;
		private String encoding;

		BOM(byte[] bytes, String encoding) {
			this.bytes = bytes;
			this.encoding = encoding;
		}

		public byte[] getBytes() {
			byte[] result = new byte[getLength()];
			System.arraycopy(bytes, 0, result, 0, getLength());
			return result;
		}

		public int getLength() {
			return bytes.length;
		}

		public String getEncoding() {
			return encoding;
		}

		private boolean isMatching(byte[] b) {
			if(b.length >= getLength()) {
				for(int i = 0; i < getLength(); i++) {
					if(bytes[i] != b[i]) return false;
				}
				return true;
			} else {
				return false;
			}
		}

		public static BOM findBOM(byte[] b) {
			// The 4-byte UTF-32LE mark begins with the UTF-16LE mark, so it must be tested first
			// or UTF-32LE input would be taken as UTF-16LE.
			for(BOM bom : new BOM[] { UTF_32LE, UTF_32BE, UTF_8, UTF_16LE, UTF_16BE }) {
				if(bom.isMatching(b)) return bom;
			}
			return NONE;
		}
	}

	private final BOM bom;
	private final PushbackInputStream in;

	private boolean skipped = false;

	/**
	 * Creates a new InputStream with UTF-BOM mark recognition
	 * @param stream the Original InputStream
	 * @throws IOException
	 */
	public BOMInputStream(InputStream stream) throws IOException {
		in = new PushbackInputStream(stream, 4);
		// The pushback buffer of 4 matches the longest mark, so all peeked bytes can be pushed
		// back.
		byte[] buffer = new byte[4];
		// Reads until 4 bytes or the end; only the bytes read count in matching a mark.
		int bytesread = 0, n;
		while(bytesread < 4 && (n = in.read(buffer, bytesread, 4 - bytesread)) > 0) bytesread += n;
		bom = BOM.findBOM(Arrays.copyOf(buffer, bytesread));
		// The peeked bytes are pushed back, so reads still see the mark until skipBOM() is called.
		if(bytesread > 0) in.unread(buffer, 0, bytesread);
	}

	/**
	 * Skips the BOM Markers that recognized by this Object
	 * If this Object does not contain a BOM this Object
	 * do nothing.
	 *
	 * The result of this operation is an InputStream without
	 * the BOM Markers.
	 *
	 * @return this InputStream as an InputStream instance
	 * @throws IOException
	 */
	public synchronized InputStream skipBOM() throws IOException {
		if(!skipped) {
			// Run only once, so repeated calls never drop real data after the mark.
			if(bom.getLength() > 0) in.skip(bom.getLength());
			skipped = true;
		}
		return this;
	}

	/**
	 * checks if this stream contains a known Unicode Byte Order Mark
	 */
	public boolean containsBOM() {
		return bom != BOM.NONE;
	}

	/**
	 * Null when no mark was found.
	 */
	public String getEncoding() {
		return bom.getEncoding();
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return in.read(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public long skip(long n) throws IOException {
		return in.skip(n);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		in.mark(readlimit);
	}

	@Override
	public synchronized void reset() throws IOException {
		in.reset();
	}

	@Override
	public boolean markSupported() {
		return in.markSupported();
	}
}
