/*
 * Holds driver-wide constants: version numbers, URL parts, protocol values, size limits and the
 * numeric codes of the storage engine's column types. Those type codes link three structures: the
 * named TB__ constants, the typeNames table that maps a code to a printable name, and the
 * alignments array indexed directly by code. getTypeName and getTypeCodes read typeNames.
 * isValidTypeCode checks a code against the ranges the alignments array covers. alignOffset rounds
 * an offset up to the alignment that alignments gives for a code, so a new type code has to be
 * entered in all three places.
 */
package peltanex.tbx;

/**
 * Peltanex TBX constants.
 */
public class TBConst {

    /**
     * Version pairs read major then minor: driver 3.0 and JDBC 3.0.
     */
    public static final int DriverMajorVersion  = 3,
                            DriverMinorVersion  = 0,
                            JDBCMajorVersion    = 3,
                            JDBCMinorVersion    = 0;

    public static final String PROTOCOL_NAME                = "jdbc";
    public static final String SUB_PROTOCOL_NAME            = "peltanex";
    public static final String SUB_DEFAULT_CONNECTION       = "default:connection";
    /**
     * Written as a literal that equals PROTOCOL_NAME, SUB_PROTOCOL_NAME and SUB_DEFAULT_CONNECTION
     * joined by colons, so it must be changed together with them.
     */
    public static final String DEFAULT_CONNECTION_STRING    = "jdbc:peltanex:default:connection";

    public static final int TBKERNEL              = 2024,
                            TBSERVER              = 2025,
                            MACHINE               = 32,
                            ALIGNMENT             = 0,
                            NO_VERSION_FLAGS      = 5,
                            COMMVERS_IND          = 1,
							SPOOLVERS_IND         = 2,
							SPECIALFL_IND         = 3,
							COMMVERSION           = 11,
							SPOOLVERSION          = 4,
                            COMMVERS_ON_1ST_CONN_BIT = 1073741824;
    public static final short SPECIALFLAGS0       = 32443,
                            SPECIALFLAGS1       = 0x0007;
    public static final byte    AF_INET            = 2;

    //------------------------------------------------------------------------------
    //---------------------STORAGE RESP. TABLE ENGINE CONSTANTS---------------------
    //------------------------------------------------------------------------------
    public static final int MAXPREC_TINYINT    = 3,
                            MAXPREC_SMALLINT   = 5,
                            MAXPREC_INTEGER    = 10,
                            MAXPREC_BIGINT     = 19,
                            MAXPREC_NUMERIC    = 30,
                            MAXPREC_DOUBLE     = 18,
                            MAXPREC_BLOB       = Integer.MAX_VALUE,
                            MAXPREC_BOOL       = 1;

    /**
     * MAXTUPLESIZE also sets MAXSTRINGSIZE and MAXATTRSIZE below, so changing it moves all three
     * limits.
     */
    public static final int OLD_MAXIDENTSIZE  = 31,          // max. identifier
                            MAXIDENTSIZE  = 127,             // max. identifier
                            MAXATTRNO              = 256,    // max. attribute no. in table
                            MAXSCHEMA              = 18,
                            MAXTUPLESIZE  = 32672;           // max. table record size in bytes
    public static final int OLDMAXTUPLE           = 4000,    // OLD max. table record size in bytes
                            MAXSTRINGSIZE         = MAXTUPLESIZE,// max. string size
                            MAXATTRSIZE           = MAXTUPLESIZE;// max. attr. size
    public static final int TIMEOUT                = 60;      // default query timeout

    //------------------------------------------------------------------------------
    //-----------------------------------TABLE ENGINE CONSTANTS---------------------
    //------------------------------------------------------------------------------
    public static final int TB__UNDEFTYPE          = 0,              // internal only
                            TB__TINYINT            = 5,              // internal only,
                                                                // if DB 7 or older
                            TB__SMALLINT           = 6,              // internal only,
                                                                // if DB 7 or older
                            TB__INTEGER            = 1,              // fixed size 4
                            TB__IKVALUE            = TB__INTEGER,    // fixed size 4
                            TB__NUMERIC            = 3,              // N-byte
                            TB__FLOAT              = 7,              // 4 byte
                            TB__DOUBLE             = 2,              // 8 byte
                            TB__CHAR               = 4,              // N-byte
                            TB__DATETIME           = 8,              // log + real time
                            TB__TIMESPAN           = 9,              // real time
                            TB__MONEY              = 10,
                            TB__BOOL               = 11,
                            TB__BINCHAR            = 12,             // internal only
                            TB__BLOB               = 13,             // of BLOBREF
                            TB__BITSS              = 14,             // fixed size 8
                            TB__NULLTYP            = 15,
                            TB__BLOBNAME           = 27,             // non-migratable
                            TB__FILEREF            = 28,             // migratable
                            TB__VARCHAR            = 29,             // internal only
                            TB__UBVALUE            = 30,             // internal only
                            TB__BITSS2             = TB__UBVALUE,    // internal only
                            TB__BIGINT             = 31,      // internal only
							TB__CLOB			   = 34;

