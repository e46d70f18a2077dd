package peltanex.tbx.types;

import peltanex.AbstractTBValue;
import peltanex.PeltanexException;
import peltanex.tbx.TBConst;

/** This class represents a SQL Bit-Array - value. This can only be done by BIT-Arrays.
 */

public final class TBBits extends AbstractTBValue 
{
	private int length = 0;
	private byte[] bitArray;
	private int tbType = 14;

	/** Constructor for BIT.
	 */
	public TBBits() {}
	
	public TBBits(int p_type) {
		try {
		if ( (p_type == 14) || (p_type == 30) ) {
			tbType = p_type;
		}
		else {
			throw PeltanexException.createWithArgs(30212, new String[] {
				TBConst.getTypeName(p_type), TBConst.getTypeName(14)});
		}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** Constructur for internal Use.
	 */
	public TBBits(byte[] p_d, int p_tbType) {
		try {
		int bytepos;
		
		tbType = p_tbType;
		switch (tbType) {
			case 14:
				length = readInt(p_d, 0);
				bytepos = 4;
				break;
			case 30:
				checkLength(p_d, 2);
				// Type 30 carries a 2-byte big-endian bit count, e.g. bytes 0x01 0x02 give 258
				// bits.
				length = ((p_d[0] & 0xff) << 8) + (p_d[1] & 0xff);
				bytepos = 2;
				break;
			default:
				throw PeltanexException.createWithArgs(30212, new String[] {
					TBConst.getTypeName(tbType), TBConst.getTypeName(14)});
		}
		// Rounds the bit count up to whole bytes, e.g. 13 bits need (13 + 7) / 8 = 2 bytes; bits
		// run from the high bit of byte 0.
		bitArray = new byte[(length + 7) / 8]; 
		System.arraycopy(p_d, bytepos, bitArray, 0, bitArray.length);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** getInternalValue liefert Byte-Array mit den BIT - Parametern.
	 *  @return Byte-Array mit den Daten, die an den Server gesendet werden.
	 */
	
	public final byte[] getInternalValue() {
		byte[] r;
		if (bitArray == null) {
			return new byte[0];
		}
		if (tbType == 30) {
			r = new byte[2 + bitArray.length];
			checkLength(r, 2);
			r[0] = (byte) (length >> 8);
			r[1] = (byte) (length);
			System.arraycopy(bitArray, 0, r, 2, bitArray.length);
		}
		else {
			r = new byte[4 + bitArray.length];
			writeInt(r, 0, length);
			System.arraycopy(bitArray, 0, r, 4, bitArray.length);
		}
		return r;
	}

	
	private void checkBitPos(int bitPos) {
		// Type 30 stores its length in 16 bits, so positions above 0xFFFF cannot be written back
		// by getInternalValue.
		if (bitPos < 0 || ( (tbType == 30) && (bitPos > 0xFFFF))) {
			throw new IndexOutOfBoundsException(bitPos+"");
		}
	}
        /** Test, ob <i>this</i> NULL ist */
        public final boolean isNull() { return (bitArray == null); }
        
        /** setlle diesen Wert auf NULL */
        public final void setNull() {
			length = 0;
            bitArray = null; 
        }
        
        /** Return Type of value. */
        public final int getTBType() {
            return tbType;
        }
        
	/** number of bits in the array. */
	public final int getLength() { return length; }
	
	/** get raw byte-array. */
	public final byte[] getBitArray() {
		return bitArray;
	}

	/** test bit at position p_bitPos.
	 *  @param p_bitPos the (zero-based) position.
	 */
	public final int testBit(int p_bitPos) {
		checkBitPos(p_bitPos);
		if (p_bitPos >= length)
			return 0;
		// Bit 0 is the high bit of byte 0, e.g. position 10 tests mask 0x20 in byte 1; positions
		// at or past length read as 0.
		return (bitArray[p_bitPos / 8] & (0x80 >> (p_bitPos % 8)) ) != 0 ? 1 : 0;
	}

	/** set a single bit at position <i>bitPos</i>,
	 *  extending the array if needed.
	 *  @param p_bitPos position for the modified bit.
	 */
	public final void addSingleBit(int p_bitPos) {
		checkBitPos(p_bitPos);
		if (p_bitPos >= length) {
			// Grows to hold p_bitPos, e.g. position 9 needs (9 + 8) / 8 = 2 bytes; old bytes are
			// kept and length becomes p_bitPos + 1.
			byte[] newA = new byte[(p_bitPos + 8) / 8];
			if (bitArray != null) {
				System.arraycopy(bitArray, 0, newA, 0, bitArray.length);
			}
			bitArray = newA;
			length = p_bitPos + 1;
		}
		bitArray[p_bitPos/8] |= (byte) (0x80 >> (p_bitPos % 8));
	}
	
	/** Delete a bit from array.
	 *  @param p_bitPos position to be deleted.
	 */
        public final void delSingleBit(int p_bitPos) {
		checkBitPos(p_bitPos);
		if (p_bitPos < length) {
			bitArray[p_bitPos/8] &= (byte) (~(0x80 >> (p_bitPos % 8)) );
			// Clearing the highest set bit shrinks length down to the new highest set bit, or to 0
			// if none is left.
			trimToLength();
		}
	}

	/** Return the value as string of zeros and ones (e.g. "000100011...00"). */
	public final String getString() {	
		if (isNull()) return null;
		StringBuffer sb = new StringBuffer();
		for (int w = 0; w < length; w++) {
			sb.append(testBit(w));
		}
		return sb.toString();
	}
	
	/** Fill bitArray with string-value, e.g. "000100110010001". */
	public final void setString(String p_bitNumberString) {
		if (p_bitNumberString == null) {
			setNull();
			return;
		}
		length = 0;
		bitArray = new byte[0];
		
		// Walks from the last character down, so the first addSingleBit grows the array once to
		// its final size.
		for (int bitpos = p_bitNumberString.length() - 1; 
				bitpos >= 0; bitpos--) {
			if (p_bitNumberString.charAt(bitpos) == '1') {
				addSingleBit(bitpos);
			}
		}
	}

        /** setBytes; sets the raw byte-array and recomputes the length.
         */
        public final void setBytes(byte[] p_bitArray) {
		if (p_bitArray == null) {
			setNull();
			return;
		}
		bitArray = p_bitArray;
		trimToLength();
	}

	/** Höchste Bitposition.
	 *  @return höchste Bitposition. Wenn kein Bit gesetzt ist: <code>-1</code>.
	 */
	public final int getMaxBitPos() {
		for (int i = bitArray.length - 1; i >= 0; i--) {
			if (bitArray[i] != 0) {
				for (int n = 0; n < 8; n++) {
					if ( (bitArray[i] & (1 << n)) != 0) {
						// Scans from the low bit upward, so the lowest set mask bit is the highest
						// position; e.g. byte 1 equal to 0x40 gives 8 + 6 = 14.
						return (i << 3) + (7 - n);
					}
				}
			}
		}
		return -1;
	}
	
	private void trimToLength() {
		if (isNull()) return;
		// Length is derived from the highest set bit, so trailing zero bits in the given bytes are
		// dropped.
		length = getMaxBitPos() + 1;
		byte[] newA = new byte[(length + 7) / 8];
		System.arraycopy(bitArray, 0, newA, 0, newA.length);
		bitArray = newA;
	}

	/** Rethrows the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
	
}
