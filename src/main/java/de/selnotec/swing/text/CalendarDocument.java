package de.selnotec.swing.text;

import java.util.Calendar;
import java.util.Date;

/**
 * {@link DateDocument} which takes and returns {@link Calendar} values.
 * 
 */
public class CalendarDocument extends DateDocument {

	
	/**
	 * Create a new instance of a {@link CalendarDocument}.
	 * 
	 * @param normalized
	 *            ignored, the values are always handled as {@link Date} instances
	 * @param format
	 *            corresponds to the <code>format</code> of the {@link #DateDocument(boolean, int)} 
	 *            constructor
	 */
	public CalendarDocument(boolean normalized, int format) {
		// The normalized argument is ignored, values are always Date instances
		super(false, format);
	}

	/**
	 * Create a new instance of a {@link CalendarDocument}. The created instance have the format 
	 * {@link #DAY_MONTH_YEAR}.
	 * 
	 * @param normalized
	 *            ignored, the values are always handled as {@link Date} instances
	 */
	public CalendarDocument(boolean normalized) {
		// The normalized argument is ignored, values are always Date instances
		super(false);
	}

	/**
	 * Create a new instance of a {@link CalendarDocument}. The created instance have the format 
	 * {@link #DAY_MONTH_YEAR} and handles its values as {@link Date} instances. 
	 */
	public CalendarDocument() {
		// Calendar values are always stored as plain Date instances in the parent document.
		super(false);
	}
	
	@Override
	public Object getDefaultValue() {
		
		Calendar result = null;
		// The parent holds a Date, because the super constructors are always called with
		// normalized set to false.
		Date def = (Date) super.getDefaultValue();
		if (def != null) {
			// A new Calendar is built on every call, so changing the returned object does not
			// change the document.
			result = Calendar.getInstance();
			result.setTime(def);
		}

		return result;
	}

	@Override
	public Object getValue() {
		
		Calendar result = null;
		Date def = (Date) super.getValue();
		if (def != null) {
			result = Calendar.getInstance();
			result.setTime(def);
		}

		return result;
	}

	@Override
	public void setDefaultValue(Object value) {
		
		// Anything other than a Calendar or null fails here with a ClassCastException.
		Calendar cal = (Calendar) value;
		if (cal == null) {
			super.setDefaultValue(null);
		} else {
			// Only the instant is stored; the time zone and locale of the passed Calendar are
			// dropped.
			super.setDefaultValue(cal.getTime());
		}

	}

	@Override
	public void setValue(Object value) {
		
		// Anything other than a Calendar or null fails here with a ClassCastException.
		Calendar cal = (Calendar) value;
		if (cal == null) {
			super.setValue(null);
		} else {
			super.setValue(cal.getTime());
		}

	}

}