	public static final byte PARAMMODE_IN		   = 73,
							PARAMMODE_OUT		   = 79,
							PARAMMODE_INOUT		   = 66;

	public static final int PLANS_OFF        = 0;     // Query-Plainungsmodus: keine Plans
    public static final int PLANS_ON         = 1;     // Query-Plainungsmodus: score-Plans
    public static final int PROFILES_ON      = 2;     // Query-Plainungsmodus: profile-Plans

    public static final int MAXQUAL          = 7;     // Anzahl von Dimensionen

    public static final short UNSIGNEDS  = 0x0000,
            PLUSS  = 0x0001,
            MINUSS = 0x0002,
            JULS   = 0x0003,
            GREGS  = 0x0004;

    public static final short TB__MS  = 0x0000,
            TB__SS  = 0x0001,
            TB__MI  = 0x0002,
            TB__HH  = 0x0003,
            TB__DD  = 0x0004,
            TB__MO  = 0x0005,
            TB__YY  = 0x0006,
            TB__WEEKDAY  = 0x0007,
            TB__UNDEFRANGE = 0x0008;

    public static final byte CLOBTYPE = 1,
            BLOBTYPE = 0;

    public static final int LM_OK = 0;


	/**
	 * Maps each type code to its name, and lookups scan it in order, so the first row with a
	 * matching code wins. The first three rows (UNDEFTYPE, NULLTYP, MONEY) are the ones
	 * getTypeCodes leaves out by position, so reordering rows changes its result. TB__BLOBNAME has
	 * no row, and the aliases TB__IKVALUE and TB__BITSS2 resolve to INTEGER and BITS2 through
	 * their shared codes.
	 */
	private static final Object[][] typeNames = {
		{new Integer(TB__UNDEFTYPE), new String("UNDEFTYPE")},
		{new Integer(TB__NULLTYP), new String("NULLTYP")},
		{new Integer(TB__MONEY), new String("MONEY")},
		{new Integer(TB__BITSS), new String("BITS")},
		{new Integer(TB__TINYINT), new String("TINYINT")},
		{new Integer(TB__SMALLINT), new String("SMALLINT")},
		{new Integer(TB__INTEGER), new String("INTEGER")},
		{new Integer(TB__BIGINT), new String("BIGINT")},
		{new Integer(TB__NUMERIC), new String("NUMERIC")},
		{new Integer(TB__FLOAT), new String("FLOAT")},
		{new Integer(TB__DOUBLE), new String("DOUBLE")},
		{new Integer(TB__CHAR), new String("CHAR")},
		{new Integer(TB__DATETIME), new String("DATETIME")},
		{new Integer(TB__TIMESPAN), new String("TIMESPAN")},
		{new Integer(TB__BOOL), new String("BOOL")},
		{new Integer(TB__BINCHAR), new String("BINCHAR")},
		{new Integer(TB__BLOB), new String("BLOB")},
		{new Integer(TB__CLOB), new String("CLOB")},
		{new Integer(TB__FILEREF), new String("FILEREF")},
		{new Integer(TB__VARCHAR), new String("VARCHAR")},
		{new Integer(TB__BITSS2), new String("BITS2")}};

    /**
     * Returns the code of every row after the first three, in table order: 18 codes, from 14
     * (BITS) to 30 (BITS2), leaving out 0, 15 and 10.
     */
    public static int[] getTypeCodes() {
		int[] arr = new int[typeNames.length-3];
		for (int i=0; i < arr.length; i++) {
			arr[i] = ((Integer)typeNames[i+3][0]).intValue();
		}
		return arr;
	}

