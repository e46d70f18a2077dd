package peltanex.tbx.types;

import peltanex.PeltanexException;

/** A TBTimespan is a signed time span, stored like a TBDatetime.
 */
   public final class TBTimespan extends TBDatetime
   {
      public TBTimespan() {}

//------------------------------
/** Timespan with start- and stopdate
 *  @param p_packed packed value (lowField, highField, sign)
 *  @param p_fields the 7 field values
 */
      public TBTimespan (int p_packed, int[] p_fields) {
         try {
         packedValue = p_packed;
         // Up to 7 entries are read, so an array shorter than 7 fails with an index error.
         if (p_fields.length > 7) {throw new PeltanexException(21005);}
		 fields = new int[7];
         for (int i = 0; i < 7; i++) {
            fields[i] = p_fields[i];
         }
		 unpackFields();
         } catch (Throwable t) {
            throw sneakyThrow(t);
         }
      }
//------------------------------------------------------------------------
/** Internal constructor.
 *  @param p_d bytes 0..3: packed value,
 *              then up to 7 field values of 4 bytes each
 */
      public TBTimespan (byte[] p_d) {
          packedValue = readInt(p_d, 0);
          fields = new int[7];
          // Unlike TBDatetime, each field is a 4-byte int here; at most 7 are read after the
          // packed value.
          for (int i = 0; (i < (p_d.length - 4) / 4) && (i < 7); i++) {
             fields[i] = readInt(p_d, 4 + (i << 2));
          }
         unpackFields();
      }
//----------------------------------------------------------------------------

/** returns byte-representation like needed by internal packing into a packet.
 *  @return TIMESPAN in byte-field to be transmitted to the server.
 */
      public final byte[] getInternalValue() {
         byte[] r;
         
         if (fields == null) {
            return new byte[0];
         }
         // 4 bytes packed value plus 7 four-byte fields gives 32 bytes.
         r = new byte[32];
		 writeInt(r, 0, getPackedValue());
         for (int i = 0; i < 7; i++)
            writeInt(r, 4 + (i << 2), fields[i]);
         return r;
      }
//-----------------------------------

      public final int getTBType() {
         return 9;
      }
//----------------------------------

      public final void setSign(int p_sign) {
         super.setSign(p_sign);
      }
//---------------------------------

      public final int getSign() { return (packedValue & 0xF00) >> 8; }

//------------------------------------------
/** getString returns string representation of the timespan
 *  value e.g. "-0 20:00:34" etc.
 */
      public final String getString() {
         if (isNull()) return null;
         StringBuffer w = new StringBuffer();

         int l = lowField;
         int h = highField;

         // sign 2 means negative
         if(getSign() == 2)
             w.append('-');

         for (; h >= l; h--) {
             w.append(getField(h));
             if(h > l) {
                 switch (h) {
                 case 6:  ;
                 case 5:  w.append("-"); break;
                 case 4:  w.append(" "); break;
                 case 3:  ;
                 case 2:  w.append(":"); break;
                 case 1:  w.append("."); break;
                 default:  break;
                 }
             }
         }

         return w.toString();
      }

      public final void setString(String p_s) {
		try {
		if (p_s == null) {
			setNull();
			return;
		}
		boolean neg = false;
		p_s = p_s.trim();
		// A leading '-' is taken off and stored as sign 2, since the java.sql parsers do not
		// accept it.
		if (p_s.length() > 0 && p_s.charAt(0) == '-') {
			neg = true;
			p_s = p_s.substring(1);
		}
		
		try {
			if (p_s.indexOf(" ") >= 0) {
				setTimestamp(java.sql.Timestamp.valueOf(p_s));
			}
			else if (p_s.indexOf(":") >= 0) {
				setTime(java.sql.Time.valueOf(p_s));
			}
			else if (p_s.indexOf("-") >= 0) {
				setDate(java.sql.Date.valueOf(p_s));
			}
			else setNull();
			// The sign is set after parsing because the setDate, setTime and setTimestamp calls
			// reset it to 0.
			if (neg) super.setSign(2);
		} 
		catch (IllegalArgumentException e) {
			throw new PeltanexException(30034);
		}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
      }
//---------------------------------------------

      /** Rethrows the given throwable without declaring it. */
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
         throw (T) t;
      }
   }
