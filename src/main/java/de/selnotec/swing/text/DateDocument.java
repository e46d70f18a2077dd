package de.selnotec.swing.text;

import de.selnotec.util.NormalizedDate;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * {@link AbstractDocument} for Dates. This document can accept dates in the german
 * format "dd.MM.yyyy" (day (dd), month(MM) and two-digit or four-digit year (yyyy)). The objects,
 * which will be set using {@link #setValue(Object)} or {@link #setDefaultValue(Object)},
 * will be either {@link Date} objects, which can contain a date and (optionally) a time information
 * or {@link NormalizedDate} objects, i.e. date only objects. The kind of the objects
 * is determined by the constructor parameter normalized: if this parameter's value is <i>true</i> 
 * then instances of {@link NormalizedDate} will be accepted otherwise instances of {@link Date}.
 * 
 */
public class DateDocument extends FormattedDocument {

	/**
	 * If this value is used as the format parameter in the constructor, this document will handle
	 * only dates which consist of day, month and year.
	 */
	public static final int DAY_MONTH_YEAR = 1;

	/**
	 * If this value is used as the format parameter in the constructor, this document will handle
	 * only dates which consist of month and year.
	 */
	public static final int MONTH_YEAR = 2;

	/**
	 * If this value is used as the format parameter in the constructor, this document will handle
	 * only dates which consist of day and month..
	 */
	public static final int DAY_MONTH = 3;

	
	/*
	 * Two-digit years at or above (current year - this amount) % 100 are put into the previous
	 * century, all others into the current century.
	 */
	private static final int CENTURY_SWITCH_AMOUNT = 90;

	// Indicates the format of this date document. 
	private final int format;
	
	// true if this document will get NormalizedDate instances, false otherwise
	private final boolean normalized;

	// true while the content is shown in the editing format after the focus was gained
	private boolean focused = false;

	// The default value, used when the document holds Date instances
	private Date defaultValue;

	// The default value, used when the document holds NormalizedDate instances
	private NormalizedDate normalizedDefaultValue;

	// Denotes the DateFormat for displaying the date (when editing)
	private DateFormat dateFormat;

	// Denotes the DateFormat for displaying the date (when not editing)
	private DateFormat notEditingDateFormat;

	// Character used as date separator
	private char separatorChar;
	
	// The month-year representation pattern
	private static final String MONTH_YEAR_PATTERN = "MM/yyyy";

	// The day-month-year representation pattern
	private static final String DAY_MONTH_YEAR_PATTERN = "dd.MM.yyyy";

	// The day-of-week-day-month-year representation pattern
	private static final String DOW_DAY_MONTH_YEAR_PATTERN = "EE, dd.MM.yyyy";

	// The day-month representation pattern
	private static final String DAY_MONTH_PATTERN = "dd.MM.";
	
	// The current date formatted with the day-of-week pattern, used for its length
	private static final String DOW_DAY_MONTH_YEAR_PATTERN_FORMATTED;
	
	static {
		// Only the length of this text is used, to recognise content shown in the day-of-week
		// display format.
		DOW_DAY_MONTH_YEAR_PATTERN_FORMATTED = new SimpleDateFormat(DOW_DAY_MONTH_YEAR_PATTERN)
				.format(Calendar.getInstance().getTime());
	}
	
	
	// Whether to display the day of the week.
	private boolean displayDayOfWeek = false;

	/**
	 * Create a new instance of a {@link DateDocument}. The created instance will have the format
	 * {@link #DAY_MONTH_YEAR}.
	 * 
	 * @param normalized
	 *            <code>true</code> if the instance of this class will get (date only)
	 *            {@link NormalizedDate} instances, <code>false</code> if the instance of this class
	 *            will get (usually date and time) {@link Date} instances
	 */
	public DateDocument(boolean normalized) {
		this(normalized, DAY_MONTH_YEAR);
	}

	/**
	 * Create a new instance of {@link DateDocument}
	 * 
	 * @param normalized
	 *            <code>true</code> if the instance of this class will get (date only)
	 *            {@link NormalizedDate} instances, <code>false</code> if the instance of this class
	 *            will get (usually date and time) {@link Date} instances
	 * @param format
	 *            indicates what type of date-mask will be used for this document. Possible values
	 *            are the {@link #DAY_MONTH_YEAR} (the default), {@link #MONTH_YEAR} and
	 *            {@link #DAY_MONTH}.
	 * 
	 */
	public DateDocument(boolean normalized, int format) {
		this(normalized, format, false);
	}
	
	/**
	 * Create a new instance of {@link DateDocument}
	 * 
	 * @param normalized
	 *            <code>true</code> if the instance of this class will get (date only)
	 *            {@link NormalizedDate} instances, <code>false</code> if the instance of this class
	 *            will get (usually date and time) {@link Date} instances
	 * @param format
	 *            indicates what type of date-mask will be used for this document. Possible values
	 *            are the {@link #DAY_MONTH_YEAR} (the default), {@link #MONTH_YEAR} and
	 *            {@link #DAY_MONTH}.
	 * @param displayDayOfWeek
	 *            {@code true} if the day of the week should be displayed as a prefix to the date,
	 *            {@code false} if the day of the week should not be displayed. Has only an effect
	 *            for the {@link #DAY_MONTH_YEAR} format.
	 * 
	 */
	public DateDocument(boolean normalized, int format, boolean displayDayOfWeek) {
		this.normalized = normalized;
		this.format = format;
		
		this.displayDayOfWeek = displayDayOfWeek;

		if (format == MONTH_YEAR) {
			dateFormat = new SimpleDateFormat(MONTH_YEAR_PATTERN);
			notEditingDateFormat = new SimpleDateFormat(MONTH_YEAR_PATTERN);
			separatorChar = '/';
		} else if (format == DAY_MONTH) {
			dateFormat = new SimpleDateFormat(DAY_MONTH_PATTERN);
			notEditingDateFormat = new SimpleDateFormat(DAY_MONTH_PATTERN);
			separatorChar = '.';
		} else {
			// DAY_MONTH_YEAR
			if (displayDayOfWeek) {
				notEditingDateFormat = new SimpleDateFormat(DOW_DAY_MONTH_YEAR_PATTERN);
			} else {
				notEditingDateFormat = new SimpleDateFormat(DAY_MONTH_YEAR_PATTERN);
			}
			dateFormat = new SimpleDateFormat(DAY_MONTH_YEAR_PATTERN);
			separatorChar = '.';
		}

		// Strict parsing rejects dates such as 31.02., so they fail instead of rolling over into
		// the next month.
		dateFormat.setLenient(false);
	}


	// -------------------------------------------------------------------------------------------

	/**
	 * Sets the <i>value</i> for this <i>document</i>.
	 * 
	 * @param value
	 *            the value of the document, either {@link NormalizedDate} or {@link Date} depending
	 *            on the <i>normalized</i> parameter of the constructor.
	 */
	@Override
	public void setValue(Object value) {

		Date date = null;

		if (value != null) {
			if (normalized) {
				date = ((NormalizedDate) value).getDate();
			} else {
				date = (Date) value;
			}
		}

		Content content = getContent();
		// The trailing implicit newline of the document content is excluded, so only the visible
		// text is removed.
		int anz = content.length() - 1;
		try {
			remove(0, anz);
			if (date != null) {
				// A value set from outside is shown in the non-editing format, so the document
				// must not be treated as in editing mode.
				focused = false;
				insertString(0, notEditingDateFormat.format(date), null);
			}
		} catch (BadLocationException ble) {
			writeUnlock();
		}
	}

	/**
	 * Returns the value of this document, either {@link NormalizedDate} or {@link Date} depending
	 * on the <i>normalized</i> parameter of the constructor, or {@code null} if the content can't
	 * be parsed.
	 */
	@Override
	public Object getValue() {

		Object date = null;
		try {
			date = parseValue(false);
		} catch (BadLocationException | RuntimeException | ParseException e) {
			// ignore
		}

		return date;
	}

	/**
	 * Set the <i>defaultValue</i> for this <i>document</i>.
	 * 
	 * @param value
	 *            the default value of the document, either {@link NormalizedDate} or {@link Date}
	 *            depending on the {@code normalized} parameter of the constructor.
	 */
	public void setDefaultValue(Object value) {

		// Both fields are cleared first, so only the one matching the normalized mode ever holds a
		// value.
		defaultValue = null;
		normalizedDefaultValue = null;
		if (value != null) {
			if (normalized) {
				normalizedDefaultValue = (NormalizedDate) value;
			} else {
				defaultValue = (Date) value;
			}
		}
	}

	/**
	 * Get the <i>defaultValue</i> for this <i>document</i>.
	 * 
	 * @return the default value
	 */
	public Object getDefaultValue() {

		if (normalized) {
			return normalizedDefaultValue;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Reset the <i>value</i> of this <i>document</i> to its default value.
	 */
	public void reset() {

		Content content = getContent();
		int anz = content.length() - 1;
		try {
			remove(0, anz);
			if (normalized) {
				// Denotes a NormalizedDate instance
				if (normalizedDefaultValue != null) {
					insertString(0, dateFormat.format(normalizedDefaultValue.getDate()), null);
				}
			} else {
				// Denotes a Date instance
				if (defaultValue != null) {
					insertString(0, dateFormat.format(defaultValue), null);
				}
			}
		} catch (BadLocationException ble) {
			writeUnlock();
		}
	}

	/**
	 * Will always return <code>null</code>.
	 * 
	 * @return value <code>null</code>
	 */
	public Object getMinValue() {

		return null;
	}

	/**
	 * Does nothing.
	 * 
	 * @param value
	 *            the minValue value to be set
	 */
	public void setMinValue(Object value) {

		// Do nothing
	}

	/**
	 * Will always return <code>null</code>.
	 * 
	 * @return value <code>null</code>
	 */
	public Object getMaxValue() {

		return null;
	}

	/**
	 * Does nothing.
	 * 
	 * @param value
	 *            the maxValue value to be set
	 */
	public void setMaxValue(Object value) {

		// Do nothing
	}

	/**
	 * Will always return <code>-1</code>.
	 * 
	 * @return value <code>-1</code>
	 */
	public int getMinCharacters() {

		return -1;
	}

	/**
	 * Does nothing.
	 * 
	 * @param value
	 *            the minCharacters value to be set
	 */
	public void setMinCharacters(int value) {

		// Do nothing
	}

	/**
	 * Will always return <code>-1</code>.
	 * 
	 * @return value <code>-1</code>
	 */
	public int getMaxCharacters() {

		return -1;
	}

	/**
	 * Does nothing.
	 * 
	 * @param value
	 *            the maxCharacters value to be set
	 */
	public void setMaxCharacters(int value) {

		// Do nothing
	}

	/**
	 * Will always return <code>-1</code>.
	 * 
	 * @return <code>-1</code>
	 */
	public int getPreDecimals() {

		return -1;
	}

	/**
	 * Does nothing.
	 * 
	 * @param value
	 *            the preDecimals value to be set
	 */
	public void setPreDecimals(int value) {

		// Do nothing
	}

	/**
	 * Will always return <code>-1</code>.
	 * 
	 * @return <code>-1</code>
	 */
	public int getPostDecimals() {

		return -1;
	}

	/**
	 * Does nothing.
	 * 
	 * @param value
	 *            the postDecimals value to be set
	 */
	public void setPostDecimals(int value) {

		// Do nothing
	}

	/**
	 * Returns the state of this document.
	 * 
	 * @return <code>0</code> if no error occured, <code>1</code> if a mandatory value is missing
	 *         or <code>8</code> if a syntax error occured (date format).
	 */
	public int getErrorState() {

		// Check if there is a value
		Object val = getValue();
		// A missing mandatory value takes precedence over a syntax error.
		if (mandatory && val == null) {
			return 1;
		}

		// Parse the content, a non-empty content which is no valid date fails here
		try {
			parseValue(true);
		} catch (ParseException | BadLocationException pex) {
			return 8;
		}

		return 0;
	}

	/**
	 * Method to check if the state of this component is valid.
	 * 
	 * @return {@code true} if the state of this component is valid, {@code false} otherwise
	 */
	@Override
	public boolean isComponentValid() {

		return getErrorState() == 0;
	}

	/**
	 * Inserts <code>str</code> at the given <code>offset</code> with the given
	 * <code>attributes</code>. It checks to see if the content is a valid format. If the
	 * <code>str</code> is not a valid format then no insertion is done and the document beeps.
	 * While the day of the week is displayed and the document isn't focused, the content is
	 * inserted without checks.
	 * 
	 * @param offs
	 *            the offset into the document to insert the content &gt;= 0. All positions that
	 *            track change at or after the given location will move.
	 * @param str
	 *            the string to insert
	 * @param a
	 *            the attributes to associate with the inserted content. This may be {@code null}
	 *            if there are no attributes.
	 * @exception BadLocationException
	 *                the given insert position is not a valid position within the document
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

		// "if str" equals 'null' (no input), no char is inserted
		if (str == null) {
			return;
		}

		// Remove "ignored" characters
		str = removeIgnoredCharacters(str);

		StringBuilder buf = new StringBuilder();
		boolean doformat = false;

		// While the day of the week is shown and the field is unfocused, the text is inserted
		// without validation because it contains letters and spaces.
		if (focused || !displayDayOfWeek) {
			try {
				Content content = getContent();
				String constr = content.getString(0, content.length() - 1);
				String left = constr.substring(0, offs);
				String right = constr.substring(offs, constr.length());
				String all = left + str + right;
				// Reformatting is only done when typing at the end; edits in the middle are
				// inserted as typed.
				if (offs == constr.length()) {
					doformat = true;
				}

				// The following fragment denotes, that there is no separator char at position zero
				if (all.length() > 0 && all.charAt(0) == separatorChar) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				// The following fragment is for allowing only digits as input.
				int sepcount = 0;
				for (int i = 0; i < all.length(); i++) {
					char c = all.charAt(i);
					if (!Character.isDigit(c) && c != separatorChar) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					if (c == separatorChar) {
						sepcount += 1;
					}
				}

				// MONTH_YEAR allows one separator, the other formats allow two; "&&" binds tighter
				// than "||".
				if (format == MONTH_YEAR && sepcount > 1 || sepcount > 2) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				if (format == MONTH_YEAR) {
					boolean sepyear = false;
					int posmonth = all.indexOf(separatorChar);
					String month = null;
					String year = null;
					if (posmonth > 0) {
						month = all.substring(0, posmonth);
						sepyear = true;
						if (posmonth > 0 && all.length() > posmonth + 1) {
							year = all.substring(posmonth + 1, all.length());
						}
					} else {
						month = all;
					}

					if (month != null && month.length() > 2) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					if (year != null && year.length() > 4) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					if (doformat && month != null && month.length() > 0) {

						// The whole content is replaced by buf, which is inserted at offset 0
						// below.
						remove(0, content.length() - 1);
						if (month.length() > 1) {
							// Month contains 2 chars
							buf.append(month);
							sepyear = true;
							
						} else if (sepyear && (year == null || year.length() == 0)) {
							// Month contains one char (user hit the separator)
							buf.append('0');
							buf.append(month);

						} else {
							// Month contains one char
							if (month.charAt(0) > '1') {
								sepyear = true;
								buf.append('0');
							}
							buf.append(month);
						}

						if (sepyear) {
							buf.append(separatorChar);
						}
						if (year != null && year.length() > 0) {
							buf.append(changeYear(year));
						}
					}

					// Hier nur für 'day' und 'month' abspeichern, 'year' nicht sinnvoll.
				} else if (format == DAY_MONTH) {

					boolean sepmonth = false;
					boolean sepyear = false;
					int posday = all.indexOf(separatorChar);
					int posmonth = all.lastIndexOf(separatorChar);

					if (posmonth == posday) {
						posmonth = -1;
					}

					String month = null;
					String day = null;
					if (posday > 0) {
						day = all.substring(0, posday);
						sepmonth = true;
						if (posday > 0 && all.length() > posday + 1) {
							if (posmonth < 0) {
								month = all.substring(posday + 1, all.length());
							} else {
								month = all.substring(posday + 1, posmonth);
							}
						}
					} else {
						day = all;
					}

					if (day != null && day.length() > 2) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					if (month != null && month.length() > 2) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
					
					if (doformat && day != null && day.length() > 0) {
						// The created format should be: "dd.MM."
						remove(0, content.length() - 1);
						if (day.length() > 1) {
							// Day contains 2 chars
							buf.append(day);
							sepmonth = true;
							
						} else if (sepmonth && (month == null || month.length() == 0)) {
							// Day contains one char (user hit the '.')
							buf.append('0');
							buf.append(day);
	
						} else {
							// Day contains one char
							if (day.charAt(0) > '3') {
								sepmonth = true;
								buf.append('0');
							}
							buf.append(day);
						}

						if (sepmonth) {
							// Eine Separator-Char
							buf.append(separatorChar);
						}
						
						if (month != null && month.length() > 0) {
							buf.append(month);
							if (month.length() > 1) {
								// Two Hits were made
								sepyear = true;
							}
						}
						if (sepyear) {
							// Eine Separator-Char
							buf.append(separatorChar);
						}							
					}
					
				} else {
					boolean sepmonth = false;
					boolean sepyear = false;
					int posday = all.indexOf(separatorChar);
					String day = null;
					if (posday > 0) {
						day = all.substring(0, posday);
						sepmonth = true;
					} else {
						day = all;
					}

					if (day != null && day.length() > 2) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					int posmonth = all.lastIndexOf(separatorChar);
					String month = null;
					String year = null;
					// Two distinct separators split the text into day, month and year; with one
					// separator everything after it is the month.
					if (posday > 0 && posmonth > 0 && posmonth > posday) {
						month = all.substring(posday + 1, posmonth);
						sepyear = true;
						if (all.length() > posmonth + 1) {
							year = all.substring(posmonth + 1, all.length());
						}
					} else if (posday > 0 && all.length() > posday + 1) {
						month = all.substring(posday + 1, all.length());
					}

					if (month != null && month.length() > 2) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					if (year != null && year.length() > 4) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					if (doformat && day != null && day.length() > 0) {
						// this should be dd.MM.yy or dd.MM.yyyy, depending on
						// hits.
						remove(0, content.length() - 1);
						if (day.length() > 1) {
							// Day contains 2 chars
							sepmonth = true;
							buf.append(day);
						} else if (sepmonth && (month == null || month.length() == 0)) {
							// Day contains one char (user hit the '.')
							buf.append('0');
							buf.append(day);
						} else {
							// Day contains one char
							if (day.charAt(0) > '3') {
								sepmonth = true;
								buf.append('0');
							}
							buf.append(day);
						}

						if (sepmonth) {
							buf.append(separatorChar);
						}
						if (month != null && month.length() > 0) {
							if (month.length() > 1) {
								// Month contains 2 chars
								buf.append(month);
								sepyear = true;
								
							} else if (sepyear && (year == null || year.length() == 0)) {
								// Month contains one char (user hit the separator)
								buf.append('0');
								buf.append(month);
	
							} else {
								// Month contains one char
								if (month.charAt(0) > '1') {
									sepyear = true;
									buf.append('0');
								}
								buf.append(month);
							}
							
							if (sepyear) {
								buf.append(separatorChar);
							}
							if (year != null && year.length() > 0) {
								buf.append(changeYear(year));
							}
						}
					}
				}
			} catch (BadLocationException ble) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}

		// When reformatting, buf holds the complete new text; otherwise the typed text is inserted
		// unchanged at its offset.
		if (doformat) {
			super.insertString(0, buf.toString(), a);
		} else {
			super.insertString(offs, str, a);
		}
	}

	/**
	 * Search for the right century for a two digit year number. If the year is at or above
	 * (current year - {@link #CENTURY_SWITCH_AMOUNT}) % 100, the last century is used,
	 * otherwise the current century.
	 * 
	 * @param year
	 *            - two digit string, i.e. "02"
	 * @return the four digit year, i.e. "2002"; other strings are returned unchanged
	 */
	private String changeYear(String year) {

		// Only two-digit years are expanded; one-, three- and four-digit input is returned
		// unchanged.
		String ret = year;

		if (year != null && year.length() == 2) {
			int y = Integer.parseInt(year);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			int century = currentYear / 100;
			// With a current year of 2024: century is 20 and compareYear is (2024 - 90) % 100 =
			// 34, so "35" becomes "1935" and "12" becomes "2012".
			int compareYear = (currentYear - CENTURY_SWITCH_AMOUNT) % 100;

			if (y >= compareYear) {
				// Prefixes the century digits to the two-digit text, keeping any leading zero, so
				// "05" becomes "2005" rather than "205".
				ret = "" + (century - 1) + ret;
			} else {
				ret = "" + century + ret;
			}
		}

		return ret;
	}

	/**
	 * Callback method when focus is gained on the "owner" of this <b>user component</b>. The idea
	 * is to get a user component - usually derived from a Swing text component - that gets the
	 * content via the getValue() method.
	 */
	public void handleFocusGained() {

		try {
			// Get the content
			Object value = getValue();
			if (value != null) {
				Content content = getContent();
				int anz = content.length() - 1;
				remove(0, anz);
				super.insertString(0, dateFormat.format(normalized ? ((NormalizedDate) value).getDate() : (Date) value), null);
			}
			// Marks the editing format as active, so insertString validates input again even
			// when the day of the week is displayed.
			focused = true;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return;
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * Callback method when focus is lost on the "owner" of this <b>user component</b>. The idea is
	 * to get a user component - usually derived from a Swing text component - that gets the content
	 * via the getValue() method.
	 */
	public void handleFocusLost() {

		try {
			Object value = getValue();
			if (value != null) {
				Content content = getContent();
				int anz = content.length() - 1;
				remove(0, anz);
				super.insertString(0, notEditingDateFormat.format(normalized ? ((NormalizedDate) value).getDate() : (Date) value), null);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------------------------------------------------------------

	/*
	 * Parses the value in this document to a date object. Returns {@code null} if parsing failed
	 */
	private Object parseValue(boolean forceException) throws BadLocationException, ParseException {

		Object date = null;

		try {
			
			Content content = getContent();
			
			// Synchronize with writeLock()
			readLock();
			
			// Document content always ends with an implicit newline, so the length is reduced by
			// one to read only the user's text.
			String str = content.getString(0, content.length() - 1);
			str = str.trim();

			// Take value only if string has something to parse!
			// An empty string means: date = null.
			if (str.length() > 0) {

				if (normalized) {

					if (format == MONTH_YEAR) {
						// Only text of exactly the pattern length is parsed; partial input leaves
						// date as null, which getErrorState then reports as error 8.
						if (str.length() == MONTH_YEAR_PATTERN.length()) {
							NormalizedDate nd = NormalizedDate.getInstance(dateFormat.parse(str));
							// A month-year value has no day of its own, so the day is fixed to the
							// first of the month.
							nd.setDay(1);
							date = nd;
						}
					} else if (format == DAY_MONTH) {
						if (str.length() == DAY_MONTH_PATTERN.length()) {
							// The day-month format carries no year, so the parsed date is moved
							// into the current year.
							int currentyear = NormalizedDate.getInstance().getYear();
							NormalizedDate nd = NormalizedDate.getInstance(dateFormat.parse(str));
							nd.setYear(currentyear);
							date = nd;
						}
					} else {
						if (str.length() == DAY_MONTH_YEAR_PATTERN.length()) {
							date = NormalizedDate.getInstance(dateFormat.parse(str));
						} else if (str.length() == DOW_DAY_MONTH_YEAR_PATTERN_FORMATTED.length()) {
							date = NormalizedDate.getInstance(notEditingDateFormat.parse(str));
						}
					}

				} else {
					// Denotes a Date instance
					int requiredlength = DAY_MONTH_YEAR_PATTERN.length();

					if (format == MONTH_YEAR) {
						requiredlength = MONTH_YEAR_PATTERN.length();
					} else if (format == DAY_MONTH) {
						requiredlength = DAY_MONTH_PATTERN.length();
					}
					if (str.length() == requiredlength) {
						date = dateFormat.parse(str);
					} else if (displayDayOfWeek && format != MONTH_YEAR && format != DAY_MONTH
							&& str.length() == DOW_DAY_MONTH_YEAR_PATTERN_FORMATTED.length()) {
						date = notEditingDateFormat.parse(str);
					}
				}

				// getValue passes false and gets null for unparsable text; getErrorState passes
				// true so it can tell a syntax error from an empty field.
				if (date == null && forceException) {
					throw new ParseException(str, 0);
				}
			}

		} finally {
			// Always paired with the readLock above, also when parsing throws.
			readUnlock();
		}

		return date;
	}

}
