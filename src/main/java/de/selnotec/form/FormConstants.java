/*
 * Shared vocabulary of the form model: enums tag element kinds, container roles, value classes and
 * paper sizes, and int constants give codes for alignment, wrapping, lines, table fitting,
 * orientation, and date, number and automatic-field formats. FormElement and FormElementDefinition
 * implement this interface, so they use these names unqualified. In FormElement, UNDEFINED (-1)
 * marks an int property that has not been set. Different groups reuse the same small integers, so
 * a code means something only together with the property that holds it.
 */
package de.selnotec.form;

public interface FormConstants
{
	// enumerations
	enum ElementType {CONTAINER_ELEMENT(0), STRING_ELEMENT(1), FORM_ELEMENT(2), 
		IMAGE_ELEMENT(3), TEXTBOX_ELEMENT(4), SEPARATOR_ELEMENT(5), NEWLINE_ELEMENT(6), PAGEBREAK_ELEMENT(7), 
		STATICTABLE_ELEMENT(8), DYNAMICTABLE_ELEMENT(9), TABLECELL_ELEMENT(10), OBJECT_ELEMENT(11), DATE_ELEMENT(12),
		NUMBER_ELEMENT(13), AUTO_ELEMENT(14), TABLEROW_ELEMENT(15), TABLECOLUMN_ELEMENT(16), DYNAMICTABLEROW_ELEMENT(17),
		DYNAMICTABLECOLUMN_ELEMENT(18), LIVETEXT_ELEMENT(19), DYNAMICTEXT_ELEMENT(20), LISTTABLE_ELEMENT(21),
		BOOLEAN_ELEMENT(22), CHOICE_ELEMENT(23), BOOLEAN_CONTAINER_ELEMENT(24), CHOICE_CONTAINER_ELEMENT(25), SERIAL_CONTAINER_ELEMENT(26),
		SUBTOTAL_ELEMENT(27), SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT(28), DUMMY(9999);
		
		/**
		 * Each constant has its own fixed numeric code, separate from ordinal(), so DUMMY carries
		 * 9999 rather than its position.
		 */
		private final int id;
		ElementType(int x) { id = x; }		
	};
	
	enum ContainerType {DOCUMENT(0), DEFAULT_HEADER(1), FIRSTPAGE_HEADER(2), EVENPAGE_HEADER(3), ODDPAGE_HEADER(4), 
		DEFAULT_FOOTER(5), FIRSTPAGE_FOOTER(6), EVENPAGE_FOOTER(7), ODDPAGE_FOOTER(8), CONTAINER(9),
		LASTPAGE_HEADER(10), LASTPAGE_FOOTER(11);
		
		private final int id;
		ContainerType(int x) { id = x; }		
	};
	
	/**
	 * Of the enums here, only ClassType exposes its code, through getId(); its codes start at 1.
	 */
	enum ClassType { BYTETYPE(1), DOUBLETYPE(2), FLOATTYPE(3), INTEGERTYPE(4), LONGTYPE(5),
		SHORTTYPE(6), DECIMALTYPE(7), STRINGTYPE(8), DATETYPE(9), BOOLEANTYPE(10);
		
		private final int id;
		ClassType(int x) { id = x; }
		public final int getId() { return id; }
	};
	
	enum PaperSize { PAPER_LETTER(1), PAPER_LEGAL(2), PAPER_EXECUTIV(3), PAPER_A2(4),
		PAPER_A3(5), PAPER_A4(6), PAPER_A5(7), PAPER_B4(8), PAPER_B5(9), 
		PAPER_ENDLESS_210_305(10), PAPER_ENDLESS_210_203(11), PAPER_ENDLESS_203_230(12), PAPER_CUSTOM(100);
		
		private final int id;	
		PaperSize(int x) { id = x;}
		
		/**
		 * Searches all constants in order for a matching code and returns null when none matches,
		 * so callers must handle null. For example, getSize(6) gives PAPER_A4, but getSize(13)
		 * gives null.
		 */
		public static PaperSize getSize(int i)
		{
			for (PaperSize t : PaperSize.class.getEnumConstants())
			{
				if (i == t.id)
					return t;
			}
			return null;
		}
	};
	
	// static constants
	
	final static int UNDEFINED = -1;
	
	// alignments
	final static int TOP = 1;
	final static int LEFT = 2;
	final static int BOTTOM = 3;
	final static int RIGHT = 4;
	final static int CENTER = 5;
	
	// wrapping constants
	final static int WRAP_NONE = 1;
	final static int WRAP_LEFT = 2;
	final static int WRAP_RIGHT = 3;
	final static int WRAP_TOP_BOTTOM = 4;
	final static int WRAP_BOTH = 5;
	
	final static int BOX_NON_BREAK = 1;
	final static int BOX_BREAKABLE = 2;
	
	// lines: 
	final static int CHART_LINE = 1;
	final static int CHART_INVERTED_LINE = 2;
	final static int DASH_LINE = 3;
	final static int DOT_LINE = 4;
	final static int MEDIUM_LINE = 5;
	final static int NONE_LINE = 6;
	final static int THIN_LINE = 7;
	final static int THICK_LINE = 8;
	final static int THIN_THIN_LINE = 9;
	final static int ULTRA_THIN_LINE = 10;
	final static int DOUBLE_LINE = 11;
	
	// adjustments for tables
	final static int TABLE_FIT_CONTENT = 1;
	final static int TABLE_FIT_CONTENT_1PP = 2;
	final static int TABLE_FIT_CONTENT_PAGE = 3;
	final static int TABLE_FIT_PAGE = 4;
	final static int TABLE_EQUAL_WIDTH= 5;
	
	// orientations
	final static int PORTRAIT = 1;
	final static int LANDSCAPE = 2;
	
	// Date formats:
	final static int SHORT = 3;
	/**
	 * FULL through SHORT take the codes 0–3, CUSTOMDATE is 1000 and the named composite formats
	 * start at 2000, so the three ranges never collide.
	 */
	final static int MEDIUM = 2;
	final static int LONG = 1;
	final static int FULL = 0;
	final static int CUSTOMDATE = 1000;
	final static int MONTH_YEAR = 2000;
	final static int WEEK = 2001;
	final static int DATE_TIME_LONG = 2002;
	final static int DATE_TIME_SHORT = 2003;
	final static int DAY_MONTH = 2004;
	
	// Number formats: 
	final static int CURRENCY = 1;
	final static int PERCENT = 2;
	final static int DECIMAL = 3;
	final static int CUSTOMNUMBER = 4;
	final static int TIME_LONG = 5;
	final static int TIME_SHORT = 6;
	
	// Automatic elements
	final static int PAGE_NUMBER = 1;
	/**
	 * These automatic-element codes 1–5 are a separate group from the date and number format codes
	 * above, even where the names are similar.
	 */
	final static int NUMBER_OF_PAGES = 2;
	final static int DATE = 3;
	final static int TIME = 4;
	final static int CUSTOM_DATETIME = 5;
}
