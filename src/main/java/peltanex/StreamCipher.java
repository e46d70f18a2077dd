package peltanex;

/**
 * Symmetric stream cipher of the encrypted channel: each byte is combined with the next byte of a
 * key stream (RC4) drawn from the shared key, so the same class encodes and decodes when both ends
 * start from the same key.
 */
public final class StreamCipher {
	private final int[] state = new int[256];
	private int i = 0;
	private int j = 0;

	public StreamCipher(byte[] key) {
		for (int k = 0; k < 256; k++) {
			state[k] = k;
		}
		for (int k = 0, l = 0; k < 256; k++) {
			l = (l + state[k] + (key.length == 0 ? 0 : key[k % key.length] & 0xff)) & 0xff;
			swap(k, l);
		}
	}

	private void swap(int a, int b) {
		int t = state[a];
		state[a] = state[b];
		state[b] = t;
	}

	/**
	 * Codes one byte given as an int (0..255); -1, the end of a stream, passes unchanged.
	 */
	public final int nextByte(int b) {
		if (b == -1) {
			return -1;
		}
		return (b ^ next()) & 0xff;
	}

	public final int nextByte(byte b) {
		return (b ^ next()) & 0xff;
	}

	private int next() {
		i = (i + 1) & 0xff;
		j = (j + state[i]) & 0xff;
		swap(i, j);
		return state[(state[i] + state[j]) & 0xff];
	}
}