	public static String getTypeName(int type) {

		// Linear scan that returns the name of the first row whose code matches; e.g. 1, shared by
		// TB__INTEGER and TB__IKVALUE, gives INTEGER.
		for (int i=0; i < typeNames.length; i++ ) {

			if (type == ((Integer)typeNames[i][0]).intValue()) {
				return (String)typeNames[i][1];
			}
		}
		// Codes without a row fall through to this text, so the result is never null; e.g. 27
		// gives "UNKNOWN TYPE CODE 27".
		return ("UNKNOWN TYPE CODE "+type);

	}

	/**
	 * True for 0 to 15 and 27 to 34, which all lie inside the alignments array, so a code that
	 * passes never makes alignOffset index outside it. 32 and 33 pass although no constant names
	 * them, and 16 to 26 fail.
	 */
	public static boolean isValidTypeCode(int type) {
		return ((type >= 0 && type <= 15) || (type >= 27 && type <= 34));
	}

	public static final int MAX_QUERY_CNT     = 10;  // max. maintained query list 

	public static final byte GLOBSEG         = 1,  // user table (no temp.)
                             LOCSEG          = 0,  // temporary/ catalog table 
							 ROM             = 1;  // temp. Bezeichnung fuer locseg

    public static final int BUFLEN =  4090;         // *) allg. Puffergroesse

	public static final char PORTABLEPATHDELIM = '/';

////////////////////////////////////////////////////////////////////////
// alignment and length special constants

    public static final int MAXEXTIDENTSIZE = 128,       // externe Darstellung
							maxAlign        = 8;

	// alignment in bytes, indexed by type code
	private static int [] alignments = { 
		1,           // TB__UNDEFTYPE   0
		4,           // TB__INTEGER     1
		8,           // TB__DOUBLE      2
		4,           // TB__NUMERIC     3
		1,           // TB__CHAR        4
		1,           // TB__TINYINT     5
		2,           // TB__SMALLINT    6
		4,           // TB__FLOAT       7
		4,           // TB__DATETIME    8
		4,           // TB__TIMESPAN    9
		4,           // TB__MONEY       10
		1,           // TB__BOOL        11
		4,           // TB__BINCHAR     12
		4,           // TB__BLOB        13
		4,           // TB__BITSS       14
		1,           // TB__NULLTYP     15
		0,           // 16
		0,           // 17
		0,           // 18
		0,           // 19
		0,           // 20
		0,           // 21
		0,           // 22
		0,           // 23
		0,           // 24
		0,           // 25
		0,           // 26
		0,           // TB__BLOBNAME    27
		1,           // TB__FILEREF     28
		1,           // TB__VARCHAR     29
		2,           // TB__UBVALUE     30
		8,           // TB__BIGINT      31
		0,           // 32
		0,           // 33
		4};          // TB__CLOB        34

	/**
	 * All bits set. Shifted left by 1, 2 or 3 it clears the low bits, giving the masks 0xfffffffe,
	 * 0xfffffffc and 0xfffffff8 used in alignOffset.
	 */
	private static int alignMask= 0xffffffff;

    /**
     *
     * berechnet zu einem datenlogischen Offset ein Offset, das das
     * zu diesem Typ (als index code angegeben) passende Alignment
     * aufweist.
     *
     * @param    offset         current datenlogische Offset
     * @param        typecode                 Index code of type of data
     *
     * @return           resulting Offset with matching alignment info
     *
     *
     */
    public static int alignOffset(int offset, int typecode) {

        // Indexes alignments directly by code, so typecode must be 0 to 34 or an
        // ArrayIndexOutOfBoundsException follows.
        switch (alignments[typecode]) {

            case 2:
            // Rounds up to an even offset by adding 1 and then clearing bit 0; e.g. SMALLINT at 5
            // gives 6, and at 6 stays 6.
            offset = (offset+1) & (alignMask << 1);
            break;

            case 4:
            // Rounds up to a multiple of 4; e.g. INTEGER at offset 5 gives (5+3) & ~3 = 8.
            offset = (offset+3) & (alignMask << 2);
            break;

        case 8:
            // Rounds up to a multiple of 8; e.g. DOUBLE at offset 5 gives 12 & ~7 = 8, and at 8
            // stays 8 since 15 & ~7 = 8.
            offset = (offset+7) & (alignMask << 3);
            break;
        // Alignments of 0 or 1, as for CHAR, BOOL or the slots 16 to 26, leave the offset
        // unchanged.
        default:
            break;
        }

        // An offset that is already aligned comes back unchanged in every branch, so applying
        // alignOffset twice gives the same result as once.
        return offset;

    }

} // class TBConst
