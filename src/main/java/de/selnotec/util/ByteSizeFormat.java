package de.selnotec.util;

/**
 * Class which is responsible for the ByteSizes of File and Shows
 * the ByteSize as a formatted ByteSize (eg. KByte)
 *
 * @TODO  only handles KByte -&gt; enhance for integrating MByte and and GByte
 */
public class ByteSizeFormat {

	private String formattedByteSize = "0 KB";
	private Long byteSize;

	public ByteSizeFormat(Integer byteSize) {
		this(byteSize != null ? byteSize.longValue() : 0L);
	}

	public ByteSizeFormat(long byteSize) {
		// Integer division rounds down, so 2047 bytes shows "1 KB"; any size from 1 to 1024 also
		// shows "1 KB", and zero or negative keeps "0 KB".
		if(byteSize > 1024) {
			formattedByteSize = (byteSize / 1024l) + " KB";
		} else if(byteSize > 0) {
			formattedByteSize = "1 KB";
		}
		this.byteSize = byteSize;
	}

	@Override
	public String toString() {
		return formattedByteSize;
	}

	public Long getByteSize() {
		return byteSize;
	}

}
