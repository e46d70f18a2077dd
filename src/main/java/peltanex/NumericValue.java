/*
 * Holds a NUMERIC value as a BigDecimal and converts it to and from a packed decimal byte form.
 * Byte 0 of that form holds the sign in bit 7 and the digit count in its low 7 bits, byte 1 holds
 * the scale as a signed byte, and the following bytes hold one digit per nibble, with digit 1 the
 * least significant. encode either normalizes the value, rounding to at most 30 digits and
 * dropping trailing zeros, or, after markUnnormalized, keeps the digits as written. decode
 * rebuilds the unscaled integer in base 2^24 words. Null stands for SQL NULL and reads as 0 or
 * null.
 */
package peltanex;

import lombok.SneakyThrows;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public final class NumericValue extends AbstractTBValue {

    // masks selecting the high bits of a base 2^24 word, indexed by shift width
    private static final int [] exponentLimits = {
        0x00000000, 0x00800000, 0x00C00000, 0x00E00000, 0x00F00000, 0x00F80000, 0x00FC0000, 0x00FE0000
    };

    private BigDecimal value = null;
    /**
     * Once markUnnormalized sets this false, nothing in this class sets it back, so every later
     * encode keeps the digits as written.
     */
    private boolean normalized = true;

    public NumericValue() {
    }

    public final void markUnnormalized() {
      normalized = false;
    }

    public NumericValue(byte[] iv) throws SQLException {
        setInternalValue(iv);
    }


    @SneakyThrows
    public final byte[] getInternalValue() {
        if (isNull())
            return new byte[0];
        else
        	return encode(); // the scale is saved as byte 1
    }

    public final boolean isNull() {
        return (value == null);
    }

    public final void setNull() {
        value = null;
    }

    public final int getTBType() {
        return 3;
    }

    public final String getString() {
        if (isNull())
            return null;
        else
            return value.toString();
    }

    @SneakyThrows
    public final boolean getBoolean() {
    	// longValue drops any fraction first, so 1.5 counts as true; any other result than 0 or 1
    	// throws 30034.
    	long ll = getLong();
    	if( ll == 0 )
    		return false;
    	else if( ll == 1 )
    		return true;
        throw new PeltanexException ( 30034 );
    }

    public final long getLong() {
        if (isNull())
            return 0;
        else
            return value.longValue();
    }

    public final float getFloat() {
        if (isNull())
            return 0.0f;
        else
            return value.floatValue();
    }

    public final double getDouble() {
        if (isNull())
            return 0.0d;
        else
            return value.doubleValue();
    }

    /**
     * movePointRight(0) never leaves a negative scale, so a value held as 12 with scale -1 is
     * returned as 120 with scale 0.
     */
    public final BigDecimal getBigDecimal() {
        if (isNull())
            return null;
        else
            return value.movePointRight(0);
    }


    public final void setBoolean(boolean b) {
    	value = new BigDecimal(b ?"1":"0");
    }

    public final void setLong(long l) {
        value = new BigDecimal(String.valueOf(l));
    }

    public final void setFloat(float f) {
        // String.valueOf gives the shortest decimal that identifies the float, so 0.1f becomes 0.1
        // rather than its full binary expansion.
        value = new BigDecimal(String.valueOf(f));
    }

    public final void setDouble(double d) {
        value = new BigDecimal(String.valueOf(d));
    }

    public final void setBigDecimal(BigDecimal bd) {
        if (bd == null)
            value = null;
        else
            value = bd;
    }

    public final void setString(String string, CharsetReader cr) {
        if (string == null)
            value = null;
        else
            value = new BigDecimal(string);
    }

    public final void setInternalValue(byte[] internalValue) throws SQLException {
        if (internalValue == null || internalValue.length == 0)
            value = null;
        else {
        	// decode to BigInteger, scale determines decimal point position
        	byte [] iv = new byte[17];
        	// Copying into a zeroed 17-byte array lets decode read all 30 digit nibbles even from
        	// a shortened array, with the unused ones reading as 0.
        	System.arraycopy( internalValue, 0, iv, 0, internalValue.length>iv.length ? iv.length : internalValue.length);
            try {
            	// Byte 1 is the signed scale; a negative scale multiplies instead, e.g. unscaled
            	// 12 with byte 1 of -1 gives 120.
            	value = new BigDecimal( decode( iv ), 0 ).movePointLeft(iv[1]);
            } catch (NumberFormatException e) {
                throw new PeltanexException ( 30034 );
            }
        }
    }

    /**
     * @return internal value, shortened to the bytes used by its digits
     */
    public final byte[] encode() throws SQLException {
        if (isNull())
            return new byte[0];

        byte[]rt;
        if (normalized) {

            // toString may use exponent notation such as 1.23E+5, which the E branch below
            // handles.
            String s = value.toString();
            char cp = 0;

            rt = new byte[17];

            boolean Negative = false;

            int i = 0, l = 0, ds = 0;
            int digit[]  = new int[31];
            // The appended NUL character ends the text, so each scanning loop stops without bounds
            // checks.
            char c[] = new StringBuffer( s ).append( cp ).toString().toCharArray();

            while( c[i] == ' ' || c[i] == '\t' || c[i] == '\n' )
                i++;

            if( c[i]=='+' || c[i]==' ')	{Negative = false; i++;}
            else if( c[i]=='-' )				{Negative = true; i++;}

            while( c[i]=='0' ) i++;

            // Integer digits beyond 31 are not stored; each one lowers ds by one so the value
            // keeps its magnitude.
            while(Character.isDigit(c[i])) {
                if( l<31 )  digit[l++] = c[i] - '0';
                else        ds--;
                i++;
            }

            if( c[i]=='.' ) i++;
            // Zeros right after the point, before any significant digit, only raise the scale,
            // e.g. 0.005 stores the single digit 5 with ds 3.
            while( l==0 && c[i]=='0' )	{i++; ds++;}
            while(Character.isDigit(c[i])) {
                if( l<31 ) {digit[l++] = c[i] - '0'; ds++;}
                i++;
            }

            if( c[i]=='E' ) {
                boolean minus = false;
                i++;
                if( c[i]=='+' || c[i]==' ')  { i++; }
                else if( c[i]=='-' ) 	{ minus = true; i++; }
                int exp = 0;
                while(Character.isDigit(c[i])) {
                    exp = exp * 10 + c[i] - '0';
                    i++;
                }
                if( minus ) exp = -exp;
                // The exponent shifts the scale, e.g. 1.23E+5 has digits 123 and ds 2, which
                // becomes -3, meaning 123 times 1000.
                ds -= exp;
            }

            boolean up = false;
            // A 31st digit is used only to round to 30 digits.
            if( l>=31 ) {
                up = (digit[30] >= 5);
                l--;
                ds--;
            }

            // Trailing digits that vanish are dropped, each lowering ds: 9s when rounding up,
            // since they carry, and 0s otherwise, so 1.500 ends as digits 15 with ds 1 and 120 as
            // 12 with ds -1.
            while( l>0 )
                if  ( up && digit[l-1]==9 ) { --l; --ds;}
                else if ( !up && digit[l-1]==0 ) { --l; --ds;}
                else break;

            // If every kept digit was a 9, the carry leaves the single digit 1, whose position is
            // already in ds.
            if    ( up && l==0 ) {digit[0] = 1; l=1;}
            else if (up)  digit[l-1]++;

            // A scale of 128 or more does not fit byte 1, so low digits are cut until ds falls
            // below 128, then the lowest remaining digit decides rounding and is cut too; with no
            // digits left the value becomes 0 with scale 0, while a scale below -128 throws 19004.
            if( ds>=128 ) {
                while( ds>=128 && l>0 ) {--l; --ds; }
                if( l>0 ) {
                    up = (digit[l-1] >= 5);
                    l--;
                    ds--;
                    while( l>0 )
                        if  ( up && digit[l-1]==9 ) { --l; --ds;}
                        else if ( !up && digit[l-1]==0 ) { --l; --ds;}
                        else break;

                    if    ( up && l==0 ) {digit[0] = 1; l=1;}
                    else if (up) digit[l-1]++;
                }
                else {
                    ds = 0;
                    l = 0;
                }
            }
            else if (ds< -128)
                throw PeltanexException.createWithArgs( 19004, new String [] { s, "NUMERIC" } );

            // Digits are written from the last one, so index 1 holds the least significant digit.
            for( i=1; i<=l; i++ ) setDigit( rt, i, digit[l-i] );
            // setExponent stores the digit count l in the low 7 bits of byte 0.
            setExponent( rt, l );
            rt[1] = (byte)ds;
            setSign( rt, Negative ? 1:0 );

        }
        else
            rt = parseToBytes( value.toPlainString() );

		// shorten the array
		byte[] sh = new byte[ (((int)rt[0]&0x7F)+3)/2+1 ];
		// Only the header and one nibble per digit are kept, (count+3)/2+1 bytes, e.g. 3 digits
		// give 4 bytes and 0 digits give just the 2 header bytes.
		System.arraycopy( rt, 0, sh, 0, sh.length );
        return sh;

    }


    private final static void setSign(byte[] Bt, int sign)     {
    	// Bit 7 of byte 0 holds the sign, 1 meaning negative; the low 7 bits are kept.
    	Bt[0] = (byte)((Bt[0]&0x007F) | (byte)(sign << 7));
    }

    private final static void setExponent(byte[] Bt, int exp)  {
    	Bt[0] = (byte)((Bt[0]&0x0080) | (exp & 0x007F));
    }

    private final static void setDigit(byte[] Bt, int idx, int digit) {
    	// Digit idx lives in byte (idx+3)/2, odd indexes in the high nibble and even ones in the
    	// low, e.g. digit 1 in the high half of byte 2 and digit 2 in its low half.
    	int i = (idx+3)/2;
        if( idx % 2 == 0 )
        	Bt[i] = (byte)((Bt[i] & 0x00F0) | (digit&0x000F));
        else
        	Bt[i] = (byte)((Bt[i] & 0x000F) | (digit<<4));
    }

    /**
     * shift left value in internal representation base 2^24
     */
    private final static void shiftLeft(int[] Value, int shift) {
        // Value[0] is the most significant word; each word takes the top bits of the next lower
        // word into its low end, and bits shifted out of Value[0] are lost, with
        // exponentLimits[shift] selecting those bits, so shift must be 0 to 7.
        for( int i=0; i<5-1; i++ ) {
	        Value[i] = 
	        	(  (Value[i] << shift)&0x00FFFFFF 
	        	 | (Value[i+1] & exponentLimits[shift]) >> (24-shift)
	        	);
        }
        Value[4] = Value[4] << shift & 0x00FFFFFF;
    }

    /**
     * convert internal value to BigInteger
     */
    private final static BigInteger decode(byte []iv) {
        int i, j, k;
        int Sum[] = new int[5],Val[] = new int[5],carry;

        // Digits run from the most significant, index equal to the count, down to index 1,
        // computing Sum = Sum*10 + digit, e.g. 12 stored as digit 1 = 2 and digit 2 = 1 yields 1,
        // then 12.
        for( i=iv[0]&0x7F; i>0; i-- ) {
            if( i % 2 == 0 )
                carry = iv[(i+3)/2] & 0x00F;
            else
                carry = (int)(iv[(i+3)/2] & 0x00f0)>>4;

            // Sum = Sum * 8 + Sum * 2 + digit
            System.arraycopy( Sum, 0, Val, 0, 5 );
            shiftLeft( Sum, 3 );  /* multiply by 8  */
            shiftLeft( Val, 1 );  /* multiply by 2  */

			// The digit enters as the carry into the lowest word and propagates upward, 24 bits
			// per word.
			for( k=4; k>=0; k-- ){

        		int tmp;
        		tmp = Sum[k] + Val[k] + carry;
				Sum[k] = (tmp&0x0ffffff) ;
				carry = tmp>>24;
			}
        }
        // A negative sign is applied only when the digit count is non-zero.
        int x = (iv[0] & 0x007F) != 0 && (iv[0]&0x0080)!=0 ? -1 : 1;
		// The five 24-bit words fill bytes 1 to 15 big-endian, and byte 0 stays 0 as padding.
		byte[]Bt = new byte[16];
		for( i=0; i<5; i++ ) {
			j = i * 3;
		    Bt[j+1] = (byte)(Sum[i] >> 16);
		    Bt[j+2] = (byte)(Sum[i] >> 8);
		    Bt[j+3] = (byte)Sum[i];
		}
		
		return new BigInteger(x, Bt);
    }

	/**
	 * converts a plain decimal string to the internal representation,
	 * keeping the digits as written
	 */
    private final static byte[] parseToBytes(String s) throws SQLException {
        byte Bt[] = new byte[17];
        int i = 0, l = 0, ds = 0;
        boolean negative = false;
        char val[] = s.toCharArray();
        // The copy is one char longer and ends in NUL, which stops every scanning loop.
        char cpp[] = new char[val.length + 1];
        System.arraycopy( val, 0, cpp, 0, val.length );

        while( cpp[i] == ' ' || cpp[i] == '\t' || cpp[i] == '\n' )
            i++;

        if( cpp[i]=='-' )   { negative = true; i++; }
        else if( cpp[i]=='+' || cpp[i]==' ')
                            { i++; }

        boolean leadingZero = false;
        while( cpp[i]=='0' ) { i++; leadingZero = true; }

        // l counts integer digits after the leading zeros and ds the digits after the point, so
        // 007 has 1 digit while 0.05 has 2, its fraction zero kept.
        while(Character.isDigit(cpp[i])) 	{ l++; i++; }

        if( cpp[i]=='.' ) {
            i++;
            while(Character.isDigit(cpp[i])) { ds++; i++; }
            // i is stepped back to the last digit for the backward copy below.
            i--;
            l += ds;
        }
        else i--;

        // No counted digits means the text was only zeros, stored as zero with scale 0, or had no
        // digits at all, which throws 19003.
        if( l == 0 ) {
			if( !leadingZero )
		    	 throw PeltanexException.createWithArgs( 19003, new String [] { s, "NUMERIC" } );
			setSign( Bt, 0 );
			setExponent( Bt, 0 );
			Bt[1] = (byte)0;
		}
		else {
			// Unlike encode's normalized path, more than 30 digits is not rounded here but throws
			// 19004.
			if( l > 30 )
		    	 throw PeltanexException.createWithArgs( 19004, new String [] { s, "NUMERIC" } );

		        boolean zero = true;
		        // digits are stored from the last one backwards, skipping the decimal point
		        for( int k=1; k<=l; k++ )  {
		            // Walking back from the last digit and stepping over the point, -12.50 stores
		            // 0, 5, 2 and 1 as digits 1 to 4 with scale 2.
		            if( cpp[i] != '0' ) zero = false;
		            if( cpp[i] == '.' ) i--;
		            setDigit( Bt, k, cpp[i--] - '0' );
		        }

				setExponent( Bt, l );
		        Bt[1] = (byte)ds;
		        // All-zero digits get a positive sign even when written with a minus, as in -0.00.
		        setSign( Bt, zero ? 0 : negative ? 1 : 0 );

		}

		return Bt;
    }
}
